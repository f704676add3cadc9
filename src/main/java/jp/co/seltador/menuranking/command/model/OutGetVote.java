/*
 * A result type that adds no state to OutResult's status, message and errors.
 */
package jp.co.seltador.menuranking.command.model;

public class OutGetVote extends OutResult {

}
