/*
 * Keeps app-wide state in static fields so any screen can read and change it without holding an
 * instance: a string map keyed by the KEY_ and A021_ constants, boolean screen and flow flags, and
 * fixed sizes. clearAppData, clearResumeData and clearLaunchSchemeParameters each reset their own
 * group of map entries, and none of them calls another, so a caller that wants a full reset must
 * call each one. clearAppData also empties the crop screen's bitmap cache and resets two flags.
 * Nothing here is synchronized, so the map and flags are only consistent if callers touch them
 * from one thread.
 */
package jp.co.seltador.menuranking.common.util;

import java.util.HashMap;

import jp.co.seltador.menuranking.A120_CropImage;

/**
 * All members are static, so the class is used directly and never instantiated.
 */
public class AppData {
    /**
     * A plain HashMap with every value a String; the clear methods put "" rather than remove, so a
     * cleared key returns "" while a key never set returns null.
     */
    public static final HashMap<String, String> APP_DATA = new HashMap<>();
    public static final int PHOTO_FRAME_INNER_SIZE = 10; //写真縁サイズ

    /**
     * 選択解除
     */
    public static void clearAppData(boolean isClearShop) {
        // Every post-related key is overwritten, so after this call the entries still exist in the
        // map.
        APP_DATA.put(AppData.KEY_VOTE, "");
        APP_DATA.put(AppData.KEY_ALL_STAR, "");
        APP_DATA.put(AppData.KEY_AMOUNT_STAR, "");
        APP_DATA.put(AppData.KEY_COST_STAR, "");
        APP_DATA.put(AppData.KEY_TASTE_STAR, "");
        APP_DATA.put(AppData.KEY_VIEW_STAR, "");
        APP_DATA.put(AppData.KEY_CAPTION, "");
        APP_DATA.put(AppData.KEY_DATE_TEXT, "");
        APP_DATA.put(AppData.KEY_DATE, "");
        APP_DATA.put(AppData.KEY_FBS, "");
        APP_DATA.put(AppData.KEY_GENRE, "");
        APP_DATA.put(AppData.KEY_GENRE_NAME, "");
        APP_DATA.put(AppData.KEY_KEYWORD, "");
        APP_DATA.put(AppData.KEY_MEAL, "");
        APP_DATA.put(AppData.KEY_MENU, "");
        APP_DATA.put(AppData.KEY_MENU_NAME, "");
        APP_DATA.put(AppData.KEY_PHOTO, "");
        APP_DATA.put(AppData.KEY_SCENE, "");
        APP_DATA.put(AppData.KEY_SCENE_NAME, "");
        APP_DATA.put(AppData.KEY_TIME, "");
        APP_DATA.put(AppData.KEY_TWS, "");
        APP_DATA.put(AppData.KEY_POST, "");
        APP_DATA.put(AppData.KEY_LAT, "");
        APP_DATA.put(AppData.KEY_LONG, "");
        // With isClearShop false, shop ID, name, area and URL keep their previous values while all
        // other post fields are reset.
        if(isClearShop){
            APP_DATA.put(AppData.KEY_SHOP, "");
            APP_DATA.put(AppData.KEY_SHOP_NAME, "");
            APP_DATA.put(AppData.KEY_SHOP_AREA, "");
            APP_DATA.put(AppData.KEY_SHOP_URL, "");
        }
      //クロップ画像関連のキャッシュは削除
        if(A120_CropImage.bitmapCache!= null) {
            // clearAllCache empties the memory cache with recycling and deletes every ".JPG" file
            // in the cache directory, so any bitmap obtained from it earlier must not be drawn
            // afterwards.
            A120_CropImage.bitmapCache.clearAllCache();
        }
        
        // Only these two flags are reset here; the other flags, such as IS_NEW_PHOTO_CHANGED and
        // IS_VOTE_CHANGED, keep their values.
        IS_PHOTO_CHANGING = false;//フラグ初期化
        START_LOGIN_FB = false;
    }

    /**
     * レジューム情報の選択解除
     */
    public static void clearResumeData() {
        // Resume entries are separate from the post and shop keys, so clearAppData leaves them
        // untouched even when isClearShop is true.
        APP_DATA.put(AppData.KEY_RESUME, "");
        APP_DATA.put(AppData.KEY_PC, "");
        APP_DATA.put(AppData.KEY_MOBILE, "");
        APP_DATA.put(AppData.KEY_R_SHOP, "");
        APP_DATA.put(AppData.KEY_R_SHOP_NAME, "");
        APP_DATA.put(AppData.KEY_R_SHOP_AREA, "");
    }

