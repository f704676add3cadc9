/*
 * Separate result class that holds only the inherited OutResult status, message and errors.
 */
package jp.co.seltador.menuranking.command.model;

public class OutGetVoteMessage extends OutResult {
}
