/*
 * Reads a text asset file and returns its lines joined with the line breaks removed.
 */
package jp.co.seltador.menuranking.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * utilities for file operations
 */
public class FileUtil {

	/**
	 * For an asset holding "a\nb" this returns "ab". On any error it returns whatever was read
	 * before the error, possibly "", rather than throwing, so callers cannot tell a missing asset
	 * from an empty one. The reader uses the platform default charset.
	 */
	public static String readFromfile(String fileName, HashMap<String, String> param , Context context) {

		StringBuilder ret = new StringBuilder();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;

		try {
			// InputStreamを取得
			inputStream = context.getResources().getAssets().open(fileName, AssetManager.ACCESS_UNKNOWN);
			inputStreamReader = new InputStreamReader(inputStream);
			bufferedReader = new BufferedReader(inputStreamReader);

			String line = "";

			while ((line = bufferedReader.readLine()) != null) {
				ret.append(line);

			}

		}
		catch (Exception ex) {
			ex.getMessage();

		}
		finally {
			try {
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			}
			catch (Exception e) {
				e.getMessage();
			}
		}

		return ret.toString();

	}
}