    /*******************************************************************************
     * ランチャーURI関連設定
     *******************************************************************************/
    // ランチャータイプ
    public static final String KEY_LAUNCH_TYPE = "launch_type";
    // 店舗ID
    public static final String KEY_LAUNCH_SHOP_ID = "launch_shop_id";
    // 店舗名
    public static final String KEY_LAUNCH_SHOP_NAME = "launch_shop_name";
    // 店舗エリア
    public static final String KEY_LAUNCH_SHOP_AREANAMES = "launch_shop_area";
    // メニューID
    public static final String KEY_LAUNCH_MENU_ID = "launch_menu_id";
    // メニュー名
    public static final String KEY_LAUNCH_MENU_NAME = "launch_menu_name";

    // 引数初期化
    public static void clearLaunchSchemeParameters() {
        // Launch type is reset to "0", not "", so code reading it gets a numeric-looking value
        // after a clear, while the other launch keys become "".
        AppData.APP_DATA.put(AppData.KEY_LAUNCH_TYPE, "0");
        // 店舗ID
        AppData.APP_DATA.put(AppData.KEY_LAUNCH_SHOP_ID, "");
        // 店舗名
        AppData.APP_DATA.put(AppData.KEY_LAUNCH_SHOP_NAME, "");
        // 店舗エリア
        AppData.APP_DATA.put(AppData.KEY_LAUNCH_SHOP_AREANAMES, "");
        // メニューID
        AppData.APP_DATA.put(AppData.KEY_LAUNCH_MENU_ID, "");
        // メニュー名
        AppData.APP_DATA.put(AppData.KEY_LAUNCH_MENU_NAME, "");
    }

    /*******************************************************************************
     * フラグ
     *******************************************************************************/
    // A171の完了フラグ
    public static boolean A171_COMPLETE = false;
    // A161の完了フラグ
    public static boolean A161_COMPLETE = false;
    // TAB003からのタブ切り替えフラグ
    public static boolean TAB003_CHANGE_TAB = false;
    // 投票変更フラグ
    public static boolean IS_VOTE_CHANGED = false;
    // 投票メッセージ変更フラグ
    public static boolean IS_VOTE_MESSAGE_CHANGED = false;
    // 新規写真変更フラグ
    public static boolean IS_NEW_PHOTO_CHANGED = false;
    // 写真変更中
    public static boolean IS_PHOTO_CHANGING = false;
    // WEBヘルプへの移動フラグ
    public static boolean MOVETOWEBVIEW = false;
    // FBログイン開始フラグ
    public static boolean START_LOGIN_FB = false;

    // 投票・投票メッセージの変更フラグを立てる
    public static void setAllChange() {
        // Both vote flags are raised together; no method in this class lowers them again, so
        // whoever reads them must reset them.
        IS_VOTE_CHANGED = true;
        IS_VOTE_MESSAGE_CHANGED = true;
    }

    // 新規写真変更フラグを立てる
    public static void setNewPhotoChange() {
        // No method in this class lowers this flag again, so whoever reads it must reset it.
        IS_NEW_PHOTO_CHANGED = true;
    }

    // アカウント変更フラグ
    public static boolean CHANGE_ACCOUNT = false;
    // Twitter/fbアカウント切り替えフラグ
    public static boolean CHANGE_ACCOUNT_TW_FB = false;

    // A500への遷移フラグ
    public static boolean MOVE_TO_A500 = false;
    /**
     * Like the other flags, this is set and read by other classes; no method here changes it.
     */
    public static boolean MOVE_OUT_A100 = false;

    // アプリ終了フラグ
    public static boolean EXIT_APP = false;

    // GNaviポイントSNSからのログイン失敗時
    public static boolean LOGIN_BY_SELTADOR_SNS_FAIL = false;

    // A120から戻る場合の状態変更
    public static boolean PRESS_BACK_120 = false;

