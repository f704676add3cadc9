/*
 * Declares a single callback that takes an int item and returns a boolean.
 */
package jp.co.seltador.menuranking.command.base;

public interface TabCommon {

    public boolean chooseDialogMenu(int item);
}
