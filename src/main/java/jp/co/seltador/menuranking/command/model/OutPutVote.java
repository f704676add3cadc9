/*
 * An OutResult that also carries two string identifiers, mReqId and mVoteId, and both stay null
 * until their setters run.
 */
package jp.co.seltador.menuranking.command.model;

public class OutPutVote extends OutResult {

	private String mReqId;
	private String mVoteId;

	public String getmReqId() {
		return mReqId;
	}

	public void setmReqId(String mReqId) {
		this.mReqId = mReqId;
	}

	public String getmVoteId() {
		return mVoteId;
	}

	public void setmVoteId(String mVoteId) {
		this.mVoteId = mVoteId;
	}

}
