/*
 * A result type with no fields beyond OutResult's status, message and errors.
 */
package jp.co.seltador.menuranking.command.model;

public class OutGetUmasoCount extends OutResult {

}
