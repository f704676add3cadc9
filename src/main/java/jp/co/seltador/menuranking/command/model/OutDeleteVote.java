/*
 * A distinct result type that carries only OutResult's status, message and errors.
 */
package jp.co.seltador.menuranking.command.model;

public class OutDeleteVote extends OutResult {
}
