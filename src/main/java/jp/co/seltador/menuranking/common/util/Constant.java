/*
 * Holds compile-time constants: endpoint URLs built by concatenating paths onto BASE_URL,
 * timeouts, result codes, log and intent extra keys and flags, followed by non-final public static
 * fields that any class can read and assign.
 */
package jp.co.seltador.menuranking.common.util;

/**
 * App-wide constants and a few session values.
 * SERVER_HOST is the one setting that points the app at its server: every URL below (own backend,
 * shop search, Chottogu, RestMail, URL shortener, SNS and web pages, banner) is a path on that host.
 * It is a host name without port (ConnectionURL checks TCP port 80 of it before each request).
 */
public class Constant {

    public static final String SERVER_HOST = "api.menuranking.test";
    /**
     * The trailing slash here is why none of the paths below starts with one. Because SERVER_HOST
     * and BASE_URL are constant expressions, every URL built from them is a compile-time constant
     * that is copied into each class reading it, so changing the host means rebuilding those
     * classes too.
     */
    private static final String BASE_URL = "http://" + SERVER_HOST + "/";

    // own backend
    public static final String GET_START_UP_INFO = BASE_URL + "api/startup_info";
    public static final String LOGIN_SELTADOR = BASE_URL + "api/login";
    public static final String LOGOUT_SELTADOR = BASE_URL + "api/logout";
    public static final String CHECK_LOGIN_SELTADOR = BASE_URL + "api/check_login";
    public static final String SNS_LINK = BASE_URL + "api/sns_link";
    public static final String GET_UNREAD_MESSAGE_COUNT = BASE_URL + "api/unread_message_count";
    public static final String GET_UMASO_COUNT = BASE_URL + "api/umaso/count";
    public static final String PUT_UMASO = BASE_URL + "api/umaso/put";
    public static final String GET_VOTE = BASE_URL + "api/vote/get";
    public static final String PUT_VOTE = BASE_URL + "api/vote/put";
    public static final String DELETE_VOTE = BASE_URL + "api/vote/delete";
    public static final String GET_VOTE_MESSAGE = BASE_URL + "api/vote_message/get";
    public static final String PUT_VOTE_MESSAGE = BASE_URL + "api/vote_message/put";
    public static final String PUT_READ_MESSAGE = BASE_URL + "api/vote_message/read";
    public static final String GET_PHOTO_LIST = BASE_URL + "api/photo_list";
    /**
     * Ends with "?", so callers append the query string directly; GET_SHOP and RESUME_GETINFO are
     * built the same way, while RESUME_REGIST ends with "/".
     */
    public static final String GET_SHOP_MENU = BASE_URL + "api/shop_menu?";
    public static final String GET_USERS_VOTE_MENU = BASE_URL + "api/users_vote_menu";

    // outside services
    public static final String GET_SHOP = BASE_URL + "shop_search/?";
    public static final String CHOTTOGU_SEARCH = BASE_URL + "chottogu/search";
    public static final String CHOTTOGU_SEARCH_COND = BASE_URL + "chottogu/search_cond";
    public static final String CHOTTOGU_REGIST = BASE_URL + "chottogu/regist";
    public static final String CHOTTOGU_DELETE = BASE_URL + "chottogu/delete";
    public static final String RESUME_GETINFO = BASE_URL + "restmail/getinfo/?";
    public static final String RESUME_REGIST = BASE_URL + "restmail/regist/";
    public static final String URL_ADDRESS_API = BASE_URL + "urlshortener/url";
    /**
     * Not built from BASE_URL; like TOKEN and SECRET_KEY it is a plain string value sent along
     * with requests rather than an address.
     */
    public static final String KEY_GOOGLE_API_V1 = "YOUR_SHORTENER_KEY";
    public static final String TOKEN = "YOUR_CHOTTOGU_TOKEN";
    /** Blowfish key of the RestMail token (Util.encodeBlowFish). */
    public static final String SECRET_KEY = "menuranking-restmail-key";

