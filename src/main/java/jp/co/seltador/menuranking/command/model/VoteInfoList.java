/*
 * Collects VoteInfo items with two count strings. The constructor sets both counts to "0" and
 * creates an empty list, so a fresh instance reports zero rather than null.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

/**
 * VoteInfoList
 * 
 */
public class VoteInfoList extends SeltadorObject {
	private String toal_hit_count;
	private String hit_count;
	/**
	 * getmArrVoteInfo returns this list itself and setmArrVoteInfo swaps it. addItem does not
	 * update the counts, so after three additions hit_count still reads "0" until it is set.
	 */
	private List<VoteInfo> mArrVoteInfo;

	public VoteInfoList() {
		toal_hit_count = "0";
		hit_count = "0";
		mArrVoteInfo = new ArrayList<VoteInfo>();
	}

	public String getToal_hit_count() {
		return toal_hit_count;
	}

	/**
	 * Unlike VoteInfo's setters, these accept null and store it.
	 */
	public void setToal_hit_count(String toal_hit_count) {
		this.toal_hit_count = toal_hit_count;
	}

	public String getHit_count() {
		return hit_count;
	}

	public void setHit_count(String hit_count) {
		this.hit_count = hit_count;
	}

	public List<VoteInfo> getmArrVoteInfo() {
		return mArrVoteInfo;
	}

	public void setmArrVoteInfo(List<VoteInfo> mArrVoteInfo) {
		this.mArrVoteInfo = mArrVoteInfo;
	}

	public void addItem(VoteInfo mVoteInfo) {
		mArrVoteInfo.add(mVoteInfo);
	}
}
