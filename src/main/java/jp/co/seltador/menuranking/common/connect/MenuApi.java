/*
 * Declares the empty class MenuApi, which has no fields or methods.
 */
package jp.co.seltador.menuranking.common.connect;

public class MenuApi {
}
