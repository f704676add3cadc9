/*
 * Request input holding one vote id; only the one-argument constructor passes a fixed code to
 * InObject, while the empty one calls InObject's no-argument constructor.
 */
package jp.co.seltador.menuranking.command.model;

public class InPutUmaso extends InObject{
	
	public static final String VOTEID = "vote_id";
	private String mVoteId;
	
	public InPutUmaso(){
		
	}
	
	public InPutUmaso(String mVoteId) {
		super("0010");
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
