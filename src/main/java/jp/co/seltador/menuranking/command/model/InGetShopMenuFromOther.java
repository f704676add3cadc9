/*
 * Holds the same four fields and name strings as the shop-menu request. The four-argument
 * constructor passes "0007" to InObject. The empty constructor instead goes through InObject's
 * no-argument form, which only builds the preferences object and leaves the request id, cookie and
 * key id null.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetShopMenuFromOther extends InObject
{
	public static final String SHOPID = "shop_id";
	public static final String LIMIT = "limit";
	public static final String PAGE_OFFSET = "page_offset";
	public static final String OFFSET = "offset";

	private String mShopId;
	private String mLimit;
	private String mPageOffSet;
	private String mOffset;

	/**
	 * Every field here and the inherited request id stay null until the setters are called.
	 */
	public InGetShopMenuFromOther()
	{

	}

	public InGetShopMenuFromOther(String mShopId, String mLimit,
			String mPageOffSet, String mOffset)
	{
		super("0007");
		this.mShopId = mShopId;
		this.mLimit = mLimit;
		this.mPageOffSet = mPageOffSet;
		this.mOffset = mOffset;
	}

	public String getmShopId()
	{
		return mShopId;
	}

	public void setmShopId(String mShopId)
	{
		this.mShopId = mShopId;
	}

	public String getmLimit()
	{
		return mLimit;
	}

	public void setmLimit(String mLimit)
	{
		this.mLimit = mLimit;
	}

	public String getmPageOffSet()
	{
		return mPageOffSet;
	}

	public void setmPageOffSet(String mPageOffSet)
	{
		this.mPageOffSet = mPageOffSet;
	}

	public String getmOffset()
	{
		return mOffset;
	}

	public void setmOffset(String mOffset)
	{
		this.mOffset = mOffset;
	}

}

// End of file
