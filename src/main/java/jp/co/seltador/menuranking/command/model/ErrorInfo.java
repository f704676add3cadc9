/*
 * Pairs a status with a message and, through getErrorInfo, picks which pair to report.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;

/**
 * エラー情報モデル
 */
public class ErrorInfo {

	public static final String STATUS = "status";
	public static final String MESSAGE = "message";

	/** ステータス 200:正常 **/
	private String status;

	/** エラー時メッセージ **/
	private String message;

	public String getStatus() {
		return status;
	}

	public void setStatus(String statucs) {
		status = statucs;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * A status other than "200" (in any letter case) is returned with its own message. For "200",
	 * the first list entry wins, or "200" with an empty message when the list is null or empty.
	 * res_status must not be null.
	 */
	public static ErrorInfo getErrorInfo(String res_status, String res_message,ArrayList<ErrorInfo> arrEI){
		ErrorInfo objEI = new ErrorInfo();		

		if (!res_status.equalsIgnoreCase("200")) {
			objEI.setStatus(res_status);
			objEI.setMessage(res_message);
		} else {	
			if (arrEI == null || arrEI.size() == 0){
				objEI.setStatus("200");
				objEI.setMessage("");
				return objEI;
			}
			
			ErrorInfo objEI_Temp = arrEI.get(0);
			objEI.setMessage(objEI_Temp.getMessage());
			objEI.setStatus(objEI_Temp.getStatus());
		}	
		
		return objEI;
	}

}
