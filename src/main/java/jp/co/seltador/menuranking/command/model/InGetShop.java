/*
 * Holds shop-query inputs for a request built from "0007", and several fields get values in their
 * declarations before any constructor body runs. Both constructors pass "0007" to InObject. The
 * no-argument form keeps the declared values and leaves the shop id, coordinates, free word and
 * page offset null. The four-argument form sets the shop id, page offset and offset, so the
 * declared offset "1" is replaced by the argument. Base, category type, range and hits per page
 * keep their declared values. Getters and setters read and replace each field without checks.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetShop extends InObject
{
	/**
	 * Public name strings, one per field; none is read within this class.
	 */
	public static final String SHOP_ID = "id";
	public static final String BASE = "_base";
	public static final String CTG_TYPE = "ctg_type";
	public static final String RANGE = "range";
	public static final String LONG = "longitude";
	public static final String LAT = "latitude";
	public static final String FREE_WORD = "freeword";
	public static final String HIT_PER_PAGE = "hit_per_page";
	public static final String PAGE_OFFSET = "offset_page";
	public static final String OFFSET = "offset";
 
	private String mShopId;
	/**
	 * These initializers run after super("0007") returns and before the constructor body, so a
	 * value assigned in the body wins.
	 */
	private String mBase = "1";
	private String mCtgType = "rs";
	private String mRange = "1000";
	private String mLongitude;
	private String mLatitude;
	private String mFreeWord;
	private String mHitPerPage = "15";
	private String mPageOffSet;
	private String mOffset = "1";

	public InGetShop()
	{
		super("0007");
	}

	public InGetShop(String mShopId, String mLimit, String mPageOffSet,
			String mOffset)
	{
		super("0007");
		this.mShopId = mShopId;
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

	public String getmBase()
	{
		return mBase;
	}

	public void setmBase(String mBase)
	{
		this.mBase = mBase;
	}

	public String getmCtgType()
	{
		return mCtgType;
	}

	public void setmCtgType(String mCtgType)
	{
		this.mCtgType = mCtgType;
	}

	public String getmRange()
	{
		return mRange;
	}

	public void setmRange(String mRange)
	{
		this.mRange = mRange;
	}

	public String getmLongitude()
	{
		return mLongitude;
	}

	public void setmLongitude(String mLongitude)
	{
		this.mLongitude = mLongitude;
	}

	public String getmLatitude()
	{
		return mLatitude;
	}

	public void setmLatitude(String mLatitude)
	{
		this.mLatitude = mLatitude;
	}

	public String getmFreeWord()
	{
		return mFreeWord;
	}

	public void setmFreeWord(String mFreeWord)
	{
		this.mFreeWord = mFreeWord;
	}

	public String getmHitPerPage()
	{
		return mHitPerPage;
	}

	public void setmHitPerPage(String mHitPerPage)
	{
		this.mHitPerPage = mHitPerPage;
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
