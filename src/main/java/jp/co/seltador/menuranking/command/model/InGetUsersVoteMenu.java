/*
 * Carries a shop id with a limit, page number and start offset for a request built from "0006",
 * read and replaced through getters and setters. Both constructors pass "0006" to InObject. The
 * no-argument one leaves all four fields null.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetUsersVoteMenu extends InObject {

	public static final String SHOPID = "shop_id";
	public static final String LIMIT = "limit";
	public static final String PAGE_OFFSET = "page_offset";
	public static final String OFFSET = "offset";

	private String mShopId;
	private String mLimit;
	private String mPageOffSet;
	private String mOffset;
	
	public InGetUsersVoteMenu() {
		super("0006");
	}

	/**
	 * The last parameter is spelled mOffSet, but it is stored in mOffset, which getmOffset
	 * returns.
	 */
	public InGetUsersVoteMenu(String mShopId, String mLimit, String mPageOffSet,
			String mOffSet) {
		super("0006");
		this.mShopId = mShopId;
		this.mLimit = mLimit;
		this.mPageOffSet = mPageOffSet;
		this.mOffset = mOffSet;
	}

	public String getmShopId() {
		return mShopId;
	}

	public void setmShopId(String mShopId) {
		this.mShopId = mShopId;
	}

	public String getmLimit() {
		return mLimit;
	}

	public void setmLimit(String mLimit) {
		this.mLimit = mLimit;
	}

	public String getmPageOffSet() {
		return mPageOffSet;
	}

	public void setmPageOffSet(String mPageOffSet) {
		this.mPageOffSet = mPageOffSet;
	}

	public String getmOffset() {
		return mOffset;
	}

	public void setmOffset(String mOffset) {
		this.mOffset = mOffset;
	}

	@Override
	public String toString() {
		// Lists only this class's four fields and leaves out the inherited request id, cookie and
		// key id.
		return "InGetUsersVoteMenu [mShopId=" + mShopId + ", mLimit=" + mLimit
				+ ", mPageOffSet=" + mPageOffSet + ", mOffset=" + mOffset + "]";
	}
	

}

// End of file
