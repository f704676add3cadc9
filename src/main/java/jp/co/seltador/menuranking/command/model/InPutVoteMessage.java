/*
 * Input pairing a vote id with a message text under the keys vote_id and message.
 */
package jp.co.seltador.menuranking.command.model;

public class InPutVoteMessage extends InObject{

	public static final String VOTEID = "vote_id";
	public static final String MESSAGE = "message";

	private String mVoteId;
	private String mMessage;

	/**
	 * This is the only constructor, so no instance exists without a vote id, a message and the
	 * fixed code handed to InObject.
	 */
	public InPutVoteMessage(String mVoteId, String mMessage) {
		super("0002");
		this.mVoteId = mVoteId;
		this.mMessage = mMessage;
	}

	
	/**
	 * @return mVoteId
	 */
	public String getmVoteId() {
	    return mVoteId;
	}


	/**
	 * @param mVoteId セットする mVoteId
	 */
	public void setmVoteId(String mVoteId) {
	    this.mVoteId = mVoteId;
	}


	/**
	 * @return mMessage
	 */
	public String getmMessage() {
	    return mMessage;
	}


	/**
	 * @param mMessage セットする mMessage
	 */
	public void setmMessage(String mMessage) {
	    this.mMessage = mMessage;
	}
}