    // SNS login / link pages (WebViewGunavi) and the URL parts where their flows end
    public static final String FACEBOOK_URL = BASE_URL + "sns/facebook/login";
    public static final String TWITTER_URL = BASE_URL + "sns/twitter/login";
    public static final String FACEBOOK_URL_600 = BASE_URL + "sns/facebook/link";
    public static final String TWITTER_URL_600 = BASE_URL + "sns/twitter/link";
    public static final String UNLINK_URL = BASE_URL + "sns/unlink";
    /**
     * These three carry no scheme, so a full http URL can only contain them, never equal them.
     */
    public static final String HOME_PAGE = SERVER_HOST + "/sns/login_done";
    public static final String AFTER_LINK = SERVER_HOST + "/sns/link_done";
    public static final String UNLINK_URL_2 = SERVER_HOST + "/sns/unlink_done";

    // pages opened in the browser
    public static final String CREATE_ACCOUNT = BASE_URL + "web/account/create";
    public static final String FORGOT_PASS = BASE_URL + "web/account/forgot_password";
    public static final String REGISTER_SELTADOR = BASE_URL + "web/account/register";
    public static final String INQUIRY_FORM = BASE_URL + "web/inquiry";
    public static final String FREEZE_HELP = BASE_URL + "web/help/freeze";
    public static final String MENU_RANKING = BASE_URL + "web/menu_ranking";
    /** first line "1" shows the banner */
    public static final String BANNER_URL = BASE_URL + "banner/banner.txt";

    /**
     * The connection check waits 5000 against 30000 for a request, one sixth as long.
     */
    public static final int CONNECT_TIMEOUT = 30000;
    public static final int CHECK_INTERTNET_TIMEOUT = 5000;
    /**
     * Constant booleans; as compile-time constants, changing them needs the classes that read them
     * rebuilt.
     */
    public static final boolean LOGDATACONNECTION = false;
    public static final boolean SC_DEBUG = false;

    /**
     * Kept distinct (100 and 101) so a caller comparing a returned code can tell the two cases
     * apart.
     */
    public static final int RESULT_CODE_FT = 100;
    public static final int RESULT_CODE_LOGOUT = 101;

    /**
     * Key under which one of the two values below, "facebook" or "twitter", is stored.
     */
    public static final String LOG_TYPE = "log_type";
    public static final String LOG_FACEBOOk = "facebook";
    public static final String LOG_TWITTER = "twitter";

    /**
     * Both are strings, so codes must be compared with equals rather than ==; sharing the value
     * "1" does not make them interchangeable.
     */
    public static final String MENU_HIDDEN_FLAG = "1";
    public static final String PHOTEO_GENRE_DRINK_ID = "1";

    // intent extra keys
    public static final String A210_GENRE_ID = "a210_genre_id";
    public static final String A210_KEY_WORD = "a210_key_word";
    public static final String A210_MENU_NAME = "a210_menu_name";
    public static final String A210_SHOP_AREA = "a210_shop_area";
    public static final String A210_SHOP_NAME = "a210_shop_name";
    public static final String A210_STAR_COST = "a210_star_cost";
    public static final String A210_STAR_GENERAL = "a210_star_general";
    public static final String A210_STAR_OUT_SIDE = "a210_star_out_side";
    public static final String A210_STAR_QUANTITY = "a210_star_quantity";
    public static final String A210_STAR_TASTE = "a210_star_taste";
    public static final String A210_VISIT_DATE = "a210_visit_date";
    public static final String A221_222_CONTENT = "a221_222_content";
    public static final String A230_URL = "a230_url";
    /** message length limit (R.string.a210_input_over_1000) */
    public static final int A210_MAX_LENGTH = 1000;

    // session and screen state, assigned by the app
    public static String COOKIE = "";
    public static String GUSER = "";
    public static String USERNAME = "";
    public static String USER_ID = "";
    public static String ID_210 = "";
    public static int NUMBER_POST = 0;
    public static boolean FROM_SETTING = false;
}
