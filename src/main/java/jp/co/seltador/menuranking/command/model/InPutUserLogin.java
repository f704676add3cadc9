package jp.co.seltador.menuranking.command.model;

/**
 * Login request: login id and password.
 */
public class InPutUserLogin {
	private String loginId;
	private String passwd;

	public InPutUserLogin() {
	}

	public InPutUserLogin(String loginId, String passwd) {
		this.loginId = loginId;
		this.passwd = passwd;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}
}
