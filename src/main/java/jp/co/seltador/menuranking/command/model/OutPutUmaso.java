/*
 * A result class with no added fields, only OutResult's status, message and errors.
 */
package jp.co.seltador.menuranking.command.model;

public class OutPutUmaso extends OutResult {

}
