/*
 * Carries the parameters of one search as plain strings: three paging values (offset, hits per
 * page, offset page) plus area, area code and category filters in L and S forms, each with a key
 * constant beside it. Values come in through the eight-argument constructor or the setters and go
 * out through the getters and toString. Nothing is checked or converted, so an offset of 10 is
 * held as "10" and a null stays null.
 */
package jp.co.seltador.menuranking.command.model;

public class InPutChottoguSearch extends InChottoguBase{
	
	/**
	 * One key string for each of the eight fields below, listed in the same order as the fields.
	 */
	public static final String OFFSET = "offset";
	public static final String HIT_PER_PAGE = "hit_per_page";
	public static final String OFFSET_PAGE = "offset_page";
	public static final String AREA = "area";
	public static final String AREACODE_L = "areacode_l";
	public static final String AREACODE_S = "areacode_s";
	public static final String CATEGORY_L = "category_l";
	public static final String CATEGORY_S = "category_s";
	
	private String mOffset;
	private String mHitPerPage;
	private String mOffsetPage;
	private String mArea;
	private String mAreaCodeL;
	private String mAreaCodeS;
	private String mCategoryL;
	private String mCategoryS;
	
	/**
	 * Leaves every field null until the setters fill them.
	 */
	public InPutChottoguSearch(){
		
	}
	
	/**
	 * All eight parameters are Strings, so a call that swaps two of them, such as offset and
	 * hit_per_page, still compiles and stores each value in the other's field; keep the argument
	 * order in step with the field order.
	 */
	public InPutChottoguSearch(String mOffset, String mHitPerPage, String mOffsetPage, String mArea, String mAreaCodeL, String mAreaCodeS, String mCategoryL, String mCategoryS) {
		this.mOffset = mOffset;
		this.mHitPerPage = mHitPerPage;
		this.mOffsetPage = mOffsetPage;
		this.mArea = mArea;
		this.mAreaCodeL = mAreaCodeL;
		this.mAreaCodeS = mAreaCodeS;
		this.mCategoryL = mCategoryL;
		this.mCategoryS = mCategoryS;
	}
	
	/**
	 * @return mOffset
	 */
	public String getmOffset() {
	    return mOffset;
	}

	/**
	 * @param mOffset セットする mOffset
	 */
	public void setmOffset(String mOffset) {
	    this.mOffset = mOffset;
	}

	/**
	 * @return mHitPerPage
	 */
	public String getmHitPerPage() {
	    return mHitPerPage;
	}

	/**
	 * @param mHitPerPage セットする mHitPerPage
	 */
	public void setmHitPerPage(String mHitPerPage) {
	    this.mHitPerPage = mHitPerPage;
	}

	/**
	 * @return mOffsetPage
	 */
	public String getmOffsetPage() {
	    return mOffsetPage;
	}

	/**
	 * @param mOffsetPage セットする mOffsetPage
	 */
	public void setmOffsetPage(String mOffsetPage) {
	    this.mOffsetPage = mOffsetPage;
	}

	/**
	 * @return mArea
	 */
	public String getmArea() {
	    return mArea;
	}

	/**
	 * @param mArea セットする mArea
	 */
	public void setmArea(String mArea) {
	    this.mArea = mArea;
	}

	/**
	 * @return mAreaCodeL
	 */
	public String getmAreaCodeL() {
	    return mAreaCodeL;
	}

	/**
	 * @param mAreaCodeL セットする mAreaCodeL
	 */
	public void setmAreaCodeL(String mAreaCodeL) {
	    this.mAreaCodeL = mAreaCodeL;
	}

	/**
	 * @return mAreaCodeS
	 */
	public String getmAreaCodeS() {
	    return mAreaCodeS;
	}

	/**
	 * @param mAreaCodeS セットする mAreaCodeS
	 */
	public void setmAreaCodeS(String mAreaCodeS) {
	    this.mAreaCodeS = mAreaCodeS;
	}

	/**
	 * @return mCategoryL
	 */
	public String getmCategoryL() {
	    return mCategoryL;
	}

	/**
	 * @param mCategoryL セットする mCategoryL
	 */
	public void setmCategoryL(String mCategoryL) {
	    this.mCategoryL = mCategoryL;
	}

	/**
	 * @return mCategoryS
	 */
	public String getmCategoryS() {
	    return mCategoryS;
	}

	/**
	 * @param mCategoryS セットする mCategoryS
	 */
	public void setmCategoryS(String mCategoryS) {
	    this.mCategoryS = mCategoryS;
	}

	@Override
	public String toString() {
		// Prints all eight fields in declaration order, and string concatenation shows a null
		// field as "null".
		return "InChottoguSearch [mOffset=" + mOffset + ", mHitPerPage="
				+ mHitPerPage + ", mOffsetPage=" + mOffsetPage + ", mArea="
				+ mArea + ", mAreaCodeL=" + mAreaCodeL + ", mAreaCodeS="
				+ mAreaCodeS + ", mCategoryL=" + mCategoryL + ", mCategoryS="
				+ mCategoryS + "]";
	}
	
	

}
