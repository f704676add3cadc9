/*
 * Pairs a StatusModel with an ordered list of SNSLinkModel entries. Both are created when the
 * object is built, so the getters return usable objects before any setter is called.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class SNSLinkListModel {

	private StatusModel mStatus = new StatusModel();

	private List<SNSLinkModel> mArr = new ArrayList<SNSLinkModel>();

	/**
	 * @return mArr
	 */
	public List<SNSLinkModel> getmArr() {
		return mArr;
	}

	/**
	 * @param mArr
	 */
	public void setmArr(List<SNSLinkModel> mArr) {
		this.mArr = mArr;
	}

	/**
	 * @param item
	 */
	public void addItem(SNSLinkModel item) {
		mArr.add(item);
	}

	/**
	 * @return mStatus
	 */
	public StatusModel getmStatus() {
		return mStatus;
	}

	/**
	 * @param mStatus
	 */
	public void setmStatus(StatusModel mStatus) {
		this.mStatus = mStatus;
	}

	@Override
	public String toString() {
		// Calls mArr.toString() directly, so this throws NullPointerException if setmArr(null) was
		// used.
		return "SNSLinkListModel [mStatus=" + mStatus + ", mArr="
				+ mArr.toString() + "]";
	}

}
