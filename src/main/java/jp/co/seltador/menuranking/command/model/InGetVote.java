/*
 * Carries vote lookup inputs for a request built from "0003": a vote id, paging values, order,
 * sort, photo genre id, publish and delete statuses, and a URL flag. Both constructors pass "0003"
 * to InObject, and both set the URL flag to "1", which only setmShortUrlFlag can change. The
 * no-argument form fills the limit, page offset, offset and photo genre id with fixed strings and
 * leaves the vote id, order, sort and both statuses null. The nine-argument form copies its
 * arguments as given.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetVote extends InObject
{
	/**
	 * Ten public name strings, one per field; DELET_STATUS holds "delete_status", SHORT_URL_FLAG
	 * holds "url_flag", and this class reads none of them.
	 */
	public static final String VOTEID = "vote_id";
	public static final String LIMIT = "limit";
	public static final String PAGE_OFFSET = "page_offset";
	public static final String OFFSET = "offset";
	public static final String ORDER = "order";
	public static final String SORT = "sort";
	public static final String PHOTO_GENRE_ID = "photo_genre_id";
	public static final String USER_PUBLISH_STATUS = "user_publish_status";
	public static final String DELET_STATUS = "delete_status";
	public static final String SHORT_URL_FLAG = "url_flag";

	private String mVoteId;
	private String mLimit; 
	private String mPageOffSet;
	private String mOffset;
	private String mOrder;
	private String mSort;
	private String mPhotoGenerId;
	private String mUSerPublishStatus;
	private String mDeleteStatus;
	private String mUrlFlag;

	public InGetVote()
	{
		super("0003");
		mLimit = "15";
		mPageOffSet = "0";
		mOffset = "0";
		mPhotoGenerId = "2";
		mUrlFlag = "1";
	}
	
	public InGetVote(String mVoteId, String mLimit, String mPageOffSet, String mOffSet,
			 String mOrder, String mSort,
			String mPhotoGenerId, String mUserPublishStatus, String mDeleteStatus)
	{
		super("0003");
		this.mVoteId = mVoteId;
		this.mLimit = mLimit;
		this.mPageOffSet = mPageOffSet;
		this.mOffset = mOffSet;
		this.mOrder = mOrder;
		this.mSort = mSort;
		this.mPhotoGenerId = mPhotoGenerId;
		this.mUSerPublishStatus = mUserPublishStatus;
		this.mDeleteStatus = mDeleteStatus;
		// The URL flag is not a parameter, so it is set to "1" whatever arguments are passed.
		this.mUrlFlag = "1";
	}


	public String getmVoteId()
	{
		return mVoteId;
	}

	public void setmVoteId(String mVoteId)
	{
		this.mVoteId = mVoteId;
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

	public String getmPhotoGenerId()
	{
		return mPhotoGenerId;
	}

	public void setmPhotoGenerId(String mPhotoGenerId)
	{
		this.mPhotoGenerId = mPhotoGenerId;
	}

	public String getmUSerPublishStatus()
	{
		return mUSerPublishStatus;
	}

	public void setmUSerPublishStatus(String mUSerPublishStatus)
	{
		this.mUSerPublishStatus = mUSerPublishStatus;
	}

	public String getmDeleteStatus()
	{
		return mDeleteStatus;
	}

	public void setmDeleteStatus(String mDeleteStatus)
	{
		this.mDeleteStatus = mDeleteStatus;
	}

	@Override
	public String toString()
	{
		// Leaves out mUrlFlag and the inherited fields, so two objects that differ only in those
		// print the same.
		return "InGetVote [mVoteId=" + mVoteId + ", mLimit=" + mLimit
				+ ", mPageOffSet=" + mPageOffSet + ", mOffset=" + mOffset
				+ ", mOrder=" + mOrder + ", mSort=" + mSort
				+ ", mPhotoGenerId=" + mPhotoGenerId + ", mUSerPublishStatus="
				+ mUSerPublishStatus + ", mDeleteStatus=" + mDeleteStatus + "]";
	}

	public String getmUrlFlag()
	{
		return mUrlFlag;
	}

	/**
	 * The setter's name differs from the getter's, getmUrlFlag, yet both use the same mUrlFlag
	 * field.
	 */
	public void setmShortUrlFlag(String mShortUrlFlag)
	{
		this.mUrlFlag = mShortUrlFlag;
	}

}

// End of file
