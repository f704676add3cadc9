package jp.co.seltador.menuranking.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

import jp.co.seltador.menuranking.command.model.Circle;

/**
 * Photo-editing state shared by A120_CropImage and A120_EditPhoto (one instance, getInstance()).
 * createScaleBitmap makes the source: the crop of the picture, scaled to the edit frame. Every
 * DrawBitmapBlur renders the result (getBitmap) from that source again: rotation (setImageAngle
 * adds to the angle), then light, then contrast (a table per contrast level), then, when asked
 * for and focus is enabled, either the blur outside the focus circle around setCenter, or with
 * shading on the darkening outside the focus circles (addCircle). Circle centres and the centre
 * are in pixels of the rendered bitmap; a focus value f (0..100, the radius slider) is a radius
 * of f / 200 of the bitmap's shorter side, see focusRadius. Methods are synchronized, because the
 * screens call them from a worker thread and the UI thread.
 */
public class ProcessExent {

	private static final int BLUR_PASSES = 3;
	private static final float SHADE = 0.45f;

	private static ProcessExent instance;

	private Bitmap resized;
	private Bitmap bitmap;
	private Vector<Circle> circles = new Vector<Circle>();
	private int angle = 0;
	private int contrastColor = 0;
	private int[] contrastTable = identityTable();
	private boolean enableFocus = false;
	private boolean shading = false;
	private int centerX = -1;
	private int centerY = -1;
	/** Blurred copy of base, kept while angle, light and contrast stay the same. */
	private int[] blurred;
	private String blurredKey;

	public static synchronized ProcessExent getInstance() {
		if (instance == null) {
			instance = new ProcessExent();
		}
		return instance;
	}

	/** Radius in pixels of focus value f on a bitmap whose shorter side is size. */
	public static float focusRadius(int focus, int size) {
		return focus * size / 200f;
	}

	public static Bitmap createRotateBitmap(Bitmap src, int orientation) {
		Matrix m = new Matrix();
		m.postRotate(orientation);
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
	}

