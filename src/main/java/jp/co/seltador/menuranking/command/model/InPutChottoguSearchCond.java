/*
 * Carries only the area, area code and category filters of a search as strings: the same five keys
 * and fields as the paging search input, without the offset and page values. Values come in
 * through the five-argument constructor or the setters and are stored unchecked.
 */
package jp.co.seltador.menuranking.command.model;

public class InPutChottoguSearchCond extends InChottoguBase{
	
	/**
	 * These key strings are identical to the matching constants in InPutChottoguSearch, so the two
	 * inputs name shared filters the same way.
	 */
	public static final String AREA = "area";
	public static final String AREACODE_L = "areacode_l";
	public static final String AREACODE_S = "areacode_s";
	public static final String CATEGORY_L = "category_l";
	public static final String CATEGORY_S = "category_s";
	private String mArea;
	private String mAreaCodeL;
	private String mAreaCodeS;
	private String mCategoryL;
	private String mCategoryS;
	
	/**
	 * Leaves all five fields null.
	 */
	public InPutChottoguSearchCond(){
		
	}
	
	/**
	 * All five parameters are Strings, so swapping two, such as the L and S area codes, compiles
	 * and stores them crossed.
	 */
	public InPutChottoguSearchCond(String mArea, String mAreaCodeL, String mAreaCodeS, String mCategoryL, String mCategoryS) {
		this.mArea = mArea;
		this.mAreaCodeL = mAreaCodeL;
		this.mAreaCodeS = mAreaCodeS;
		this.mCategoryL = mCategoryL;
		this.mCategoryS = mCategoryS;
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
		// Prints the five fields in declaration order, and a null prints as "null".
		return "InChottoguSearch [mArea=" + mArea
				+ ", mAreaCodeL=" + mAreaCodeL + ", mAreaCodeS=" + mAreaCodeS
				+ ", mCategoryL=" + mCategoryL + ", mCategoryS=" + mCategoryS
				+ "]";
	}

	

}
