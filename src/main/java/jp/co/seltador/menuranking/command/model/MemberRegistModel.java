/*
 * Response model that passes status, error and code to its parent.
 */
package jp.co.seltador.menuranking.command.model;

public class MemberRegistModel extends MemberInfoModel{

	public MemberRegistModel(String status, String error, String code) {
		super(status, error, code);
	}

}