	/** Largest power of two that keeps the decoded size at least reqWidth x reqHeight. */
	public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int sample = 1;
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
			sample *= 2;
		}
		return sample;
	}

	/**
	 * Makes the source from the part rect of src (all of src when rect is empty), scaled to
	 * width x height. src itself is neither kept nor recycled.
	 */
	public synchronized void createScaleBitmap(Bitmap src, int width, int height, Rect rect) {
		Rect part = (rect == null || rect.isEmpty()) ? new Rect(0, 0, src.getWidth(), src.getHeight()) : rect;
		resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(resized).drawBitmap(src, part, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		bitmap = resized;
		blurredKey = null;
	}

	public synchronized Bitmap getReziedBitmap() {
		return resized;
	}

	public synchronized Bitmap getBitmap() {
		return bitmap;
	}

	public synchronized void setBitmap(Bitmap bmp) {
		bitmap = bmp;
	}

	/**
	 * Drops both bitmaps; circles, angle and focus settings stay. The bitmaps are not recycled:
	 * the screens recycle those they showed.
	 */
	public synchronized void clearImage() {
		resized = null;
		bitmap = null;
		blurred = null;
		blurredKey = null;
	}

	/** The result goes back to the unedited source: no rotation, light or contrast. */
	public synchronized void resetandinitImage() {
		angle = 0;
		contrastColor = 0;
		contrastTable = identityTable();
		if (resized != null) {
			bitmap = resized.copy(Bitmap.Config.ARGB_8888, true);
		}
	}

	public synchronized void setImageAngle(int add) {
		angle = ((angle + add) % 360 + 360) % 360;
	}

	public synchronized int getImageAngle() {
		return angle;
	}

	/** Contrast level 0 (none) .. 48; each level stretches the tones around the middle grey. */
	public synchronized void createContrastTable(int color) {
		contrastColor = color;
		float factor = (259f * (color + 255)) / (255f * (259 - color));
		for (int i = 0; i < 256; i++) {
			contrastTable[i] = clamp(Math.round(factor * (i - 128) + 128));
		}
	}

	/** The result becomes src with light (-128..127, added to each channel) and contrast. */
	public synchronized void changeLightandContrast(Bitmap src, int light) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		applyLightAndContrast(px, light);
		bitmap = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	public synchronized void setEnableFocus(boolean enable) {
		enableFocus = enable;
	}

	public synchronized void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}

	public synchronized void isShading(boolean isShading) {
		shading = isShading;
	}

	/** Focus off, shading off, centre back to the middle. */
	public synchronized void clearFocusData() {
		enableFocus = false;
		shading = false;
		centerX = -1;
		centerY = -1;
		blurred = null;
		blurredKey = null;
	}

	public synchronized Vector<Circle> getArrayCircle() {
		return circles;
	}

	public synchronized void setArrayCircle(Vector<Circle> arrayCircle) {
		circles = new Vector<Circle>(arrayCircle);
	}

	public synchronized void addCircle(Circle circle) {
		circles.add(circle);
	}

	public synchronized void clearCircles() {
		circles.clear();
	}

	/** Computes the blurred image for the current angle, light 0 and contrast ahead of a render. */
	public synchronized void prepareFocusData() {
		if (resized != null) {
			Bitmap rotated = rotated();
			blurred(base(rotated, 0), rotated.getWidth(), 0);
		}
	}

	/**
	 * Renders the result from the source with the current angle, the given light and contrast
	 * level and, if withFocus and focus is enabled, the focus effect of radius value focus.
	 */
	public synchronized void DrawBitmapBlur(int focus, int light, int color, boolean withFocus) {
		if (resized == null) {
			return;
		}
		if (color != contrastColor) {
			createContrastTable(color);
		}
		Bitmap rotated = rotated();
		int w = rotated.getWidth();
		int h = rotated.getHeight();
		int[] px = base(rotated, light);
		if (withFocus && enableFocus) {
			float size = Math.min(w, h);
			if (shading) {
				shade(px, w, h, size);
			} else {
				int[] soft = blurred(px, w, light);
				float cx = centerX < 0 ? w / 2f : centerX;
				float cy = centerY < 0 ? h / 2f : centerY;
				float r = focusRadius(focus, (int) size);
				float edge = Math.max(r * 0.3f, size * 0.02f);
				for (int y = 0; y < h; y++) {
					for (int x = 0; x < w; x++) {
						float dx = x - cx, dy = y - cy;
						float d = (float) Math.sqrt(dx * dx + dy * dy);
						if (d > r) {
							int i = y * w + x;
							px[i] = mix(px[i], soft[i], Math.min(1f, (d - r) / edge));
						}
					}
				}
			}
		}
		bitmap = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
	}

	private Bitmap rotated() {
		return angle == 0 ? resized : createRotateBitmap(resized, angle);
	}

	/** Pixels of the rotated source with light and contrast applied. */
	private int[] base(Bitmap rotated, int light) {
		int w = rotated.getWidth();
		int h = rotated.getHeight();
		int[] px = new int[w * h];
		rotated.getPixels(px, 0, w, 0, 0, w, h);
		applyLightAndContrast(px, light);
		return px;
	}

	private int[] blurred(int[] px, int w, int light) {
		String key = angle + "/" + light + "/" + contrastColor;
		if (blurred == null || !key.equals(blurredKey)) {
			int h = px.length / w;
			int radius = Math.max(2, Math.min(w, h) / 60);
			blurred = px.clone();
			int[] tmp = new int[px.length];
			for (int pass = 0; pass < BLUR_PASSES; pass++) {
				boxBlur(blurred, tmp, w, h, radius, true);
				boxBlur(tmp, blurred, w, h, radius, false);
			}
			blurredKey = key;
		}
		return blurred;
	}

	/** Darkens everything outside the union of the circles; nothing without circles. */
	private void shade(int[] px, int w, int h, float size) {
		if (circles.isEmpty()) {
			return;
		}
		float edge = size * 0.03f;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float out = 1f;
				for (Circle c : circles) {
					float dx = x - c.getX(), dy = y - c.getY();
					float d = (float) Math.sqrt(dx * dx + dy * dy) - focusRadius(c.getR(), (int) size);
					out = Math.min(out, Math.max(0f, d / edge));
				}
				if (out > 0f) {
					int i = y * w + x;
					px[i] = mix(px[i], 0xFF000000, out * SHADE);
				}
			}
		}
	}

	private void applyLightAndContrast(int[] px, int light) {
		for (int i = 0; i < px.length; i++) {
			int c = px[i];
			int r = contrastTable[clamp(((c >> 16) & 0xFF) + light)];
			int g = contrastTable[clamp(((c >> 8) & 0xFF) + light)];
			int b = contrastTable[clamp((c & 0xFF) + light)];
			px[i] = (c & 0xFF000000) | (r << 16) | (g << 8) | b;
		}
	}

	/** One box-blur pass along rows (horizontal) or columns, from src into dst. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int div = radius * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			for (int k = -radius; k <= radius; k++) {
				int c = src[start + Math.min(Math.max(k, 0), len - 1) * step];
				sa += c >>> 24; sr += (c >> 16) & 0xFF; sg += (c >> 8) & 0xFF; sb += c & 0xFF;
			}
			for (int k = 0; k < len; k++) {
				dst[start + k * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
				int in = src[start + Math.min(k + radius + 1, len - 1) * step];
				int out = src[start + Math.max(k - radius, 0) * step];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
				sg += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
				sb += (in & 0xFF) - (out & 0xFF);
			}
		}
	}

	private static int mix(int a, int b, float t) {
		int r = Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
		int g = Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
		int bl = Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
		return (a & 0xFF000000) | (r << 16) | (g << 8) | bl;
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : (v > 255 ? 255 : v);
	}

	private static int[] identityTable() {
		int[] t = new int[256];
		for (int i = 0; i < 256; i++) {
			t[i] = i;
		}
		return t;
	}
}
