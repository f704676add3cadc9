/*
 * Base for the request models, holding a request id, a cookie and a key id that subclasses set
 * through its constructors. The one-argument form reads the cookie from stored preferences, sets a
 * fixed key id and prefixes the id with "2013", so "0005" becomes "20130005". The two-argument
 * form takes the cookie directly and sets neither the key id nor the preferences object.
 */
package jp.co.seltador.menuranking.command.model;

import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.MyApplication;

public class InObject extends SeltadorObject
{
	public static final String KEYID = "keyid";
	public static final String GUSER_COOKIE = "gUserCookie";
	public static final String REQID = "req_id";

	private SharedPreferencesDB prefs;
	private String mGUserCookie;
	private String mReqId;
	private String mKeyId;

	/**
	 * Only builds the SharedPreferencesDB from the application context; the request id, cookie and
	 * key id stay null.
	 */
	public InObject()
	{
		prefs = new SharedPreferencesDB(MyApplication.getAppContext());
	}

	public InObject(String mReqId)
	{
		prefs = new SharedPreferencesDB(MyApplication.getAppContext());
		mGUserCookie = prefs.getPrefToken();
		this.mReqId = "2013" + mReqId;
		mKeyId = "api-forandroidmp-keymaster";
	}

	public InObject(String mGUserCookie, String mReqId)
	{
		super();
		this.mGUserCookie = mGUserCookie;
		this.mReqId = "2013" + mReqId;
	}

	public String getmGUserCookie()
	{
		return mGUserCookie;
	}

	public void setmGUserCookie(String mGUserCookie)
	{
		this.mGUserCookie = mGUserCookie;
	}

	public String getmReqId()
	{
		return mReqId;
	}

	/**
	 * Stores the value as given, without the prefix the constructors add.
	 */
	public void setmReqId(String mReqId)
	{
		this.mReqId = mReqId;
	}

	public String getmKeyId()
	{
		return mKeyId;
	}

	public void setmKeyId(String mKeyId)
	{
		this.mKeyId = mKeyId;
	}

}

// End of file
