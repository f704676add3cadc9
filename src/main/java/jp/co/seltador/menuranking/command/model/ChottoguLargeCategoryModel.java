package jp.co.seltador.menuranking.command.model;

/**
 * A (large) category of a Chottogu shop: code and name.
 */
public class ChottoguLargeCategoryModel {
	private String mCode;
	private String mName;

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}
}
