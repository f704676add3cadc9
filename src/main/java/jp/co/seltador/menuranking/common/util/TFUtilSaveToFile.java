package jp.co.seltador.menuranking.common.util;

import android.content.Context;

import java.io.File;

/**
 * Files the app saves for itself: image cache files in the cache directory, and the bitmaps
 * BitmapCache writes as "*.JPG" into the app's "databases" directory.
 */
public class TFUtilSaveToFile {

	/**
	 * Deletes all of those files (on logout or when the session ends).
	 */
	public static void clearAllFile() {
		Context context = MyApplication.getAppContext();
		deleteFiles(context.getCacheDir(), null);
		deleteFiles(context.getDir("databases", Context.MODE_PRIVATE), ".JPG");
	}

	private static void deleteFiles(File dir, String suffix) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFiles(f, suffix);
			} else if (suffix == null || f.getName().endsWith(suffix)) {
				f.delete();
			}
		}
	}
}
