/*
 * Carries one vote id on top of InObject. The one-argument constructor passes "0012" to the
 * parent, and the no-arg constructor does not.
 */
package jp.co.seltador.menuranking.command.model;

public class InDeleteVote extends InObject{

	//KEYS
	public static final String VOTEID="vote_id";
	
	//ELEMENT
	private String mVoteId;
	
	public InDeleteVote(){
		
	}
	
	public InDeleteVote(String voteId){
		super("0012");
		this.mVoteId=voteId;
		
	}

	public String getmVoteId() {
		return mVoteId;
	}

	public void setmVoteId(String mVoteId) {
		this.mVoteId = mVoteId;
	}
	
	
	
}
