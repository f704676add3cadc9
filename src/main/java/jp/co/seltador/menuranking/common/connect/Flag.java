/*
 * Names each kind of API request; Asyn_api stores one and hands it to Api_listener so call_Api and
 * finish_Api can tell calls apart.
 */
package jp.co.seltador.menuranking.common.connect;

public enum Flag {
	/**
	 * Ordinals match the same-named int constants in AsyncTask_Api, from API_TYPE_NONE at 0 to
	 * API_TYPE_GET_MYPAGE_ID at 16.
	 */
	API_TYPE_NONE,
	/** 店舗名から */
	API_TYPE_SHOP_NAME,
	/** 店舗IDから */
	API_TYPE_SHOP_ID,

    /** ジオコード店舗取得 **/
    API_TYPE_GEOCODE,
    /** 応援料理インフォメーション **/
    API_TYPE_GETVOTE,
    /** エリア別20名以上の投票者のいる料理リストの取得 **/
    API_TYPE_GET_AREA_LIST_303,
    /** エリア別20名以上の投票者のいる料理リストの取得 **/
    API_TYPE_GET_AREA_LIST_304,
    /** 自分のフレンドが応援した料理リストの取得 **/
    API_TYPE_GET_MYRANKING_LIST_300,
    /** 自分のフレンドが応援した料理リストの取得 **/
    API_TYPE_GET_MYRANKING_LIST_320,
    /** 自分のフレンドが応援した料理リストの取得 **/
    API_TYPE_GET_MYRANKING_LIST_340,
    /** 人気料理の店舗リストの取得 **/
    API_TYPE_GET_MENU_GRN_LIST_410,
    /** 相対ランキングのリストの取得 **/
    API_TYPE_GET_MENU_GRN_LIST_420,
    /** 相対ランキングのリストの取得 **/
    API_TYPE_GET_MENU_GRN_LIST_430,
    /** 相対ランキングの店舗リストの取得 **/
    API_TYPE_GET_MENU_GRN_LIST_430_DETAIL,
    /** ユーザが投票した料理リストの取得 **/
    API_TYPE_GET_USERS_VOTE_430,
    /** マイページプロフィールの取得 **/
    API_TYPE_GET_MYPAGE_PROFILE,
    /** マイページIDの取得 **/
    API_TYPE_GET_MYPAGE_ID
}
