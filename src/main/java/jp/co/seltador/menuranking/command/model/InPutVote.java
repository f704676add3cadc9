/*
 * Holds one post's input for the vote request: vote, shop and menu ids, the menu name and its
 * hidden flag, a publish status, an image, genre and scene ids, a comment, a keyword, a visit
 * date, five scores and an order time. Every value is a String, set all at once through the
 * eighteen-argument constructor or one by one through the setters, and both constructors hand the
 * same fixed code to InObject. Nothing here validates or converts a value, so the status and
 * menu-name values listed as constants are kept only by the callers.
 */
package jp.co.seltador.menuranking.command.model;

public class InPutVote extends InObject{
	
	/**
	 * Key strings named after the fields; the scene field mScene_Id has the key PHOTO_SCENE_ID,
	 * "photo_scene_id", whose name is longer than the field's.
	 */
	public static final String VOTEID = "vote_id";
	/**
	 * Unlike its neighbours, this constant is a value, "1", rather than a key string.
	 */
	public static final String GENRE_MENU = "1";
	public static final String SHOPID = "shop_id";
	public static final String MENUID = "menu_id";
	public static final String MENUNAME = "menu_name";
	public static final String MENUNAME_HIDDEN_FLAG = "menu_name_hidden_flag";
	public static final String USER_PUBLISH_STATUS = "user_publish_status";
	public static final String MENU_IMG = "menu_img";
	public static final String PHOTO_GENRE_ID = "photo_genre_id";
	public static final String PHOTO_SCENE_ID = "photo_scene_id";
	public static final String COMMENT = "comment";
	public static final String KEYWORD = "keyword";
	public static final String VISIT_DATE = "visit_date";
	public static final String TOTAL_SCORE = "total_score";
	public static final String SHOW_SCORE = "show_score";
	public static final String VOLUME_SCORE = "volume_score";
	public static final String TASTE_SCORE = "taste_score";
	public static final String COST_SCORE = "cost_score";
	public static final String ORDER_TIME = "order_time";
	
	//投稿ステータス
	public static final String STATUS_DRAFT = "0";
	/**
	 * Together with STATUS_DRAFT "0", these are the values named for mUser_Publish_Status; the
	 * constructor and setter accept any other string as well.
	 */
	public static final String STATUS_PUBLIC = "1";
	//メニュー名公開ステータス
	public static final String MENU_HIDDEN = "1";
	/**
	 * With MENU_HIDDEN "1", the values for mMenuName_Hidden_Flag; the meaning of "1" is reversed
	 * from the status pair, where "1" is public, so a flag of "1" hides the menu name.
	 */
	public static final String MENU_SHOW = "0";
	
	/**
	 * All eighteen fields start null, and the empty constructor leaves them null until the setters
	 * run.
	 */
	private String mVoteId;
	private String mShopId;
	private String mMenuId;
	private String mMenuName;
	private String mMenuName_Hidden_Flag;
	private String mUser_Publish_Status;
	private String mMenu_Img;
	private String mPhoto_Genre_Id;
	private String mScene_Id;
	private String mComment;
	private String mKeyword;
	private String mVisit_Date;
	/**
	 * The five scores are held as text, so "4.5" and "abc" are stored alike; any numeric range is
	 * left to the code that fills or reads them.
	 */
	private String mTotal_Score;
	private String mShow_Score;
	private String mVolume_Score;
	private String mTaste_Score;
	private String mCost_Score;
	private String mOrder_time;
	
	/**
	 * Passes the same fixed code as the long constructor, so an instance filled through setters
	 * carries the same code as one built in a single call.
	 */
	public InPutVote (){
		super("0001");
	}

	/**
	 * Eighteen String parameters in field order; because they share one type, swapping neighbours
	 * such as mMenuName and mMenuName_Hidden_Flag still compiles and stores the flag as the name.
	 */
	public InPutVote(String mVoteId, String mShopId, String mMenuId,
			String mMenuName, String mMenuName_Hidden_Flag, String mUser_Publish_Status, String mMenu_Img,
			String mPhoto_Genre_Id, String mScene_Id, String mComment,
			String mKeyword, String mVisit_Date, String mTotal_Score,
			String mShow_Score, String mVolume_Score, String mTaste_Score,
			String mCost_Score, String mOrder_time) {
		super("0001");
		this.mVoteId = mVoteId;
		this.mShopId = mShopId;
		this.mMenuId = mMenuId;
		this.mMenuName = mMenuName;
		this.mMenuName_Hidden_Flag = mMenuName_Hidden_Flag;
		this.mUser_Publish_Status = mUser_Publish_Status;
		this.mMenu_Img = mMenu_Img;
		this.mPhoto_Genre_Id = mPhoto_Genre_Id;
		this.mScene_Id = mScene_Id;
		this.mComment = mComment;
		this.mKeyword = mKeyword;
		this.mVisit_Date = mVisit_Date;
		this.mTotal_Score = mTotal_Score;
		this.mShow_Score = mShow_Score;
		this.mVolume_Score = mVolume_Score;
		this.mTaste_Score = mTaste_Score;
		this.mCost_Score = mCost_Score;
		this.mOrder_time = mOrder_time;
	}

	/**
	 * @return mVoteId
	 */
	public String getmVoteId() {
	    return mVoteId;
	}

	/**
	 * @param mVoteId セットする mVoteId
	 */
	public void setmVoteId(String mVoteId) {
	    this.mVoteId = mVoteId;
	}

	/**
	 * @return mShopId
	 */
	public String getmShopId() {
	    return mShopId;
	}

