package jp.co.seltador.menuranking.command.model;

/**
 * RestMail member call result: status, error and code as read from the response.
 */
public class MemberInfoModel {

	private String status;
	private String error;
	private String code;

	public MemberInfoModel(String status, String error, String code) {
		this.status = status;
		this.error = error;
		this.code = code;
	}
}
