/*
 * A result class that reuses OutResult unchanged: status, message and error list only.
 */
package jp.co.seltador.menuranking.command.model;

public class OutGetUserVoteMenu extends OutResult {
}
