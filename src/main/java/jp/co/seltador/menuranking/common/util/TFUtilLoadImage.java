package jp.co.seltador.menuranking.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.seltador.menuranking.command.log.DLog;

/**
 * Shows images from URLs in ImageViews. Downloads run on a small shared thread pool; the bytes are
 * kept in a file cache (one file per URL in the app's cache directory) and decoded bitmaps in a
 * memory cache shared by all instances. By default a bitmap is decoded reduced to about
 * REDUCED_SIZE pixels; setGetOriginalSize(true) decodes it at full size.
 * <p>
 * Each ImageView remembers the URL it was last asked to show (DisplayImage200 and DisplayImage300
 * keep this for the my-photo and new-photo lists, which clearTrackCache200/300 forget), so a row
 * view reused for another item never gets the earlier item's image. The listener hears about the
 * result on the UI thread.
 * <p>
 * The memory cache is an LruCache of its own rather than BitmapCache: that one's state is static
 * and shared with the crop screen, whose clearAllCache recycles every cached bitmap.
 */
public class TFUtilLoadImage {

	public interface onImageLoading {
		void onImageLoadingSuccess();

		void onImageLoadingFail();
	}

	private static final String TAG = "TFUtilLoadImage";
	private static final int REDUCED_SIZE = 320;
	private static final int TIMEOUT_MS = 30000;

	private static LruCache<String, Bitmap> memCache;
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Map<ImageView, String> track200 = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static final Map<ImageView, String> track300 = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Map<ImageView, String> track = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;
	private onImageLoading listener;
	private boolean getOriginalSize = false;
	private boolean setImageViewOriginalSize = false;

	public TFUtilLoadImage(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
		synchronized (TFUtilLoadImage.class) {
			if (memCache == null) {
				memCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
					@Override
					protected int sizeOf(String key, Bitmap bitmap) {
						return bitmap.getRowBytes() * bitmap.getHeight();
					}
				};
			}
		}
	}

	public void setOnImageLoadingListener(onImageLoading listener) {
		this.listener = listener;
	}

	public void setGetOriginalSize(boolean getOriginalSize) {
		this.getOriginalSize = getOriginalSize;
	}

	/** When set, a shown image view takes the height that keeps the bitmap's proportions. */
	public void setSetImageViewOriginalSize(boolean setImageViewOriginalSize) {
		this.setImageViewOriginalSize = setImageViewOriginalSize;
	}

	public void DisplayImage(String url, ImageView imageView) {
		display(url, imageView, track);
	}

	public void DisplayImage200(String url, ImageView imageView) {
		display(url, imageView, track200);
	}

	public void DisplayImage300(String url, ImageView imageView) {
		display(url, imageView, track300);
	}

	public static void clearTrackCache200() {
		track200.clear();
	}

	public static void clearTrackCache300() {
		track300.clear();
	}

	/** The cached file of url, decoded at the current size setting, or null. */
	public Bitmap getBitmapFromCacheFile(String url) {
		return decode(cacheFile(url), getOriginalSize);
	}

	/**
	 * The bitmap of url at the current size setting from the memory cache (as a copy, which the
	 * caller may recycle), else from the file cache; null if neither has it.
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bmp = memCache.get(key(url, getOriginalSize));
		if (bmp != null) {
			return bmp.copy(Bitmap.Config.ARGB_8888, false);
		}
		return getBitmapFromCacheFile(url);
	}

	/** Forgets url in both caches, so it is downloaded again next time. */
	public void clearCacheFile(String url) {
		memCache.remove(key(url, true));
		memCache.remove(key(url, false));
		cacheFile(url).delete();
	}

	public void clearMemCache() {
		memCache.evictAll();
	}

	/** Empties the memory cache and deletes every cached file. */
	public void clearCache() {
		memCache.evictAll();
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void display(final String url, final ImageView imageView, final Map<ImageView, String> views) {
		if (url == null || url.length() == 0) {
			views.remove(imageView);
			notifyListener(false);
			return;
		}
		views.put(imageView, url);
		final boolean original = getOriginalSize;
		Bitmap bmp = memCache.get(key(url, original));
		if (bmp != null) {
			show(imageView, bmp);
			notifyListener(true);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url, original);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Dropped when the view now shows another URL or its list forgot it.
						if (!url.equals(views.get(imageView))) {
							return;
						}
						if (loaded != null) {
							show(imageView, loaded);
						}
						notifyListener(loaded != null);
					}
				});
			}
		});
	}

	private Bitmap load(String url, boolean original) {
		File file = cacheFile(url);
		Bitmap bmp = decode(file, original);
		if (bmp == null) {
			download(url, file);
			bmp = decode(file, original);
		}
		if (bmp != null) {
			memCache.put(key(url, original), bmp);
		}
		return bmp;
	}

	private void download(String url, File file) {
		File part = null;
		HttpURLConnection conn = null;
		try {
			// Written under a name of its own and renamed when complete, so a file in the cache is
			// always whole even when two loads of one URL overlap.
			part = File.createTempFile("load", ".part", cacheDir);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setInstanceFollowRedirects(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				DLog.e(TAG, "HTTP " + conn.getResponseCode() + ": " + url);
				return;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			part.renameTo(file);
		} catch (Exception e) {
			DLog.e(TAG, "download failed: " + url + " " + e);
		} finally {
			if (part != null) {
				part.delete();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private Bitmap decode(File file, boolean original) {
		if (!file.exists()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			if (!original) {
				options.inJustDecodeBounds = true;
				decodeStream(file, options);
				options.inSampleSize = ProcessExent.getInstance().calculateInSampleSize(options, REDUCED_SIZE, REDUCED_SIZE);
				options.inJustDecodeBounds = false;
			}
			return decodeStream(file, options);
		} catch (Throwable e) {
			DLog.e(TAG, "decode failed: " + file + " " + e);
			return null;
		}
	}

	private static Bitmap decodeStream(File file, BitmapFactory.Options options) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private void show(ImageView imageView, Bitmap bmp) {
		imageView.setImageBitmap(bmp);
		if (setImageViewOriginalSize) {
			imageView.setAdjustViewBounds(true);
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			if (lp != null) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				imageView.setLayoutParams(lp);
			}
		}
	}

	private void notifyListener(boolean success) {
		if (listener != null) {
			if (success) {
				listener.onImageLoadingSuccess();
			} else {
				listener.onImageLoadingFail();
			}
		}
	}

	private File cacheFile(String url) {
		return new File(cacheDir, Integer.toHexString(url.hashCode()));
	}

	private static String key(String url, boolean original) {
		return original ? url + "#original" : url;
	}
}
