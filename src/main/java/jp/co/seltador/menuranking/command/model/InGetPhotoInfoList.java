/*
 * Holds the inputs of a request built from "0005" as plain String fields, which callers read and
 * replace through getter and setter pairs. Both constructors pass "0005" to InObject, which sets
 * the prefixed request id, a cookie read from preferences and a key id before any field here is
 * assigned. The no-argument form fills every field except latitude and longitude with fixed
 * strings. The eleven-argument form copies each argument as given, nulls included. No value is
 * parsed or checked, so fields that look numeric stay text.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetPhotoInfoList extends InObject
{
	/**
	 * One public name string per field below; none is read inside this class.
	 */
	public static final String SHOPID = "shop_id";
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String RADIUS = "radius";
	public static final String LIMIT = "limit";
	public static final String PAGE_OFFSET = "page_offset";
	public static final String OFFSET = "offset";
	public static final String ORDER = "order";
	public static final String SORT = "sort";
	public static final String VOTE_DATE = "vote_date";
	public static final String PHOTO_GENRE_ID = "photo_genre_id";

	private String mShopId;
	private String mLat;
	private String mLng;
	private String mRadius;
	private String mLimit;
	private String mPageOffSet;
	private String mOffset;
	private String mOrder;
	private String mSort;
	private String mVoteDate;
	private String mPhotoGenerId;
	
	public InGetPhotoInfoList()
	{
		super("0005");
		// Fixed defaults: mLat and mLng stay null, and mOrder gets the same text as the VOTE_DATE
		// key, "vote_date".
		mShopId = "g446846";
		mRadius = "1000";
		mLimit = "10";
		mPageOffSet = "1";
		mOffset = "0";
		mOrder = "vote_date";
		mSort = "1";
		mVoteDate = "90";
		mPhotoGenerId = "2";
	}

	/**
	 * Each argument is stored as given with no default filled in, so a null argument leaves its
	 * field null.
	 */
	public InGetPhotoInfoList(String mShopId, String mLat, String mLng,
			String mRadius, String mLimit, String mPageOffSet, String mOffset, 
			String mOrder, String mSort, String mVoteDate, String mPhotoGenerId)
	{
		super("0005");
		this.mShopId = mShopId;
		this.mLat = mLat;
		this.mLng = mLng;
		this.mRadius = mRadius;
		this.mLimit = mLimit;
		this.mPageOffSet = mPageOffSet;
		this.mOffset = mOffset;
		this.mOrder = mOrder;
		this.mSort = mSort;
		this.mVoteDate = mVoteDate;
		this.mPhotoGenerId = mPhotoGenerId;
	}

	public String getmShopId()
	{
		return mShopId;
	}

	public void setmShopId(String mShopId)
	{
		this.mShopId = mShopId;
	}

	public String getmLat()
	{
		return mLat;
	}

	public void setmLat(String mLat)
	{
		this.mLat = mLat;
	}

	public String getmLng()
	{
		return mLng;
	}

	public void setmLng(String mLng)
	{
		this.mLng = mLng;
	}

	public String getmRadius()
	{
		return mRadius;
	}

	public void setmRadius(String mRadius)
	{
		this.mRadius = mRadius;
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

	public String getmOrder()
	{
		return mOrder;
	}

	public void setmOrder(String mOrder)
	{
		this.mOrder = mOrder;
	}

	public String getmSort()
	{
		return mSort;
	}

	public void setmSort(String mSort)
	{
		this.mSort = mSort;
	}

	public String getmVoteDate()
	{
		return mVoteDate;
	}

	public void setmVoteDate(String mVoteDate)
	{
		this.mVoteDate = mVoteDate;
	}

	public String getmPhotoGenerId()
	{
		return mPhotoGenerId;
	}

	public void setmPhotoGenerId(String mPhotoGenerId)
	{
		this.mPhotoGenerId = mPhotoGenerId;
	}	

}

// End of file
