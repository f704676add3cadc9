/*
 * Holds a shop id and a code as strings, both null until set. SHOPID and CODE give their key
 * names, and toString prints the code first.
 */
package jp.co.seltador.menuranking.command.model;

public class ErrorChottoguModel {
	
	//keys
	public static final String SHOPID ="shopid";
	public static final String CODE ="code";
	
	//Element
	private String mShopId;
	private String mCode;
	
	public String getmCode() {
		return mCode;
	}
	public void setmCode(String mCode) {
		this.mCode = mCode;
	}
	public String getmShopId() {
		return mShopId;
	}
	public void setmShopId(String mShopId) {
		this.mShopId = mShopId;
	}
	@Override
	public String toString() {
		return "ErrorChottoguModel [mCode=" + mCode + ", mShopId=" + mShopId
				+ "]";
	}
	
	
}