	/**
	 * @param mShopId セットする mShopId
	 */
	public void setmShopId(String mShopId) {
	    this.mShopId = mShopId;
	}

	/**
	 * @return mMenuId
	 */
	public String getmMenuId() {
	    return mMenuId;
	}

	/**
	 * @param mMenuId セットする mMenuId
	 */
	public void setmMenuId(String mMenuId) {
	    this.mMenuId = mMenuId;
	}

	/**
	 * @return mMenuName
	 */
	public String getmMenuName() {
	    return mMenuName;
	}

	/**
	 * @param mMenuName セットする mMenuName
	 */
	public void setmMenuName(String mMenuName) {
	    this.mMenuName = mMenuName;
	}

	/**
	 * @return mMenuName_Hidden_Flag
	 */
	public String getmMenuName_Hidden_Flag() {
	    return mMenuName_Hidden_Flag;
	}

	/**
	 * @param mMenuName_Hidden_Flag セットする mMenuName_Hidden_Flag
	 */
	public void setmMenuName_Hidden_Flag(String mMenuName_Hidden_Flag) {
	    // Stores any string given; MENU_HIDDEN and MENU_SHOW are the only two values named in this
	    // class.
	    this.mMenuName_Hidden_Flag = mMenuName_Hidden_Flag;
	}
	
	/**
	 * @return mUser_Publish_Status
	 */
	public String getmUser_Publish_Status() {
	    return mUser_Publish_Status;
	}

	/**
	 * @param mUser_Publish_Status セットする mUser_Publish_Status
	 */
	public void setmUser_Publish_Status(String mUser_Publish_Status) {
	    // Stores the status as given; STATUS_DRAFT and STATUS_PUBLIC are the values this class
	    // names.
	    this.mUser_Publish_Status = mUser_Publish_Status;
	}


	/**
	 * @return mMenu_Img
	 */
	public String getmMenu_Img() {
	    return mMenu_Img;
	}

	/**
	 * @param mMenu_Img セットする mMenu_Img
	 */
	public void setmMenu_Img(String mMenu_Img) {
	    this.mMenu_Img = mMenu_Img;
	}

	/**
	 * @return mPhoto_Genre_Id
	 */
	public String getmPhoto_Genre_Id() {
	    return mPhoto_Genre_Id;
	}

	/**
	 * @param mPhoto_Genre_Id セットする mPhoto_Genre_Id
	 */
	public void setmPhoto_Genre_Id(String mPhoto_Genre_Id) {
	    this.mPhoto_Genre_Id = mPhoto_Genre_Id;
	}

	/**
	 * @return mScene_Id
	 */
	public String getmScene_Id() {
	    return mScene_Id;
	}

	/**
	 * @param mScene_Id セットする mScene_Id
	 */
	public void setmScene_Id(String mScene_Id) {
	    this.mScene_Id = mScene_Id;
	}

	/**
	 * @return mComment
	 */
	public String getmComment() {
	    return mComment;
	}

	/**
	 * @param mComment セットする mComment
	 */
	public void setmComment(String mComment) {
	    this.mComment = mComment;
	}

	/**
	 * @return mKeyword
	 */
	public String getmKeyword() {
	    return mKeyword;
	}

	/**
	 * @param mKeyword セットする mKeyword
	 */
	public void setmKeyword(String mKeyword) {
	    this.mKeyword = mKeyword;
	}

	/**
	 * @return mVisit_Date
	 */
	public String getmVisit_Date() {
	    return mVisit_Date;
	}

	/**
	 * @param mVisit_Date セットする mVisit_Date
	 */
	public void setmVisit_Date(String mVisit_Date) {
	    this.mVisit_Date = mVisit_Date;
	}

	/**
	 * @return mTotal_Score
	 */
	public String getmTotal_Score() {
	    return mTotal_Score;
	}

	/**
	 * @param mTotal_Score セットする mTotal_Score
	 */
	public void setmTotal_Score(String mTotal_Score) {
	    this.mTotal_Score = mTotal_Score;
	}

	/**
	 * @return mShow_Score
	 */
	public String getmShow_Score() {
	    return mShow_Score;
	}

	/**
	 * @param mShow_Score セットする mShow_Score
	 */
	public void setmShow_Score(String mShow_Score) {
	    this.mShow_Score = mShow_Score;
	}

	/**
	 * @return mVolume_Score
	 */
	public String getmVolume_Score() {
	    return mVolume_Score;
	}

	/**
	 * @param mVolume_Score セットする mVolume_Score
	 */
	public void setmVolume_Score(String mVolume_Score) {
	    this.mVolume_Score = mVolume_Score;
	}

	/**
	 * @return mTaste_Score
	 */
	public String getmTaste_Score() {
	    return mTaste_Score;
	}

	/**
	 * @param mTaste_Score セットする mTaste_Score
	 */
	public void setmTaste_Score(String mTaste_Score) {
	    this.mTaste_Score = mTaste_Score;
	}

	/**
	 * @return mCost_Score
	 */
	public String getmCost_Score() {
	    return mCost_Score;
	}

	/**
	 * @param mCost_Score セットする mCost_Score
	 */
	public void setmCost_Score(String mCost_Score) {
	    this.mCost_Score = mCost_Score;
	}

	/**
	 * @return mOrder_time
	 */
	public String getmOrder_time() {
	    return mOrder_time;
	}

	/**
	 * @param mOrder_time セットする mOrder_time
	 */
	public void setmOrder_time(String mOrder_time) {
	    // Like every setter here, this stores the value as given, null included, with no check.
	    this.mOrder_time = mOrder_time;
	}
	
	

}
