package jp.co.seltador.menuranking.command.model;

/**
 * An area or category of the Chottogu search conditions: code, name and count.
 */
public class ChottoguSearchCondModel {
	private String mCode;
	private String mName;
	private String mCount;

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setmCount(String mCount) {
		this.mCount = mCount;
	}
}
