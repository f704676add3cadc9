/*
 * Holds one process-wide static flag, LOGOUT, which starts false.
 */
package jp.co.seltador.menuranking.command.base;

public class CommonData {
	public static boolean LOGOUT = false;

}
