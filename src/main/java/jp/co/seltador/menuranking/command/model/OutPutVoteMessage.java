/*
 * An OutResult with one extra string identifier, mReqId, which stays null until it is set.
 */
package jp.co.seltador.menuranking.command.model;

public class OutPutVoteMessage extends OutResult {

	private String mReqId;

	public String getmReqId() {
		return mReqId;
	}

	public void setmReqId(String mReqId) {
		this.mReqId = mReqId;
	}
}
