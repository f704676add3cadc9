/*
 * A result type that adds nothing to OutResult's status, message and error list.
 */
package jp.co.seltador.menuranking.command.model;

public class OutGetShopMenu extends OutResult {

}
