/*
 * Declares a class with no fields or methods of its own.
 */
package jp.co.seltador.menuranking.command.model;

public class ShopMemberInfoModel {
}
