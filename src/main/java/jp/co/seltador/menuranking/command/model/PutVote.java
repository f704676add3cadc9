/*
 * Holds a shop URL, a vote URL, an image path and a vote id as strings, all null until set.
 */
package jp.co.seltador.menuranking.command.model;

/**
 * VoteIDの取得・投票API<BR>
 * 
 */
public class PutVote extends SeltadorObject {

	private String shop_url;

	private String vote_url;

	private String img_path;
	
	private String vote_id;

	public String getShop_url() {
		return shop_url;
	}

	public void setShop_url(String shop_url) {
		this.shop_url = shop_url;
	}

	public String getVote_url() {
		return vote_url;
	}

	public void setVote_url(String vote_url) {
		this.vote_url = vote_url;
	}
	
	
	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getVote_id() {
		return vote_id;
	}

	public void setVote_id(String vote_id) {
		this.vote_id = vote_id;
	}

	@Override
	public String toString() {
		// Only vote_id is printed; the URLs and the image path are left out of the text.
		return "PutVote [vote_id=" + vote_id + "]";
	}


}
