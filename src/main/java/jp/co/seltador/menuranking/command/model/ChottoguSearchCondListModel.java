/*
 * Groups a status, two lists of ChottoguSearchCondModel (areas and categories) and one
 * ErrorChottoguModel. The lists grow through addItemArea and addItemCategory. The AREA and
 * CATEGORY keys have no field of their own here.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class ChottoguSearchCondListModel {

	public static final String STATUS="status";
	public static final String AREAS="areas";
	public static final String CATEGORIES="categories";
	public static final String AREA="area";
	public static final String CATEGORY="category";
	
	private String mStatus;
	/**
	 * Both lists and mError start non-null, and the no-arg constructor keeps them that way, so
	 * adding items right away is fine there.
	 */
	private List<ChottoguSearchCondModel> mAreas=new ArrayList<ChottoguSearchCondModel>();
	private List<ChottoguSearchCondModel> mCategories=new ArrayList<ChottoguSearchCondModel>();
	
	private ErrorChottoguModel mError=new ErrorChottoguModel();
	
	/**
	 * Stores the given lists and error as they are, so later addItemArea or addItemCategory calls
	 * write into the caller's lists. A null list makes those calls throw NullPointerException.
	 */
	public ChottoguSearchCondListModel(String status, List<ChottoguSearchCondModel> areas, List<ChottoguSearchCondModel> categories,ErrorChottoguModel error) {
		this.mStatus=status;
		this.mAreas=areas;
		this.mCategories=categories;
		this.mError=error;
	}
	
	public ChottoguSearchCondListModel(){
		
	}

	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public List<ChottoguSearchCondModel> getmAreas() {
		return mAreas;
	}

	public void setmAreas(List<ChottoguSearchCondModel> mAreas) {
		this.mAreas = mAreas;
	}

	public List<ChottoguSearchCondModel> getmCategories() {
		return mCategories;
	}

	public void setmCategories(List<ChottoguSearchCondModel> mCategories) {
		this.mCategories = mCategories;
	}

	public ErrorChottoguModel getmError() {
		return mError;
	}

	public void setmError(ErrorChottoguModel mError) {
		this.mError = mError;
	}

	@Override
	public String toString() {
		return "ChottoguSearchCondListModel [mStatus=" + mStatus + ", mAreas="
				+ mAreas + ", mCategories=" + mCategories + ", mError="
				+ mError + "]";
	}
	
	public void addItemArea(ChottoguSearchCondModel item) {
		mAreas.add(item);
	}
	
	public void addItemCategory(ChottoguSearchCondModel item) {
		mCategories.add(item);
	}
	
}
