/*
 * Holds the inputs for a request made of an app id, a token, a shop id and a mobile flag, with key
 * strings for each. The token handed out is not the stored mToken field: getmToken assembles it on
 * each call from mAppId and the token in preferences, so it follows what the preferences hold at
 * call time.
 */
package jp.co.seltador.menuranking.command.model;

import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.MyApplication;

public class InPutResume {
	
	public static final String APPID = "appId";
	public static final String TOKEN = "token";
	public static final String SHOPID = "shopId";
	public static final String MOBILEFLAG = "mobileFlag";
	
	/**
	 * String values for the mobile flag; InPutMemberRegist uses FLAG_MOBILE, while mMobileFlag
	 * here stays null until setmMobileFlag runs.
	 */
	public static final String FLAG_MOBILE = "1";
	public static final String FLAG_PC = "0";
	
	private SharedPreferencesDB prefs = new SharedPreferencesDB(MyApplication.getAppContext());
	private String mAppId = "YOUR_APP_ID";
	private String mToken = Constant.SECRET_KEY;
	private String mShopId;
	private String mMobileFlag;
	
	public InPutResume() {
	}
	
	public InPutResume(String mShopId){
		this.mShopId = mShopId;
	}

	public String getmAppId() {
		return mAppId;
	}

	public void setmAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public String getmToken(boolean isRegist) {
		// Joins three parts with "@@": for mAppId "A" and stored token "T", isRegist true gives
		// "A@@T@@RESTMAIL_regist" and false gives "A@@T@@RESTMAIL_getinfo"; a null stored token
		// shows as "null".
		String token = mAppId+"@@"+prefs.getPrefToken()+"@@";
		if(isRegist){
			token += "RESTMAIL_regist";
		}else{
			token += "RESTMAIL_getinfo";
		}	
		return token;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public String getmShopId() {
		return mShopId;
	}

	public void setmShopId(String mShopId) {
		this.mShopId = mShopId;
	}

	public String getmMobileFlag() {
		return mMobileFlag;
	}

	public void setmMobileFlag(String mMobileFlag) {
		this.mMobileFlag = mMobileFlag;
	}

	@Override
	public String toString() {
		return "InPutResume [mAppId=" + mAppId + ", mToken=" + mToken
				+ ", mShopId=" + mShopId + ", mMobileFlag=" + mMobileFlag + "]";
	}
	
	

}
