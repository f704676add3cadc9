/*
 * Shared state and plumbing for request managers that fetch data over HTTP and parse it
 * asynchronously. Subclasses keep the live connection in lastConn, the running parser in
 * lastParser and the received bytes in data. They use the two tag counters to tell whether a
 * failure belongs to the request still wanted. cancle() stops whatever connection and parser are
 * stored and resets that state. getTokenFromHeader() is called after a response arrives, while
 * lastConn is still set, to copy login cookie values into Constant and the preferences store.
 */
package jp.co.seltador.menuranking.datamanager;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.prsapi.PrsChottoguRegist_Delete;
import jp.co.seltador.menuranking.common.prsapi.PrsChottoguSearch;
import jp.co.seltador.menuranking.common.prsapi.PrsChottoguSearchCond;
import jp.co.seltador.menuranking.common.prsapi.PrsGetPhotoGrnList;
import jp.co.seltador.menuranking.common.prsapi.PrsGetShop;
import jp.co.seltador.menuranking.common.prsapi.PrsGetShopMenu;
import jp.co.seltador.menuranking.common.prsapi.PrsGetShopMenuFromOther;
import jp.co.seltador.menuranking.common.prsapi.PrsGetStartUpInfo;
import jp.co.seltador.menuranking.common.prsapi.PrsGetUmasoCount;
import jp.co.seltador.menuranking.common.prsapi.PrsGetUnreadMessageCount;
import jp.co.seltador.menuranking.common.prsapi.PrsGetUserVoteMenuList;
import jp.co.seltador.menuranking.common.prsapi.PrsGetVote;
import jp.co.seltador.menuranking.common.prsapi.PrsGetVoteMessage;
import jp.co.seltador.menuranking.common.prsapi.PrsPutBase;
import jp.co.seltador.menuranking.common.prsapi.PrsPutSNSLink;
import jp.co.seltador.menuranking.common.prsapi.PrsPutUmaso;
import jp.co.seltador.menuranking.common.prsapi.PrsPutUserLogin;
import jp.co.seltador.menuranking.common.prsapi.PrsResume;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.MyApplication;
import jp.co.seltador.menuranking.common.util.Util;

public class DataManagerBase
{
    /**
     * Connection of the request in flight. getTokenFromHeader reads its headers, so it must still
     * be set when that method runs.
     */
    ConnectionURL lastConn;
    /**
     * Held as Object because the parser types share no common type here, so cancle() picks the
     * cast by runtime class.
     */
    Object lastParser;
    /**
     * Response body gathered chunk by chunk by the subclass receive callbacks, and null when idle.
     */
    byte[] data;
    String status;
    int tag;
    boolean isProcessing = false;
    /**
     * Generation counter raised by every cancle(). A request whose snapshot no longer equals it
     * has been superseded.
     */
    int CURENT_PROCESS_TAG = 0;
    /**
     * Snapshot of CURENT_PROCESS_TAG taken when a subclass starts a request, and later compared
     * through checkIsCurrentTag.
     */
    int PROCESSING_TAG = 0;
    private SharedPreferencesDB prefs;

    public DataManagerBase()
    {
        super();
        status = "";
        prefs = new SharedPreferencesDB(MyApplication.getAppContext());
    }
    public String getStatus() {
        return status;
    }
    static String uuid;
    public int getTag() {
        return tag;
    }
    public void setTag(int tag) {
        this.tag = tag;
    }
    Boolean checkIsCurrentTag(int processTag){
        return CURENT_PROCESS_TAG == processTag;
    }
    /**
     * Set while cancle() runs, so a nested call made during it returns without doing anything.
     */
    boolean _isCancle = false;
    public void cancle(){
        if(!_isCancle){
            _isCancle = true;
            // Wraps the counter: at 100 it goes to 0 and the increment below gives 1, so values
            // stay within 1 to 100 after the first cancel.
            if (CURENT_PROCESS_TAG >= 100) {
                CURENT_PROCESS_TAG = 0;
            }
            CURENT_PROCESS_TAG++;
            if(lastConn!=null){
                lastConn.cancle();
            }
            if(lastParser!=null){
                // Matching uses the exact runtime class, so only the listed parser types are
                // stopped; an instance of a subclass would match none of the branches.
                if(lastParser.getClass() == PrsGetVote.class){
                    ((PrsGetVote)lastParser).cancle();
                }
                else if(lastParser.getClass() == PrsGetPhotoGrnList.class){
                    ((PrsGetPhotoGrnList)lastParser).cancle();
                } else if(lastParser.getClass() == PrsGetShopMenu.class){
                    ((PrsGetShopMenu)lastParser).cancle();
                } else if(lastParser.getClass() == PrsGetStartUpInfo.class){
                    ((PrsGetStartUpInfo)lastParser).cancle();
                } else if(lastParser.getClass() == PrsGetUmasoCount.class){
                    ((PrsGetUmasoCount)lastParser).cancle();
                } else if(lastParser.getClass() == PrsGetUnreadMessageCount.class){
                    ((PrsGetUnreadMessageCount)lastParser).cancle();
                } else if(lastParser.getClass() == PrsGetUserVoteMenuList.class){
                    ((PrsGetUserVoteMenuList)lastParser).cancle();
                } else if(lastParser.getClass() == PrsGetVoteMessage.class){
                    ((PrsGetVoteMessage)lastParser).cancle();
                } else if(lastParser.getClass() == PrsPutBase.class){
                    ((PrsPutBase)lastParser).cancle();
                } else if(lastParser.getClass() == PrsPutUserLogin.class){
                    ((PrsPutUserLogin)lastParser).cancle();
                } else if(lastParser.getClass() == PrsGetShop.class){
                    ((PrsGetShop)lastParser).cancle();
                } else if(lastParser.getClass() == PrsGetShopMenuFromOther.class){
                    ((PrsGetShopMenuFromOther)lastParser).cancle();
                } else if(lastParser.getClass() == PrsPutSNSLink.class){
                    ((PrsPutSNSLink)lastParser).cancle();
                } else if(lastParser.getClass() == PrsChottoguRegist_Delete.class){
                    ((PrsChottoguRegist_Delete)lastParser).cancle();
                } else if(lastParser.getClass() == PrsChottoguSearch.class){
                    ((PrsChottoguSearch)lastParser).cancle();
                } else if(lastParser.getClass() == PrsChottoguSearchCond.class){
                    ((PrsChottoguSearchCond)lastParser).cancle();
                } else if(lastParser.getClass() == PrsResume.class){
                    ((PrsResume)lastParser).cancle();
                } else if(lastParser.getClass() == PrsPutUmaso.class){
                    ((PrsPutUmaso)lastParser).cancle();
                }
            }
            // Leaves the manager idle so a new request starts from empty state. _isCancle is
            // cleared last so that later cancels run again.
            isProcessing = false;
            data = null;
            lastParser = null;
            lastConn = null;
            _isCancle = false;
        }
    }

