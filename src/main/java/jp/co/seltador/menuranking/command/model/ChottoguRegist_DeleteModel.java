/*
 * Carries a status, success and error counts kept as unparsed strings, and a growable list of
 * ErrorChottoguModel entries. The key constants give the string names for the three scalar values.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class ChottoguRegist_DeleteModel {

	//keys
	public static final String STATUS ="status";
	public static final String SUCCESS_COUNT ="success_count";
	public static final String ERROR_COUNT ="error_count";
	
	//Element
	private String mStatus ;
	private String mSuccessCount ;
	private String mErrorCount ;
	/**
	 * Starts as an empty list in both constructors, so addItem works at once. setmArr replaces it,
	 * and passing null makes later addItem calls throw NullPointerException.
	 */
	private List<ErrorChottoguModel> mArr=new ArrayList<ErrorChottoguModel>();
	
	public ChottoguRegist_DeleteModel(){
	}
	
	
	public ChottoguRegist_DeleteModel(String status, String successCount, String errorCount){
		this.mStatus=status;
		this.mSuccessCount=successCount;
		this.mErrorCount=errorCount;
	}


	public String getmStatus() {
		return mStatus;
	}


	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}


	public String getmSuccessCount() {
		return mSuccessCount;
	}


	public void setmSuccessCount(String mSuccessCount) {
		this.mSuccessCount = mSuccessCount;
	}


	public String getmErrorCount() {
		return mErrorCount;
	}


	public void setmErrorCount(String mErrorCount) {
		this.mErrorCount = mErrorCount;
	}


	/**
	 * Returns the live list, not a copy, so caller changes show up here and in toString.
	 */
	public List<ErrorChottoguModel> getmArr() {
		return mArr;
	}


	public void setmArr(List<ErrorChottoguModel> mArr) {
		this.mArr = mArr;
	}

	public void addItem(ErrorChottoguModel item) {
		mArr.add(item);
	}
	
	@Override
	public String toString() {
		return "ChottoguRegist_DeleteModel [mStatus=" + mStatus
				+ ", mSuccessCount=" + mSuccessCount + ", mErrorCount="
				+ mErrorCount + ", mArr=" + mArr + "]";
	}
	

	
}
