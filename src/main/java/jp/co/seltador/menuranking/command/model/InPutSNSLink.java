/*
 * Holds a func value, a service code and a ckey as strings, with key strings for each. The
 * two-argument constructor fills func and service code and sets the ckey to a fixed literal.
 */
package jp.co.seltador.menuranking.command.model;

public class InPutSNSLink {

	public static final String FUNC = "func";
	public static final String SERVICE_CODE = "service_code";
	public static final String CKEY = "ckey";

	private String mFunc;
	private String mService_code;
	private String mCkey;

	/**
	 * Leaves all three fields null, the ckey included; set it through setmCkey.
	 */
	public InPutSNSLink() {

	}

	/**
	 * Every instance built here gets the same fixed ckey.
	 */
	public InPutSNSLink(String mFunc, String mService_code) {
		this.mFunc = mFunc;
		this.mService_code = mService_code;
		this.mCkey = "YOUR_CKEY";
	}

	/**
	 * @return mFunc
	 */
	public String getmFunc() {
		return mFunc;
	}

	/**
	 * @param mFunc
	 *            セットする mFunc
	 */
	public void setmFunc(String mFunc) {
		this.mFunc = mFunc;
	}

	/**
	 * @return mService_code
	 */
	public String getmService_code() {
		return mService_code;
	}

	/**
	 * @param mService_code
	 *            セットする mService_code
	 */
	public void setmService_code(String mService_code) {
		this.mService_code = mService_code;
	}

	/**
	 * @return mCkey
	 */
	public String getmCkey() {
		return mCkey;
	}

	/**
	 * @param mCkey
	 *            セットする mCkey
	 */
	public void setmCkey(String mCkey) {
		this.mCkey = mCkey;
	}

}
