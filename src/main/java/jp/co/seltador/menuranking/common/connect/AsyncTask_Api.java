package jp.co.seltador.menuranking.common.connect;

import android.content.Context;
import android.os.AsyncTask;

import jp.co.seltador.menuranking.common.util.ScreenStopper;

/**
 * Int-typed variant of Asyn_api with cancellation and an optional dialog.
 */
public class AsyncTask_Api extends AsyncTask<Long,Void, Object> {
    /** 検索タイプ **/
    public static final int API_TYPE_NONE = 0;
    /** 店舗名から */
    public static final int API_TYPE_SHOP_NAME = 1;
    /** 店舗IDから */
    public static final int API_TYPE_SHOP_ID = 2;
    /** ジオコード店舗取得 **/
    public static final int API_TYPE_GEOCODE = 3;

    /** 応援料理インフォメーション **/
    public static final int API_TYPE_GETVOTE = 4;

    /** エリア別20名以上の投票者のいる料理リストの取得 **/
    public static final int API_TYPE_GET_AREA_LIST_303 = 5;
    /** エリア別20名以上の投票者のいる料理リストの取得 **/
    public static final int API_TYPE_GET_AREA_LIST_304 = 6;

    /** 自分のフレンドが応援した料理リストの取得 **/
    public static final int API_TYPE_GET_MYRANKING_LIST_300 = 7;
    /** 自分のフレンドが応援した料理リストの取得 **/
    public static final int API_TYPE_GET_MYRANKING_LIST_320 = 8;
    /** 自分のフレンドが応援した料理リストの取得 **/
    public static final int API_TYPE_GET_MYRANKING_LIST_340 = 9;

    /** 自分のフレンドが応援した料理リストの取得 **/
    public static final int API_TYPE_GET_MENU_GRN_LIST_410 = 10;
    /** 自分のフレンドが応援した料理リストの取得 **/
    public static final int API_TYPE_GET_MENU_GRN_LIST_420 = 11;
    /** 相対ランキングのリストの取得 **/
    public static final int API_TYPE_GET_MENU_GRN_LIST_430 = 12;
    /** 相対ランキングの店舗リストの取得 **/
    public static final int API_TYPE_GET_MENU_GRN_LIST_430_DETAIL = 13;

    /** ユーザの投票済みメニュー取得 **/
    public static final int API_TYPE_GET_USERS_VOTE_430 = 14;

    /** マイページプロフィール取得 **/
    public static final int API_TYPE_GET_MYPAGE_PROFILE = 15;

    /** マイページID取得 **/
    public static final int API_TYPE_GET_MYPAGE_ID = 16;

	/* 親Context */
	private Context m_context = null;
	/* 検索タイプ */
	private int searchType=0;
	private Object m_apiData = null;
	/*
	 * リスナー。親Activityに設定されてるリスナーに合わせる。Activity側も同じinterfaceをImplementしなければならない。
	 * */
	AsyncTask_ApiListener m_interface = null;
	/** 実行数 **/
	static int m_processCount = 0;
	/** 画面ロック **/
	private ScreenStopper stopperDlg = null;
	/** 実行数に未反映の終了 **/
	private boolean m_counted = true;
	/*
	 * AsynkTaskを継承
	 */
	AsyncTask_Api(Context context, AsyncTask_ApiListener _interface, int type, Object apidata) {
		init(context, _interface, type, apidata, 0);
	}

	/*
	 * AsynkTaskを継承
	 */
	public AsyncTask_Api(Context context, AsyncTask_ApiListener _interface, int type, Object apidata, int alertStyle) {
		init(context, _interface, type, apidata, alertStyle);
	}

	/* Methods name:init<BR>
	 * <P>Description:コンストラクタ実処理<BR>
	 * @param
	 * context 親画面
	 * _interface リスナー
	 * type 検索タイプ
	 * apiData 独自リクエストデータ
	 * alertStyle 画面停止(-1：なし、0：透明、1：くるくる、2：投票中、3：編集中、4：読込中）
	 * @return 無し
	 */
	void init(Context context, AsyncTask_ApiListener _interface, int type, Object apidata, int alertStyle) {
		// API多重呼出を許可しない
		if( m_processCount == 0){
			// Same rule as Asyn_api: only the first concurrent task gets a listener, so later
			// tasks return null and never call finishApi.
			m_context = context;
			m_interface = _interface;
			searchType = type;
			m_apiData = apidata;
			// -1 shows no dialog and leaves stopperDlg null, which is why every dismiss below
			// checks for null.
			if(alertStyle != ScreenStopper.NONE)
			{
		         switch( alertStyle ) {
		         case ScreenStopper.STYLE_PROGRESS_PROCESS:
		         	stopperDlg = ScreenStopper.createScreenStopperProcess(m_context);
		             break;
		         case ScreenStopper.STYLE_PROGRESS_VOTE:
		         	stopperDlg = ScreenStopper.createScreenStopperVote(m_context);
		             break;
		         case ScreenStopper.STYLE_PROGRESS_DRAFT:
		         	stopperDlg = ScreenStopper.createScreenStopperDraft(m_context);
		             break;
		         case ScreenStopper.STYLE_PROGRESS_LOADING:
		         	stopperDlg = ScreenStopper.createScreenStopperLoading(m_context);
		             break;
		         default:
		         	stopperDlg = ScreenStopper.createScreenStopperTrans(m_context);
		             break;
		         }
				stopperDlg.show();
			}
		}
		// The count is static and shared. Each task takes it down once, in onPostExecute or on
		// the cancel paths.
		m_processCount ++;
	}

	/*
	 * 非同期スレッド実行
	 */
	@Override
	protected Object doInBackground(Long... params) {
		return (m_interface==null)? null:m_interface.callApi(searchType, m_apiData);
	}

	/*
	 * 非同期実行終了処理
	 */
	@Override
	protected void onPostExecute(Object apiresult) {
		if ( m_interface!=null ) {
			if(stopperDlg != null ) {
				stopperDlg.dismiss();
				stopperDlg = null;
			}
			m_interface.finishApi(searchType, apiresult);
		}
		countDown();
		super.onPostExecute(apiresult);

		super.cancel(true);
	}

	/*
	 * 非同期実行キャンセル時処理
	 */
	@Override
	protected void onCancelled() {
		// The listener is told through cancleApi, then this task's share of the count is
		// removed, once only. Other counted tasks stay in it.
		super.onCancelled();
		if ( m_interface!=null ) {
			m_interface.cancleApi();
		}
		if(stopperDlg != null) {
			stopperDlg.dismiss();
		}
        countDown();
	}

	/*
	 * 非同期実行キャンセル
	 */
	public void cancle() {
		// Dismisses the dialog and removes this task from the count. If the cancel succeeds, AsyncTask calls
		// onCancelled on the UI thread instead of onPostExecute.
		if(stopperDlg != null) {
			stopperDlg.dismiss();
		}
		super.cancel(true);
        countDown();
	}

	/*
	 * 非同期実行解放処理
	 */
	public void release() {
		// Same steps as cancle.
		if(stopperDlg != null) {
			stopperDlg.dismiss();
		}
		super.cancel(true);
        countDown();
	}

	/*
	 * 実行数の減算（タスク毎に一度だけ）
	 */
	private void countDown() {
		if (m_counted) {
			m_counted = false;
			m_processCount --;
		}
	}
}
