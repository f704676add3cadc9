/*
 * Builds the input for a member registration from a shop id, the token kept in preferences, a
 * fixed app id literal and the mobile flag from InPutResume.
 */
package jp.co.seltador.menuranking.command.model;

import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.MyApplication;

public class InPutMemberRegist extends InObject{
	
	public static final String MOBILE_FLAG = "mobileFlag";
	public static final String SHOP_ID = "shopId";
	public static final String APP_ID = "appId";
	
	/**
	 * This initializer runs for every instance, the empty one included, so
	 * MyApplication.getAppContext() must be usable before any instance is built; Java runs it
	 * after the parent constructor and before the constructor body, so prefs is already set when
	 * the token is read.
	 */
	private SharedPreferencesDB prefs = new SharedPreferencesDB(MyApplication.getAppContext());
	private String mApp_Id;
	private String mShopId;
	private String mMobile_Flag;
	
	/**
	 * Leaves the app id, shop id and flag null and sets no cookie.
	 */
	public InPutMemberRegist(){
		
	}
	
	public InPutMemberRegist(String mShopId){
		// Reads the stored token once, at construction; a token saved to preferences later does
		// not reach this instance.
		super.setmGUserCookie(prefs.getPrefToken());
		mApp_Id = "YOUR_APP_ID";
		this.mShopId = mShopId;
		// Always "1", the value InPutResume.FLAG_MOBILE holds.
		mMobile_Flag = InPutResume.FLAG_MOBILE;
	}
	
	/**
	 * @return mShopId
	 */
	public String getmShopId() {
	    return mShopId;
	}

	/**
	 * @param mShopId セットする mShopId
	 */
	public void setmShopId(String mShopId) {
	    this.mShopId = mShopId;
	}

	/**
	 * @return mMobile_Flag
	 */
	public String getmMobile_Flag() {
	    return mMobile_Flag;
	}

	/**
	 * @param mMobile_Flag セットする mMobile_Flag
	 */
	public void setmMobile_Flag(String mMobile_Flag) {
	    this.mMobile_Flag = mMobile_Flag;
	}

	/**
	 * @return mApp_Id
	 */
	public String getmApp_Id() {
	    return mApp_Id;
	}

	/**
	 * @param mApp_Id セットする mApp_Id
	 */
	public void setmApp_Id(String mApp_Id) {
	    this.mApp_Id = mApp_Id;
	}
	
	
	

}
