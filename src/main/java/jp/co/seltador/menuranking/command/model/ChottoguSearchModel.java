/*
 * Holds one entry of a search result: twenty string values, one per key constant, plus two lists
 * of ChottoguLargeCategoryModel filled separately through addItemLargeCategory and
 * addItemCategory. The twenty-argument constructor fills only the strings, so the lists start
 * empty on every construction path. Getters return values as stored and the lists live, with no
 * parsing of codes or dates.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class ChottoguSearchModel {

	//keys
	
	public static final String ID="id";
	public static final String TYPE="type";
	public static final String NAME="name";
	public static final String NAME_KANA="name_kana";
	public static final String NAME_HIRA="name_hira";
	public static final String URL="url";
	public static final String URL_MOBILE="url_mobile";
	public static final String SHOP_THUMBNAIL_IMAGE="shop_thumbnail_image";
	public static final String AREACODE="areacode";
	public static final String AREANAME="areaname";
	public static final String PREFCODE="prefcode";
	public static final String PREFNAME="prefname";
	public static final String AREACODE_L="areacode_l";
	public static final String AREANAME_L="areaname_l";
	public static final String AREACODE_M="areacode_m";
	public static final String AREANAME_M="areaname_m";
	public static final String AREACODE_S="areacode_s";
	public static final String AREANAME_S="areaname_s";
	public static final String UPDATE_DATE="update_date";
	public static final String REGIST_DATE="regist_date";

	//Elements
	private String mId;
	private String mType;
	private String mName;
	private String mName_Kana;
	private String mName_Hira;
	private String mUrl;
	private String mUrl_Mobile;
	/**
	 * The field and its accessors are spelled Shop_Thumnail_Image while the key is
	 * SHOP_THUMBNAIL_IMAGE, so a search for one spelling misses the other.
	 */
	private String mShop_Thumnail_Image;
	private String mAreaCode;
	private String mAreaName;
	private String mPrefCode;
	private String mPrefName;
	/**
	 * Area codes and names come in three suffixed pairs, _L, _M and _S. Each has its own getter
	 * and setter, and no link between them is enforced here.
	 */
	private String mAreaCode_L;
	private String mAreaName_L;
	private String mAreaCode_M;
	private String mAreaName_M;
	private String mAreaCode_S;
	private String mAreaName_S;
	
	/**
	 * Both lists share the element type ChottoguLargeCategoryModel and start empty.
	 * addItemLargeCategory feeds this one, and addItemCategory feeds mCategory.
	 */
	private List<ChottoguLargeCategoryModel> mLarCategory=new ArrayList<ChottoguLargeCategoryModel>();
	
	private List<ChottoguLargeCategoryModel> mCategory=new ArrayList<ChottoguLargeCategoryModel>();
	
	/**
	 * Date values are stored as given. No format, and no ordering between the update and
	 * registration dates, is checked.
	 */
	private String mUpdate_Date;
	private String mRegist_Date;
	
	/**
	 * Leaves every scalar null and both lists empty, for filling through setters one value at a
	 * time.
	 */
	public ChottoguSearchModel() {
		
	}
	
	/**
	 * Parameter order matches the key constants from id to regist_Date. Because all are String,
	 * two adjacent arguments swapped by a caller still compile but land in the wrong fields.
	 */
	public ChottoguSearchModel(String id, String type, String name,
			String nameKana, String nameHira, String url, String urlMobile,
			String shopThumnailImage, String areaCode, String areaName,
			String prefCode, String prefName, String areaCode_L,
			String areaName_L, String areaCode_M, String areaName_M,
			String areaCode_S, String areaName_S,
			String update_Date, String regist_Date) {
		this.mId=id;
		this.mType=type;
		this.mName=name;
		this.mName_Kana=nameKana;
		this.mName_Hira=nameHira;
		this.mUrl=url;
		this.mUrl_Mobile=urlMobile;
		this.mShop_Thumnail_Image=shopThumnailImage;
		this.mAreaCode=areaCode;
		this.mAreaName=areaName;
		this.mPrefCode=prefCode;
		this.mPrefName=prefName;
		this.mAreaCode_L=areaCode_L;
		this.mAreaName_L=areaName_L;
		this.mAreaCode_M=areaCode_M;
		this.mAreaName_M=areaName_M;
		this.mAreaCode_S=areaCode_S;
		this.mAreaName_S=areaName_S;
		this.mUpdate_Date=update_Date;
		this.mRegist_Date=regist_Date;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmName_Kana() {
		return mName_Kana;
	}

	public void setmName_Kana(String mName_Kana) {
		this.mName_Kana = mName_Kana;
	}

	public String getmName_Hira() {
		return mName_Hira;
	}

	public void setmName_Hira(String mName_Hira) {
		this.mName_Hira = mName_Hira;
	}

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public String getmUrl_Mobile() {
		return mUrl_Mobile;
	}

	public void setmUrl_Mobile(String mUrl_Mobile) {
		this.mUrl_Mobile = mUrl_Mobile;
	}

	public String getmShop_Thumnail_Image() {
		return mShop_Thumnail_Image;
	}

	public void setmShop_Thumnail_Image(String mShop_Thumnail_Image) {
		this.mShop_Thumnail_Image = mShop_Thumnail_Image;
	}

	public String getmAreaCode() {
		return mAreaCode;
	}

	public void setmAreaCode(String mAreaCode) {
		this.mAreaCode = mAreaCode;
	}

	public String getmAreaName() {
		return mAreaName;
	}

	public void setmAreaName(String mAreaName) {
		this.mAreaName = mAreaName;
	}

	public String getmPrefCode() {
		return mPrefCode;
	}

	public void setmPrefCode(String mPrefCode) {
		this.mPrefCode = mPrefCode;
	}

	public String getmPrefName() {
		return mPrefName;
	}

	public void setmPrefName(String mPrefName) {
		this.mPrefName = mPrefName;
	}

	public String getmAreaCode_L() {
		return mAreaCode_L;
	}

	public void setmAreaCode_L(String mAreaCode_L) {
		this.mAreaCode_L = mAreaCode_L;
	}

	public String getmAreaName_L() {
		return mAreaName_L;
	}

	public void setmAreaName_L(String mAreaName_L) {
		this.mAreaName_L = mAreaName_L;
	}

	public String getmAreaCode_M() {
		return mAreaCode_M;
	}

	public void setmAreaCode_M(String mAreaCode_M) {
		this.mAreaCode_M = mAreaCode_M;
	}

	public String getmAreaName_M() {
		return mAreaName_M;
	}

	public void setmAreaName_M(String mAreaName_M) {
		this.mAreaName_M = mAreaName_M;
	}

	public String getmAreaCode_S() {
		return mAreaCode_S;
	}

	public void setmAreaCode_S(String mAreaCode_S) {
		this.mAreaCode_S = mAreaCode_S;
	}

	public String getmAreaName_S() {
		return mAreaName_S;
	}

	public void setmAreaName_S(String mAreaName_S) {
		this.mAreaName_S = mAreaName_S;
	}

	public String getmUpdate_Date() {
		return mUpdate_Date;
	}

	public void setmUpdate_Date(String mUpdate_Date) {
		this.mUpdate_Date = mUpdate_Date;
	}

	public String getmRegist_Date() {
		return mRegist_Date;
	}

	public void setmRegist_Date(String mRegist_Date) {
		this.mRegist_Date = mRegist_Date;
	}

	/**
	 * Returns the live list, so adding to the result changes this model and what toString prints.
	 */
	public List<ChottoguLargeCategoryModel> getmLarCategory() {
		return mLarCategory;
	}

	/**
	 * Replaces the list outright. A null here makes addItemLargeCategory throw
	 * NullPointerException.
	 */
	public void setmLarCategory(List<ChottoguLargeCategoryModel> mLarCategory) {
		this.mLarCategory = mLarCategory;
	}
	
	public List<ChottoguLargeCategoryModel> getmCategory() {
		return mCategory;
	}

	/**
	 * Same replacement rule as setmLarCategory, here affecting addItemCategory.
	 */
	public void setmCategory(List<ChottoguLargeCategoryModel> mCategory) {
		this.mCategory = mCategory;
	}
	/**
	 * Prints every field, with each list rendered through its own toString and null scalars shown
	 * as "null".
	 */
	@Override
	public String toString() {
		return "ChottoguSearchModel [mId=" + mId + ", mType=" + mType
				+ ", mName=" + mName + ", mName_Kana=" + mName_Kana
				+ ", mName_Hira=" + mName_Hira + ", mUrl=" + mUrl
				+ ", mUrl_Mobile=" + mUrl_Mobile + ", mShop_Thumnail_Image="
				+ mShop_Thumnail_Image + ", mAreaCode=" + mAreaCode
				+ ", mAreaName=" + mAreaName + ", mPrefCode=" + mPrefCode
				+ ", mPrefName=" + mPrefName + ", mAreaCode_L=" + mAreaCode_L
				+ ", mAreaName_L=" + mAreaName_L + ", mAreaCode_M="
				+ mAreaCode_M + ", mAreaName_M=" + mAreaName_M
				+ ", mAreaCode_S=" + mAreaCode_S + ", mAreaName_S="
				+ mAreaName_S + ", mLarCategory=" + mLarCategory
				+ ", mCategory=" + mCategory + ", mUpdate_Date=" + mUpdate_Date
				+ ", mRegist_Date=" + mRegist_Date + "]";
	}
	
	/**
	 * Appends to mLarCategory, and the list keeps the order of the calls.
	 */
	public void addItemLargeCategory(ChottoguLargeCategoryModel item) {
		mLarCategory.add(item);
	}
	
	/**
	 * Appends to mCategory, not mLarCategory, even though both hold the same element type.
	 */
	public void addItemCategory(ChottoguLargeCategoryModel item) {
		mCategory.add(item);
	}
	 
}
