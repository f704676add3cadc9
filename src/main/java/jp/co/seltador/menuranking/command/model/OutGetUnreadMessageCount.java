/*
 * A distinct OutResult subtype that carries only the inherited status, message and errors.
 */
package jp.co.seltador.menuranking.command.model;

public class OutGetUnreadMessageCount extends OutResult {
}
