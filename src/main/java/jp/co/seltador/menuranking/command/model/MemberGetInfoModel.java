/*
 * Response model that adds key strings such as member, agreement, status and subject, and passes
 * its three constructor arguments straight to its parent.
 */
package jp.co.seltador.menuranking.command.model;

public class MemberGetInfoModel extends MemberInfoModel{
	
	public static final String MEMBER = "member";
	public static final String AGREEMENT = "agreement";
	public static final String RESPONSE = "response";
	public static final String TEXT = "text";
	public static final String STATUS = "status";
	public static final String SUBJECT = "subject";
	public static final String PC = "pc";
	public static final String MO = "mo";

	public MemberGetInfoModel(String status, String error, String code) {
		super(status, error, code);
	}

	
}
