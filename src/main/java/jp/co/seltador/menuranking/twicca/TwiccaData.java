/*
 * Static fields hold the received picture and its orientation, plus flags, a vote URL and a bitmap
 * that TwiccaReceiveActivity reads back.
 */
package jp.co.seltador.menuranking.twicca;

import android.graphics.Bitmap;
import android.net.Uri;

public class TwiccaData {

	public static boolean VALID = false;
	public static boolean END = false;
	
	public static Uri PICTURE_URI;
	public static int PICTURE_ORIENTATION;

	public static String VOTE_URL;
	public static Bitmap IMAGE;
}
