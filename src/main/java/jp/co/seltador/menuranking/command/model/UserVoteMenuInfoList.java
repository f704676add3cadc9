/*
 * Collects UserVoteMenuInfo items with two count strings. The constructor creates the empty list,
 * while both counts stay null until set.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

/**
 * UserVoteMenuInfoList
 * 
 */
public class UserVoteMenuInfoList extends SeltadorObject {
	private String toal_hit_count;
	private String hit_count;
	/**
	 * getmArrMenuInfo returns this list itself, and setmArrMenuInfo replaces it. If null is set,
	 * the next addItem throws NullPointerException.
	 */
	private List<UserVoteMenuInfo> mArrMenuInfo;

	public UserVoteMenuInfoList() {
		mArrMenuInfo = new ArrayList<UserVoteMenuInfo>();
	}

	public String getToal_hit_count() {
		return toal_hit_count;
	}

	public void setToal_hit_count(String toal_hit_count) {
		this.toal_hit_count = toal_hit_count;
	}

	public String getHit_count() {
		return hit_count;
	}

	public void setHit_count(String hit_count) {
		this.hit_count = hit_count;
	}

	public List<UserVoteMenuInfo> getmArrMenuInfo() {
		return mArrMenuInfo;
	}

	public void setmArrMenuInfo(List<UserVoteMenuInfo> mArrMenuInfo) {
		this.mArrMenuInfo = mArrMenuInfo;
	}

	public void addItem(UserVoteMenuInfo mMenuInfo) {
		mArrMenuInfo.add(mMenuInfo);
	}
}