    /**
     * Recreates the preferences store if it is missing, then saves the given cookie string.
     */
    public void setPrefCookies(String tokenValue) {
		if (prefs == null) {
			prefs = new SharedPreferencesDB(MyApplication.getAppContext());
		}

		// setCookies
		prefs.setPrefCookies(tokenValue);
	}

	/**
	 * Precondition: lastConn is set and its response has arrived, otherwise this throws. URLs
	 * starting with http: use the plain connection, and any other URL uses the HTTPS one.
	 */
	public void getTokenFromHeader() {
		Map<String, List<String>> hf = null;
		if (lastConn.getUrl().startsWith("http:")) {
			hf = lastConn.getHttpURLConnection().getHeaderFields();
		} else {
			hf = lastConn.getHttpsURLConnection().getHeaderFields();
		}
		if (hf != null) {
			HttpURLConnection connection = null;
			if (lastConn.getUrl().startsWith("http:")) {
				connection = lastConn.getHttpURLConnection();
			} else {
				connection = lastConn.getHttpsURLConnection();
			}
			if (connection != null) {
				List<String> _tempToken = null;
				// Get CookieList
				if (hf.containsKey("Set-Cookie")) {
					// The whole Set-Cookie list is saved in its toString form, for example [a=1;
					// Path=/, b=2] for two values.
					_tempToken = hf.get("Set-Cookie");
					setPrefCookies(_tempToken.toString());
				}
				// Index 0 of HttpURLConnection headers is the status line with a null key, so
				// scanning starts at 1 and ends at the first null key.
				int index = 1;
				String key = null;
				String val = null;
				while ((key = connection.getHeaderFieldKey(index)) != null) {
					val = connection.getHeaderField(index);
					// Values containing gUserPriv are skipped first because the gUser pattern
					// below would also match them.
					if (!val.matches(".*gUserPriv.*")) {
						if (val.matches(".*gUser.*")) {
							Constant.COOKIE = val;
							// Example: val gUser=abc; path=/ gives temp[0] gUser=abc, any copy of
							// the header name is removed, and split with limit 2 yields gUser and
							// abc, so GUSER becomes abc. The limit keeps any further = inside the
							// value.
							String temp[] =  val.split(";");
							String token = temp[0].replace(key, "");
							String data[] = token.split("=",2);
							// An empty value such as gUser= leaves data[1] blank, which sets GUSER
							// to null.
							if (data != null && data.length == 2 && data[1].trim().length() > 0) {
								System.out.println("=========== Cookie : set");
								Constant.GUSER = data[1].trim();
							} else {
								System.out.println("=========== Cookie : NULL");
								Constant.GUSER = null;
							}
							// Saved even when null, so the stored token follows the latest
							// response.
							setPrefToken(Constant.GUSER);
						} else if (val.matches(".*GMemDisp.*")) {
							// Only the part before the first semicolon is handed to Util to pull
							// out the user name and id.
							String[] temps = val.split(";");
							String	token = temps[0].replace(key, "");
							String	userName = Util.getUserNameFromToken(token);
							String	userId = Util.getUserIdFromToken(token);
							Constant.USERNAME = userName;
							Constant.USER_ID = userId;
						}
					}
					index++;
				}
			}
		}
	}
    /**
     * Creates the store lazily as setPrefCookies does, then saves the token, which may be null.
     */
    public void setPrefToken(String tokenValue) {
		if (prefs == null) {
			prefs = new SharedPreferencesDB(MyApplication.getAppContext());
		}

		// setToken
		prefs.setPrefToken(tokenValue);
	}

}
