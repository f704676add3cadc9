/*
 * Separate result class whose data is just OutResult's status, message and errors.
 */
package jp.co.seltador.menuranking.command.model;

public class OutGetStartUpInfo extends OutResult {

}
