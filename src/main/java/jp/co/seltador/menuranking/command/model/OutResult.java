/*
 * Base result that the result classes share: an int status starting at 200, a message starting as
 * "", and an error list that stays null until set.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;

/**
 * 結果クラス基底<BR>
 * 
 */
public class OutResult extends SeltadorObject {

	/**
	 * The two negative codes lie outside the range of the positive codes below, so the two groups
	 * cannot collide.
	 */
	public static final int ER_NETWORK = -1;

	public static final int ER_OTHER = -2;

	public static final int ER_300 = 300;

	public static final int ER_400 = 400;

	public static final int ER_500 = 500;
	
	public static final int ER_503 = 503;

	public static final int ER_700 = 700;

	/**
	 * Key strings for the status, message and error entries; nothing in this class reads them.
	 */
	public static final String STATUS = "status";
	public static final String MESSAGE = "message";

	public static final String ERROR = "error";

	protected int status = 200;

	protected String message = "";
	protected ArrayList<ErrorInfo> errorInfo;

	public ArrayList<ErrorInfo> getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ArrayList<ErrorInfo> errorInfo) {
		this.errorInfo = errorInfo;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
