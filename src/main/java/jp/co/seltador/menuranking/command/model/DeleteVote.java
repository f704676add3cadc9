package jp.co.seltador.menuranking.command.model;

/**
 * Result of the delete-vote API: the name PrsDeleteVote uses for OutDeleteVote.
 */
public class DeleteVote extends OutDeleteVote {
}
