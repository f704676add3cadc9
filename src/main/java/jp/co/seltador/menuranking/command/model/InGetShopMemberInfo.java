/*
 * Carries an app id and a shop id. Neither constructor passes a request id, so both go through
 * InObject's no-argument constructor.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetShopMemberInfo extends InObject {
	public static final String APP_ID = "appId";
	public static final String SHOP_ID = "shopId";
	
	private String mAppId;
	private String mShopId;
	
	public InGetShopMemberInfo(){
	}
	
	/**
	 * Sets the inherited cookie and the app id to empty strings, then stores the given shop id.
	 */
	public InGetShopMemberInfo(String shopId){
		setmGUserCookie("");
		mAppId = "";
		mShopId = shopId;
	}

	public String getmAppId() {
		return mAppId;
	}

	public void setmAppId(String mAppId) {
		this.mAppId = mAppId;
	}

	public String getmShopId() {
		return mShopId;
	}

	public void setmShopId(String mShopId) {
		this.mShopId = mShopId;
	}


}

// End of file
