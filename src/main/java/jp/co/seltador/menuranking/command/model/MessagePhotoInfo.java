/*
 * Holds one message's body text and send date, both strings that start as "" rather than null.
 */
package jp.co.seltador.menuranking.command.model;

public class MessagePhotoInfo {
	
	private String message_body = "";

	private String send_date = "";

	public String getMessage_body() {
		return message_body;
	}

	public void setMessage_body(String message_body) {
		this.message_body = message_body;
	}

	public String getSend_date() {
		return send_date;
	}

	public void setSend_date(String send_date) {
		this.send_date = send_date;
	}
	
	
	
}
