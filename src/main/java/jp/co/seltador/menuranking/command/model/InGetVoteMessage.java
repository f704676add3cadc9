/*
 * Carries vote-message lookup inputs for a request built from "0004". Field initializers default
 * the sort to SORT_DES and the limit to "15". Both constructors pass "0004" to InObject. The
 * no-argument form keeps those two defaults and leaves the vote id, page offset, offset, order and
 * photo genre id null. The seven-argument form overwrites every field, so a null sort or limit
 * argument replaces the default.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetVoteMessage extends InObject
{
	/**
	 * Two sort strings offered as constants; mSort starts as SORT_DES, which is "1".
	 */
	public static final String SORT_ASC = "0";
	public static final String SORT_DES = "1";

	public static final String VOTEID = "vote_id";
	public static final String LIMIT = "limit";
	public static final String PAGE_OFFSET = "page_offset";
	public static final String OFFSET = "offset";
	public static final String ORDER = "order";
	/**
	 * Two candidate values for mOrder; setmOrder stores whatever it receives and does not check it
	 * against them.
	 */
	public static final String ORDER_TYPE_REPLY_DATE = "message_reply_date";
	public static final String ORDER_TYPE_REPLY_AVAILABLE_DATE = "message_reply_available_date";
	public static final String SORT = "sort";
	public static final String PHOTO_GENRE_ID = "photo_genre_id";

	private String mVoteId;
	private String mLimit = "15";
	private String mPageOffSet;
	private String mOffset;
	private String mOrder;
	private String mSort = SORT_DES;
	private String mPhotoGenerId;

	public InGetVoteMessage()
	{
		super("0004");
	}

	public InGetVoteMessage(String mVoteId, String mLimit,
			String mPageOffSet, String mOffset, String mOrder, String mSort,
			String mPhotoGenerId)
	{
		super("0004");
		this.mVoteId = mVoteId;
		this.mLimit = mLimit;
		this.mPageOffSet = mPageOffSet;
		this.mOffset = mOffset;
		this.mOrder = mOrder;
		this.mSort = mSort;
		this.mPhotoGenerId = mPhotoGenerId;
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

	@Override
	public String toString()
	{
		// Prints the seven fields of this class but none of the inherited request id, cookie or
		// key id.
		return "InGetVoteMessage [mVoteId=" + mVoteId + ", mLimit=" + mLimit
				+ ", mPageOffSet=" + mPageOffSet + ", mOffset=" + mOffset
				+ ", mOrder=" + mOrder + ", mSort=" + mSort
				+ ", mPhotoGenerId=" + mPhotoGenerId + "]";
	}

}

// End of file