    /**
     * Unlike the constants around it, this int is not final, so any class can overwrite its
     * starting value of 1.
     */
    public static int KIND_200 = 1;
    /*******************************************************************************
     * keyの定義
     *******************************************************************************/
    // 店舗ID
    public static final String KEY_SHOP = "shop";
    // 店舗名
    public static final String KEY_SHOP_NAME = "shop_name";
    // 店舗エリア
    public static final String KEY_SHOP_AREA = "shop_area";
    // 店舗ＵＲＬ
    public static final String KEY_SHOP_URL = "shop_url";
    // 緯度
    public static final String KEY_LAT = "latitude";
    // 経度
    public static final String KEY_LONG = "longitude";
    // 総合評価
    public static final String KEY_ALL_STAR = "general";
    // 量評価
    public static final String KEY_AMOUNT_STAR = "amount";
    // 価格評価
    public static final String KEY_COST_STAR = "cost";
    // 味評価
    public static final String KEY_TASTE_STAR = "taste";
    // 見た目評価
    public static final String KEY_VIEW_STAR = "view";
    // キーワード
    public static final String KEY_KEYWORD = "keyword";
    // 口コミ
    public static final String KEY_CAPTION = "caption";
    // 訪問年月
    public static final String KEY_DATE = "date";
    // 訪問日付
    public static final String KEY_DATE_TEXT = "date_text";
    // シーン
    public static final String KEY_SCENE = "scene";
    // シーン名
    public static final String KEY_SCENE_NAME = "scene_name";
    // 時間
    public static final String KEY_TIME = "time";
    // ジャンル
    public static final String KEY_GENRE = "genre";
    // ジャンル名
    public static final String KEY_GENRE_NAME = "genre_name";
    // 写真
    public static final String KEY_PHOTO = "photo";
    // 投票ID
    public static final String KEY_VOTE = "vote";
    // メニューID
    public static final String KEY_MENU = "menu";
    // メニュー名
    public static final String KEY_MENU_NAME = "menu_name";
    // 食事タイミング
    public static final String KEY_MEAL = "meal";
    // facebook公開・非公開
    public static final String KEY_FBS = "facebook";
    // twitter公開・非公開
    public static final String KEY_TWS = "twitter";
    // 投稿
    public static final String KEY_POST = "post";
    // レジューム情報
    public static final String KEY_RESUME = "resume";
    // PC
    public static final String KEY_PC = "pc";
    // Mobile
    public static final String KEY_MOBILE = "mobile";
    // レジューム店舗ID
    public static final String KEY_R_SHOP = "resume_shop";
    // レジューム店舗名
    public static final String KEY_R_SHOP_NAME = "resume_shop_name";
    // レジューム店舗エリア
    public static final String KEY_R_SHOP_AREA = "resume_shop_area";

    // 写真選択範囲のtop
    public static final String A021_KEY_PICTURE_RECT_TOP = "PICTURE_RECT_TOP";
    // 写真選択範囲のleft
    public static final String A021_KEY_PICTURE_RECT_LEFT = "PICTURE_RECT_LEFT";
    // 写真選択範囲のbottom
    public static final String A021_KEY_PICTURE_RECT_BOTTOM = "PICTURE_RECT_BOTTOM";
    // 写真選択範囲のright
    public static final String A021_KEY_PICTURE_RECT_RIGHT = "PICTURE_RECT_RIGHT";
    // 写真URI
    public static final String A021_KEY_PICTURE_URI = "PICTURE_URI";
    // 写真向き
    public static final String A021_KEY_PICTURE_ORIENTATION = "PICTURE_ORIENTATION";
    // 写真選択（カメラ・アルバム）
    public static final String A021_KEY_PICTURE_SELECT = "PICTURE_SELECT";
    // クロップモードでオリジナル画像範囲のtop
    public static final String A021_KEY_PICTURE_NEWIMG_RECT_TOP = "PICTURE_NEWIMG_RECT_TOP";
    // クロップモードでオリジナル画像範囲のleft
    public static final String A021_KEY_PICTURE_NEWIMG_RECT_LEFT = "PICTURE_NEWIMG_RECT_LEFT";
    // クロップモードでオリジナル画像範囲のbottom
    public static final String A021_KEY_PICTURE_NEWIMG_RECT_BOTTOM = "PICTURE_NEWIMG_RECT_BOTTOM";
    // クロップモードでオリジナル画像範囲のright
    public static final String A021_KEY_PICTURE_NEWIMG_RECT_RIGHT = "PICTURE_NEWIMG_RECT_RIGHT";

    // ストレージからの取得
    public static final int A021_KEY_PICTURE_SELECT_PHOTO = 1;
    // カメラからの取得
    public static final int A021_KEY_PICTURE_SELECT_CAMERA = 0;

    // 画像ロード時の大きさ
    public static final int A021_EDIT_IMAGE_LOAD_WIDTH = 500;
    /**
     * The load size is larger than the edit size that follows, so a loaded image must be scaled
     * down before editing.
     */
    public static final int A021_EDIT_IMAGE_LOAD_HEIGHT = 500;

    public static final int A021_EDIT_IMAGE_WIDTH = 400;
    public static final int A021_EDIT_IMAGE_HEIGHT = 400;

    // クロップモード画像の位置・倍率
    public static final String A120_CROPIMAGE_POSITION_X = "A120_CROPIMAGE_PICTURE_X";
    /**
     * The constant name says POSITION but its value says PICTURE, so readers and writers must go
     * through the constant, not a typed string.
     */
    public static final String A120_CROPIMAGE_POSITION_Y = "A120_CROPIMAGE_PICTURE_Y";
    public static final String A120_CROPIMAGE_SCALE = "A120_CROPIMAGE_SCALE";
}
