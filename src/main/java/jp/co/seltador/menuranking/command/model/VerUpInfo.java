/*
 * Holds five string fields for version-update data. The constructor sets each to the empty string,
 * so a fresh instance returns "" rather than null, and setters store any value without checks.
 */
package jp.co.seltador.menuranking.command.model;

/**
 * VerUpInfo
 * 
 */
public class VerUpInfo {
	private String verup_kind;
	private String verup_status;
	private String verup_message;
	private String server_version;
	private String url;

	/**
	 * With every field starting at "", callers can call String methods on a fresh instance without
	 * a null check. A setter given null removes that guarantee for its field.
	 */
	public VerUpInfo() {
		verup_kind = "";
		verup_status = "";
		verup_message = "";
		server_version = "";
		url = "";
	}

	public String getVerup_message() {
		return verup_message;
	}

	public void setVerup_message(String verup_message) {
		this.verup_message = verup_message;
	}

	public String getServer_version() {
		return server_version;
	}

	public void setServer_version(String server_version) {
		this.server_version = server_version;
	}

	public String getVerup_kind() {
		return verup_kind;
	}

	public void setVerup_kind(String verup_kind) {
		this.verup_kind = verup_kind;
	}
	public String getVerup_status() {
		return verup_status;
	}
	public void setVerup_status(String verup_status) {
		this.verup_status = verup_status;
	}
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
