/*
 * Carries a shop id with a limit, page number and start position for a request built from "0007".
 * Both constructors pass "0007" to InObject, so the request id, cookie and key id are set first.
 * The no-argument form leaves all four fields null until the setters are called. The four-argument
 * form copies its strings without parsing them.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetShopMenu extends InObject
{
	/**
	 * Public name strings matching the four fields; this class does not read them.
	 */
	public static final String SHOPID = "shop_id";
	public static final String LIMIT = "limit";
	public static final String PAGE_OFFSET = "page_offset";
	public static final String OFFSET = "offset";

	private String mShopId;
	private String mLimit;
	private String mPageOffSet;
	private String mOffset;

	public InGetShopMenu()
	{
		super("0007");
	}

	/**
	 * @param mShopId
	 *            店舗ID
	 * @param mLimit
	 *            取得件数
	 * @param mPageOffSet
	 *            ページ番号
	 * @param mOffset
	 *            開始位置
	 * */

	public InGetShopMenu(String mShopId, String mLimit, String mPageOffSet,
			String mOffset)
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
