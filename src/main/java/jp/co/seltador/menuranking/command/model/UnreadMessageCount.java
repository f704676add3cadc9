package jp.co.seltador.menuranking.command.model;

/**
 * UnreadMessageCount
 * 
 */
public class UnreadMessageCount extends SeltadorObject {

	/**
	 * Kept as a string and null until set; the screen parses it.
	 */
	private String unread_message_cnt;

	public String getUnread_message_cnt() {
		return unread_message_cnt;
	}

	public void setUnread_message_cnt(String unread_message_cnt) {
		this.unread_message_cnt = unread_message_cnt;
	}
}
