/*
 * Holds search results: a status, paging values (total hits, hits per page, page offset) kept as
 * unparsed strings, the list of ChottoguSearchModel rows added through addItem, and an
 * ErrorChottoguModel.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class ChottoguSearchListModel {
	
	public static final String STATUS 			= "status";
	public static final String TOTAL_HIT_COUNT 	= "total_hit_count";
	public static final String HIT_PER_PAGE		= "hit_per_page";
	public static final String PAGE_OFFSET		= "page_offset";
	
	/**
	 * Starts empty in both constructors. getmArr hands out this live list and setmArr swaps it, so
	 * passing null to setmArr breaks addItem.
	 */
	private List<ChottoguSearchModel> mArr=new ArrayList<ChottoguSearchModel>();
	
	private String mStatus;
	private String mTotal_Hit_Count;
	private String mHit_Per_Page;
	private String mPage_Offset;
	/**
	 * Non-null by default even when the four-argument constructor is used, since that constructor
	 * never touches it. Readers can call its getters without a null check unless setError(null)
	 * was called.
	 */
	private ErrorChottoguModel error=new ErrorChottoguModel();
	
	public ChottoguSearchListModel(){
		
	}
	
	/**
	 * Takes the paging values as strings without checking or parsing them.
	 */
	public ChottoguSearchListModel(String status, String totalHitCount,String hitPerPage,String pageOffset){
		this.mStatus=status;
		this.mTotal_Hit_Count=totalHitCount;
		this.mHit_Per_Page=hitPerPage;
		this.mPage_Offset=pageOffset;
	}
	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getmTotal_Hit_Count() {
		return mTotal_Hit_Count;
	}

	public void setmTotal_Hit_Count(String mTotal_Hit_Count) {
		this.mTotal_Hit_Count = mTotal_Hit_Count;
	}

	public String getmHit_Per_Page() {
		return mHit_Per_Page;
	}

	public void setmHit_Per_Page(String mHit_Per_Page) {
		this.mHit_Per_Page = mHit_Per_Page;
	}

	public String getmPage_Offset() {
		return mPage_Offset;
	}

	public void setmPage_Offset(String mPage_Offset) {
		this.mPage_Offset = mPage_Offset;
	}

	public List<ChottoguSearchModel> getmArr() {
		return mArr;
	}

	public void setmArr(List<ChottoguSearchModel> mArr) {
		this.mArr = mArr;
	}
	
	public void addItem(ChottoguSearchModel item) {
		mArr.add(item);
	}

	public ErrorChottoguModel getError() {
		return error;
	}

	public void setError(ErrorChottoguModel error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "ChottoguSearchListModel [mStatus=" + mStatus
				+ ", mTotal_Hit_Count=" + mTotal_Hit_Count + ", mHit_Per_Page="
				+ mHit_Per_Page + ", mPage_Offset=" + mPage_Offset + ", mArr="
				+ mArr + ", error=" + error + "]";
	}
	
	
}
