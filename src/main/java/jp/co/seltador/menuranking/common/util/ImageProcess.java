/*
 * Declares an empty class with no fields or methods.
 */
package jp.co.seltador.menuranking.common.util;

public class ImageProcess {

}
