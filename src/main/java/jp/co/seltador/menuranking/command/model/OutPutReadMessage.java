/*
 * A distinct result type that carries OutResult's status, message and errors, nothing more.
 */
package jp.co.seltador.menuranking.command.model;

public class OutPutReadMessage extends OutResult {
}
