/*
 * Supplies three request values: a key id with a fixed default, a token copied from
 * Constant.TOKEN, and a cookie read from SharedPreferencesDB when the object is built.
 */
package jp.co.seltador.menuranking.command.model;

import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.MyApplication;

public class InChottoguBase {
		
	//keys
	public static final String KEYID="keyid";
	public static final String TOKEN="token";
	public static final String GUSER_COOKIE="gUserCookie";

	//Element
	private SharedPreferencesDB prefs;
	private String mKeyId="YOUR_KEY_ID";
	private String mToken;
	private String mGUserCookie;	
	
	/**
	 * Reads stored state only at construction, so the cookie is a snapshot and a later change in
	 * preferences does not reach an existing object. The cookie comes from getPrefToken, while
	 * mToken comes from Constant.
	 */
	public InChottoguBase(){
		prefs = new SharedPreferencesDB(MyApplication.getAppContext());
		this.mGUserCookie = prefs.getPrefToken();
		this.mToken = Constant.TOKEN;
	}

	public String getmKeyId() { 
		return mKeyId;
	}

	public void setmKeyId(String mKeyId) {
		this.mKeyId = mKeyId;
	}

	public String getmToken() {
		return mToken;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public String getmGUserCookie() {
		return mGUserCookie;
	}

	public void setmGUserCookie(String mGUserCookie) {
		this.mGUserCookie = mGUserCookie;
	}

	@Override
	public String toString() {
		return "ChottoguBaseModel [mKeyId=" + mKeyId + ", mToken=" + mToken + ", mGUserCookie=" + mGUserCookie + "]";
	}
}
