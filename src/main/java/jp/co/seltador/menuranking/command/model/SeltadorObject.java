package jp.co.seltador.menuranking.command.model;

/**
 * Base of the model objects: the request id echoed by the server and the error info of a response.
 * The ErrorInfo exists from the start, so parsers can set its status right after new.
 */
public class SeltadorObject {

	private String req_id;

	private ErrorInfo error = new ErrorInfo();

	public String getReq_id() {
		return req_id;
	}

	public void setReq_id(String req_id) {
		this.req_id = req_id;
	}

	public ErrorInfo getError() {
		return error;
	}

	public void setError(ErrorInfo error) {
		this.error = error;
	}
}
