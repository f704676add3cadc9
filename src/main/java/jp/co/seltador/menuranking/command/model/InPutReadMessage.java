/*
 * Request input holding one vote id; both constructors pass the same fixed code to InObject, so an
 * instance built empty carries that code too.
 */
package jp.co.seltador.menuranking.command.model;

public class InPutReadMessage extends InObject{
	
	public static final String VOTEID = "vote_id";
	private String mVoteId;
	
	public InPutReadMessage (){
		super("0013");
	}
	
	public InPutReadMessage (String mVoteId) {
		super("0013");
		this.mVoteId = mVoteId;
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

}
