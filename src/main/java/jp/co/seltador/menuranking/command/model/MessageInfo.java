package jp.co.seltador.menuranking.command.model;

import java.io.Serializable;

/**
 * One message entry. Unlike Information, every field starts null, so callers must handle null from
 * any getter before a setter is called.
 */
public class MessageInfo implements Serializable {
	
	private String message_no;
	private String message_user;
	/**
	 * Held as a String, so callers must compare it as text and not as a boolean.
	 */
	private String unread_flag;
	private String message_body;
	private String send_date;
	
	/**
	 * @return message_no
	 */
	public String getMessage_no() {
	    return message_no;
	}
	/**
	 * @param message_no セットする message_no
	 */
	public void setMessage_no(String message_no) {
	    this.message_no = message_no;
	}
	/**
	 * @return message_user
	 */
	public String getMessage_user() {
	    return message_user;
	}
	/**
	 * @param message_user セットする message_user
	 */
	public void setMessage_user(String message_user) {
	    this.message_user = message_user;
	}
	/**
	 * @return unread_flag
	 */
	public String getUnread_flag() {
	    return unread_flag;
	}
	/**
	 * @param unread_flag セットする unread_flag
	 */
	public void setUnread_flag(String unread_flag) {
	    this.unread_flag = unread_flag;
	}
	/**
	 * @return message_body
	 */
	public String getMessage_body() {
	    return message_body;
	}
	/**
	 * @param message_body セットする message_body
	 */
	public void setMessage_body(String message_body) {
	    this.message_body = message_body;
	}
	/**
	 * @return send_date
	 */
	public String getSend_date() {
	    return send_date;
	}
	/**
	 * @param send_date セットする send_date
	 */
	public void setSend_date(String send_date) {
	    this.send_date = send_date;
	}
	
	

}
