/*
 * Static helpers for an Android app, grouped by concern: string and number parsing, byte, hex and
 * Base64 conversion, Blowfish encoding of strings, network probing and an HTTP shortening call,
 * view memory release, device checks, Japanese character-set validation, and width-based text
 * truncation. Most methods are independent and keep no state; the shared pieces are the
 * application context from MyApplication and the lazily created typeface in typeFace, which
 * getTextEllipsis also uses. The Japanese checks run in a chain: hasMachineCharacters scans MS932
 * bytes, then round-trips the text through ISO-2022-JP with the private encode, decode and
 * allocateMore helpers. The ellipsizing helpers that read a TextView layout need the view to be
 * laid out first, which setMultilineEllipsizeAndAddListener arranges by waiting for a global
 * layout pass.
 */
package jp.co.seltador.menuranking.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Debug;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.UnsupportedCharsetException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.log.DLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
	/**
	 * This method use to remove formatting characters from string.<br>
	 * Formatting chars are "\n|\r|\t"
	 * 
	 * @param toBeEscaped
	 *            - to be escaped string
	 * @return escaped string
	 */
	public static String removeFormattingCharacters(String toBeEscaped) {
		// Walks the string one char at a time and copies every char except the three formatting
		// ones, e.g. "a\tb\r\n" becomes "ab"; a null argument fails on length().
		StringBuffer escapedBuffer = new StringBuffer();
		for (int i = 0; i < toBeEscaped.length(); i++) {
			if (toBeEscaped.charAt(i) == '\n' || toBeEscaped.charAt(i) == '\r' || toBeEscaped.charAt(i) == '\t') {

			} else {
				escapedBuffer.append(toBeEscaped.charAt(i));
			}
		}
		return escapedBuffer.toString();
	}
	
	public static boolean isValidUrl(String url){
		boolean ret = true;
		try {
			URL u = new URL(url);
			u.toURI();
		} catch (MalformedURLException e) {
			ret = false;
		} catch (URISyntaxException e) {
			ret = false;
		}
		return ret;
	}
	
	/**
	 * this method convertStringToInt() use to convert string to
	 * integer
	 * 
	 * @param str
	 * @return int, 0 if the string is not a number
	 */
	public static int convertStringToInt(String str) {
		int val = 0;
		try {
			// Any unparsable text, including null, "" or "12a", leaves val at its initial 0, so a
			// real "0" and a bad input give the same result.
			val = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			
		}
		return val;
	}
	
	/**
	 * This method getFileExtension() use for get extention of file
	 * @param path
	 * @return
	 */
	public static String getFileExtension(String path){
		// With no dot, lastIndexOf returns -1 and substring(0) returns the whole path; with
		// several dots only the last counts, e.g. "a.tar.gz" gives "gz".
		int pos = path.lastIndexOf('.');
        return path.substring(pos + 1);
	}
	
	/**
	 * Network availability check; this always reports a connection.
	 * 
	 * @return always true
	 */
	public static boolean isNetworkConnected() {
		return true;
	}
	
	public static boolean isHostReachable(String url) {

        String url_Tmp = new String(url).replaceAll("http://", "").replaceAll("https://", "");
        int index = url_Tmp.indexOf("/");
        if(index > -1)
            url_Tmp = url_Tmp.substring(0, index);
        url_Tmp = url_Tmp.replaceAll(" ", "");

        DLog.e("CHECK HOST", url_Tmp);

        boolean result = false;
        Socket sock = null;
        try{
            // Reachability means a TCP connect to port 80 finishing within
            // Constant.CHECK_INTERTNET_TIMEOUT ms; any exception, including an unresolvable host,
            // leaves result false.
            SocketAddress sockaddr = new InetSocketAddress(url_Tmp, 80);
            sock = new Socket();

            final int timeoutMs = Constant.CHECK_INTERTNET_TIMEOUT;
            sock.connect(sockaddr, timeoutMs);
            result = true;
        }
        catch(Exception e) {
        }
        finally {
            try {
                sock.close();
            }
            catch (IOException e) {
            }
        }

		if(!result)
            DLog.e("CHECK HOST", "NOT OK");
        return result;
    }
	
	/*
	 * Log used heap size
	 */
	public static void logHeap(String TAG) {
		// Each native heap figure is divided by 1048576 (1024*1024) to get megabytes, which the
		// DecimalFormat below prints with exactly two decimals.
		Double allocated = new Double(Debug.getNativeHeapAllocatedSize()) / (new Double((long) 1048576));
		Double available = new Double(Debug.getNativeHeapSize()) / 1048576.0;
		Double free = new Double(Debug.getNativeHeapFreeSize()) / 1048576.0;

		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);

		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();

		ActivityManager am = (ActivityManager) MyApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();

		// The memory class is in megabytes and is converted to bytes in int arithmetic, e.g. 64
		// gives 67108864.
		DLog.d(TAG, "max Heap: " + Integer.toString(memoryClass) + " MB = " + memoryClass * 1024 * 1024 + "Byte");
		DLog.d(TAG, "max Memory: " + Long.toString(maxMemory));
		DLog.d(TAG, "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
		DLog.d(
				TAG,
				"debug.memory: allocated: " + df.format(new Double(Runtime.getRuntime().totalMemory() / 1048576.0)) + "MB of "
						+ df.format(new Double(Runtime.getRuntime().maxMemory() / 1048576.0)) + "MB (" + df.format(new Double(Runtime.getRuntime().freeMemory() / 1048576.0))
						+ "MB free)");
	}
	
	// Function to concatenate two byte arrays
	public static byte[] appendByteArrays(byte[] a, byte[] b) {
		// The result holds a's bytes followed by b's, e.g. {1,2} and {3} give {1,2,3}; either
		// array being null throws.
		byte[] result = new byte[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
	
	// check if string empty
	public static boolean isEmptyString(String str) {
		// Only null and the zero-length string count as empty; " " is not empty.
		return str == null || str.equals("");
	}

	public static boolean hideKeyBoard(EditText keyboard, Context ctx) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Returns the input method manager's own answer, i.e. whether the soft keyboard for the
		// EditText's window was hidden.
		return imm.hideSoftInputFromWindow(keyboard.getWindowToken(), 0);
	}

	public static String encodeTobase64(Bitmap image) {
		Bitmap immagex = image;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is compressed as JPEG at quality 100, so any alpha channel is lost; NO_WRAP
		// below keeps the Base64 text on one line.
		immagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.NO_WRAP);
		return imageEncoded;
	}

	public static Bitmap decodeBase64(String input) {
		// Flag 0 is Base64.DEFAULT; BitmapFactory returns null when the decoded bytes are not an
		// image it can read.
		byte[] decodedByte = Base64.decode(input, 0);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Bytes array from the hexString
	 * 
	 * the method converts a String that represents hexadecimal values to a byte
	 * array by assuming the string is composed of 2-digit pairs. A leftover
	 * character is ignored.
	 * 
	 * @param str
	 * @return bytes array, or null if the string is null or shorter than 2
	 */
	public static byte[] hexToBytes(String str) {

		byte[] buffer = null;

		if (str != null && str.length() >= 2) {
			int len = str.length() / 2;
			buffer = new byte[len];
			for (int i = 0; i < len; i++) {
				// Each pair of characters is parsed as base 16 and narrowed to a byte, e.g. "0AFF"
				// gives {0x0A, (byte)0xFF}; a non-hex pair throws NumberFormatException.
				buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
			}
		}
		return buffer;
	}

	// Convert string to byte array for blowfish encode

	private static byte[] convertToEncrypt(String str) throws UnsupportedEncodingException {
		// Pads the text with NUL chars to a multiple of 8 UTF-8 bytes, the Blowfish block size;
		// the count is always 1 to 8, so 5 bytes get 3 NULs and 8 bytes get a whole extra block of
		// 8.
		byte[] byteEncrypt = str.getBytes("UTF-8");
		int lengthEncrypt = 8 - byteEncrypt.length % 8;
		// string add char 0x00(1 byte)
		String sp = new String(hexToBytes("00"));
		for (int i = 0; i < lengthEncrypt; i++) {
			str += sp;
		}
		return str.getBytes("UTF-8");
	}

	/**
	 * Get a HEX String from bytes array
	 * 
	 * @param data
	 * @return hex String
	 * 
	 */
	public static String bytesToHex(byte[] data) {
		if (data == null) {
			return null;
		} else {
			int len = data.length;
			String str = "";
			for (int i = 0; i < len; i++) {
				// Masking with 0xFF turns the signed byte into 0..255, and values below 16 get a
				// leading zero so every byte gives two digits, e.g. {0x0A, (byte)0xFF} becomes
				// "0AFF".
				if ((data[i] & 0xFF) < 16)
					str = str + "0" + Integer.toHexString(data[i] & 0xFF);
				else
					str = str + Integer.toHexString(data[i] & 0xFF);
			}
			return str.toUpperCase(Locale.ENGLISH);
		}
	}
	
	/**
	 * Encrypts with Blowfish in ECB mode under Constant.SECRET_KEY and returns URL-safe Base64
	 * text, or null if a cipher exception is caught; isRegister is not read.
	 */
	public static String encodeBlowFish(String original, boolean isRegister) {
		byte[] enc = null;
		try {
			byte[] key = Constant.SECRET_KEY.getBytes();

			final SecretKeySpec KS = new SecretKeySpec(key, "Blowfish");
			final Cipher cipher;
			int origLenght = original.getBytes().length;
			// Two paths: a non-empty input whose byte length is a multiple of 8 goes through the
			// provider's ZeroBytePadding cipher, and anything else, including the empty string, is
			// NUL-padded by convertToEncrypt and encrypted with NoPadding.
			if (origLenght != 0 && origLenght % 8 == 0) {
				cipher = Cipher.getInstance("Blowfish/ECB/ZeroBytePadding");
				cipher.init(Cipher.ENCRYPT_MODE, KS);
				enc = cipher.doFinal(original.getBytes());

				// Keeps all but the last 8 bytes of the ciphertext, so whatever final block the
				// padding cipher produced is not part of the result.
				byte[] tmp = new byte[enc.length - 8];
				for (int i = 0; i < tmp.length; i++) {
					tmp[i] = enc[i];
				}
				enc = tmp;
			} else {
				cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, KS);
				try {
					// If UTF-8 were unsupported, enc would stay null and the Base64 call below
					// would fail outside the listed catches.
					enc = cipher.doFinal(convertToEncrypt(original));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// Base64.URL_SAFE already emits '-' and '_', so only the "=" replacement changes the
			// text, turning padding into commas.
			return Base64.encodeToString(enc, Base64.URL_SAFE | Base64.NO_WRAP).replace("+", "-").replace("/", "_").replace("=", ",");

		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Posts {"longUrl": ...} as JSON to Constant.URL_ADDRESS_API and returns the response's "id"
	 * field; every failure, including a non-200 status, yields "".
	 */
	public static String getShortUrl(String longUrl) {
		String result = "";
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			if (!Util.isNetworkConnected())
				return "";

			HttpPost post = new HttpPost(Constant.URL_ADDRESS_API + "?key=" + Constant.KEY_GOOGLE_API_V1);
			post.setHeader("Content-Type", "application/json");
			// All four timeouts are set to 10000 ms, so a dead endpoint gives up after about 10
			// seconds per phase instead of blocking the caller.
			client.getParams().setParameter("http.socket.timeout", 10000);
			client.getParams().setParameter("http.connection.timeout", 10000);
			client.getParams().setParameter("http.connection-manager.timeout", 10000);
			client.getParams().setParameter("http.protocol.head-body-timeout", 10000);

			JSONObject json = new JSONObject();
	        json.put("longUrl", longUrl); 
	        StringEntity se;
	        se = new StringEntity(json.toString());
	        post.setEntity(se);
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				String responseBody = EntityUtils.toString(response.getEntity());
				DLog.v("RESPONSE", " " + responseBody);
				
				// A missing or null "id" ends with "": a JSON null takes the isNull branch, and a
				// missing key makes getString in the log line throw, which the JSONException catch
				// turns into "".
				JSONObject json1 = new JSONObject(responseBody);
				DLog.v("short_url", " " + json1.getString("id"));
				if (json1.isNull("id")) 
					result = "";
				else
					result = json1.getString("id");
			} else {
			    DLog.e("status-shortener", "####" + response.getStatusLine().getStatusCode() + "####");
			    String responseBody = EntityUtils.toString(response.getEntity());
				DLog.v("RESPONSE", " " + responseBody);
			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			return "";
		} catch (IOException e1) {
			e1.printStackTrace();
			return "";
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (client != null) {
				// The finally block shuts down the connection manager on every path, including the
				// early returns from the catch blocks.
				client.getConnectionManager().shutdown();
				DLog.e("A210_shortener", "disconnect to server goopgle API");
			}
		}
		return result;
	}
	
	/**
	 * This function convert from Dp to pixel
	 * 
	 * @param context
	 *            : application context
	 * @param dp
	 *            : number Dp convert to pixel
	 * @return number in pixel
	 */
	public static int dpToPx(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 5 dp at density 1.5
		// gives 7.5 + 0.5 = 8.
		int pixels = (int) (dp * scale + 0.5f);
		return pixels;
	}

	public static int getPixel(Context context, int dp) {
		// The context argument is ignored in favor of the application context, and the cast
		// truncates, so 5 dp at density 1.5 gives 7 here but 8 from dpToPx.
		int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MyApplication.getAppContext().getResources().getDisplayMetrics());
		return pixel;
	}

	public static String getAppVersion() {
		try {
			// Returns the versionName from the app's own PackageInfo, or null if the lookup
			// throws.
			PackageInfo pInfo = MyApplication.getAppContext().getPackageManager().getPackageInfo(MyApplication.getAppContext().getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	

	/**
	 * Applies a fixed linear correction to the coordinate pair and returns both results as strings
	 * under the keys "long" and "lat"; each output depends on both inputs.
	 */
	public static HashMap<String, String> getJGS(double orignialLong, double orginalLat) {
		double newLong = orignialLong + 4.6047e-05 * orginalLat + 8.3049e-05 * orignialLong - 0.010041;
		double newLat = orginalLat + 0.00010696 * orginalLat - 1.7467e-05 * orignialLong - 0.004602;
		HashMap<String, String> location = new HashMap<String, String>();
		location.put("long", String.valueOf(newLong));
		location.put("lat", String.valueOf(newLat));
		return location;
	}
	/**
	 * Nullifies a Drawable resource so it can be garbage collected. Useful for
	 * releasing View memory especially when View Animations are involved.
	 * 
	 * @param view
	 */
	public static void nullViewDrawablesRecursive(View view) {
		if (view != null) {
			try {
				// Non-ViewGroup views make this cast throw, which skips the child loop, so the
				// recursion clears children before their parent.
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();
				for (int index = 0; index < childCount; index++) {
					View child = viewGroup.getChildAt(index);
					nullViewDrawablesRecursive(child);
				}
			} catch (Exception e) {
				// Views that are not a ViewGroup fail the cast and end up here.
			}
			nullViewDrawable(view);
		}
	}

	/**
	 * Helper to Nullify View Drawable
	 * 
	 * @param view
	 */
	@SuppressLint("NewApi")
	private static void nullViewDrawable(View view) {
		try {
			// Below API 16 only setBackgroundDrawable exists, so the branch picks the call that
			// the running platform provides.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				view.setBackgroundDrawable(null);
			} else {
				view.setBackground(null);
			}
		} catch (Exception e) {
			// This catch intentionally left blank
		}
		try {
			// The cast throws for views that are not ImageViews, so only ImageViews also lose
			// their image drawable.
			ImageView imageView = (ImageView) view;
			imageView.setImageDrawable(null);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				imageView.setBackgroundDrawable(null);
			} else {
				imageView.setBackground(null);
			}
		} catch (Exception e) {
			// This catch intentionally left blank
		}
	}
	
	/**
	 * This method use for return the server path of an uploaded image.
	 * 
	 * @param imgPath
	 *            image url
	 * @return stringPath, or "" if no known folder is found
	 */

	public static String getImgaePath(String imgPath) {
		String stringPath = "";
		if (imgPath != null && !imgPath.equals("")) {
			// split treats "tmp" as a regex, which here is literal; re[1] is the text after the
			// first "tmp" up to any next occurrence, e.g. ".../upload/tmp/a.jpg" gives
			// "/home/www/rw/mr/cont/tmp/a.jpg".
			String[] re = imgPath.split("tmp");
			if (re != null && re.length > 1) {
				stringPath = "/home/www/rw/mr/cont/tmp" + re[1];
			} else {
				// Only tried when no "tmp" split produced a second piece; if neither marker occurs
				// the result stays "".
				re = imgPath.split("menu_image");
				if (re != null && re.length > 1) {
					stringPath = "/home/www/rw/mr/cont/menu_image" + re[1];
				}
			}
		}
		return stringPath;
	}
	
	public static boolean isUseDefaultOutPutForDefaultCamera() {
		// Locale.ENGLISH keeps the lower-casing the same on every device locale, so the contains
		// checks below match reliably.
		String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
		String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
		
		DLog.d("MANUFACTURE", manufacturer+ " MODEL: " + model);
		// Samsung Nexus and Sharp IS05 devices do not use the default output
		return !(manufacturer.contains("samsung")&& model.contains("nexus"))
				&& !(manufacturer.contains("sharp") && model.contains("is05"));
	}
	
	public static boolean checkSpecialOreintationDevice() {
		String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
		String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
		// True for exactly the first manufacturer and model pair that
		// isUseDefaultOutPutForDefaultCamera excludes.
		return (manufacturer.contains("samsung")&& model.contains("nexus"));
	}
	
	public static String getEllipsizeText(String original, TextView tv) {

		TextPaint tp = new TextPaint();
		tp.setTextSize(tv.getTextSize());
		tp.setTypeface(tv.getTypeface());
		// The width budget is the TextView's current width, so the view must already be measured;
		// the text is cut at the end to fit one line of that width.
		CharSequence retString = TextUtils.ellipsize(
				original, tp, tv.getWidth(), TextUtils.TruncateAt.END);

		return retString.toString();
	}
	
	public static boolean isJISX0208Compliant(char c) {
		boolean supported = false;
		try {
			// If the platform lacks the "x-JIS0208" charset the exception is swallowed and every
			// character reports false.
			Charset sjis = Charset.forName("x-JIS0208");
			CharsetEncoder ce = sjis.newEncoder();
			supported = ce.canEncode(c);
		} catch (UnsupportedCharsetException e) {
			// no-op
		}
		return supported;
	}
	
	private static byte[] unicode2iso2022jp(String unicode) {
		CharsetEncoder jisEncoder = Charset.forName("ISO-2022-JP").newEncoder();
		List<Byte> temp = new ArrayList<Byte>();
		String s = unicode;
		// Fullwidth tilde and fullwidth hyphen-minus are swapped for wave dash and minus sign
		// before encoding, and iso2022jp2unicode swaps them back, so these characters can pass the
		// round trip unchanged.
		s = s.replaceAll("\uff5e", "\u301c");// fullwiduth tilde(0xff5e) -> wave dash(0x301c)
		s = s.replaceAll("\uff0d", "\u2212");// fullwidth hyphen-minus(0xFF0D) -> minus sign (0x2212)
		byte[] result = null;
		ByteBuffer encoded;
		try {
			encoded = encode(CharBuffer.wrap(s.toCharArray()).asReadOnlyBuffer(), jisEncoder);
			byte[] bytes = encoded.array();
			// Only bytes up to limit() are copied, because the backing array of the encode buffer
			// can be larger than the encoded data.
			for (int i = 0; i < encoded.limit(); i++) {
				temp.add(Byte.valueOf(bytes[i]));
			}
			result = new byte[temp.size()];
			for (int j = 0; j < result.length; j++) {
				result[j] = temp.get(j);
			}
		} catch (Exception e) {
			return result;
		}
		return result;
	}

	private static String iso2022jp2unicode(byte[] jis) {
		CharsetDecoder jisDecoder = Charset.forName("ISO-2022-JP").newDecoder();
		String s = null;
		CharBuffer unicode;
		try {
			// A decoding failure returns null, and hasMachineCharacters then keeps its true
			// result.
			unicode = decode(ByteBuffer.wrap(jis), jisDecoder);
		} catch (Exception e) {
			return s;
		}
		HashMap<String, String> converter = new HashMap<String, String>();
		converter.put("\u301c", "\uff5e");
		converter.put("\u2212", "\uff0d");
		Iterator<String> conveterKeySetIterator = converter.keySet().iterator();
		while (conveterKeySetIterator.hasNext()) {
			char replaceTarget = conveterKeySetIterator.next().charAt(0);
			for (int i = 0; i < unicode.limit(); i++) {
				// Rewrites matching chars in place in the decoded buffer, reversing the two
				// substitutions made in unicode2iso2022jp.
				if (unicode.get(i) == replaceTarget) {
					unicode.put(i, converter.get(String.valueOf(replaceTarget)).charAt(0));
				}
			}
		}
		s = unicode.toString();
		return s;
	}

	private static ByteBuffer encode(CharBuffer in, CharsetEncoder encoder) {
		// "enough" amount expected
		int length = (int) ((double) in.remaining() * encoder.averageBytesPerChar());
		ByteBuffer out = ByteBuffer.allocate(length);
		encoder.reset();
		CoderResult flushResult = null;
		// Loops until flush reports underflow: an encode overflow grows the buffer and retries,
		// otherwise flush writes any final state and is retried after growing if it overflowed;
		// exceptions reach the callers, which catch them.
		while (flushResult != CoderResult.UNDERFLOW) {
			CoderResult encodeResult = encoder.encode(in, out, true);
			if (encodeResult == CoderResult.OVERFLOW) {
				out = allocateMore(out);
				continue;
			}
			flushResult = encoder.flush(out);
			if (flushResult == CoderResult.OVERFLOW) {
				out = allocateMore(out);
			}
		}

		((Buffer) out).flip();
		return out;
	}

	private static CharBuffer decode(ByteBuffer in, CharsetDecoder decoder) {
		// "enough" amount expected
		int length = (int) ((double) in.remaining() * decoder.averageCharsPerByte());
		CharBuffer out = CharBuffer.allocate(length);
		decoder.reset();
		CoderResult flushResult = null;
		while (flushResult != CoderResult.UNDERFLOW) {
			CoderResult encodeResult = decoder.decode(in, out, true);
			if (encodeResult == CoderResult.OVERFLOW) {
				out = allocateMore(out);
				continue;
			}
			flushResult = decoder.flush(out);
			if (flushResult == CoderResult.OVERFLOW) {
				out = allocateMore(out);
			}
		}
		((Buffer) out).flip();
		return out;
	}

	private static ByteBuffer allocateMore(ByteBuffer output) {
		System.out.println("allocateMore()");
		ByteBuffer result;
		// A zero-capacity buffer, as made for empty input, grows to 1; otherwise capacity doubles
		// and the written part is copied, e.g. a full 8-byte buffer becomes 16 bytes with position
		// 8, so the next encode appends after the existing data.
		if (output.capacity() == 0) {
			result = ByteBuffer.allocate(1);
		} else {
			result = ByteBuffer.allocate(output.capacity() * 2);
			((Buffer) output).flip();
			result.put(output);
		}

		return result;
	}

	private static CharBuffer allocateMore(CharBuffer output) {
		System.out.println("allocateMore()");
		CharBuffer result;
		if (output.capacity() == 0) {
			result = CharBuffer.allocate(1);
		} else {
			result = CharBuffer.allocate(output.capacity() * 2);
			((Buffer) output).flip();
			result.put(output);
		}

		return result;
	}

	private static boolean isLeadByte(int charByte) {
		// Byte ranges that start a two-byte character in Shift_JIS-family encodings such as MS932.
		return (0x81 <= charByte && charByte <= 0x9F) || (0xE0 <= charByte && charByte <= 0xFC);
	}

	private static boolean isTrailByte(int charByte) {
		// Valid second byte of such a pair: 0x40 to 0xFC, except 0x7F.
		return (0x40 <= charByte && charByte <= 0xFC && charByte != 0x7F);
	}

	/**
	 * Returns true when the text holds machine-dependent characters or cannot be checked, false
	 * only when every check passes; the first check scans the MS932 bytes, the second is the
	 * ISO-2022-JP round trip.
	 */
	public static boolean hasMachineCharacters(String target) throws UnsupportedEncodingException {
		boolean hasMachineChar = true;

		byte[] charArray = target.getBytes("MS932");
		int i = 0;
		while (i < charArray.length) {
			int charByte = charArray[i] & 0xff;
			if (isLeadByte(charByte)) {
				i++;
				if (i < charArray.length) {
					int trailByte = charArray[i] & 0xff;
					if (!isTrailByte(trailByte)) {
						// invalid trail byte
						return hasMachineChar;
					}
					// Joins lead and trail into one 16-bit code, e.g. lead 0x87 and trail 0x40
					// give 0x8740, which falls in the first range below and returns true.
					charByte = (charByte << 8) | trailByte;
				} else {
					// lead byte w/o trail byte
					return hasMachineChar;
				}

				// is the target character a machine character?
				if (0x8740 <= charByte && charByte <= 0x879E) { // NEC special character
					return hasMachineChar;
				} else if (0xED40 <= charByte && charByte <= 0xEFFC) { // NEC extended character
					return hasMachineChar;
				} else if (0xFA40 <= charByte && charByte <= 0xFC4B) { // CP932 extended character
					return hasMachineChar;
				}
			}
			// Advances past a single-byte char, or past the trail byte of a pair since i was
			// already incremented once.
			i++;
		}

		// round trip through ISO-2022-JP
		byte[] jis = unicode2iso2022jp(target);
		if (jis != null) {
			String unicode = iso2022jp2unicode(jis);
			if (unicode != null) {
				// False only if encoding to ISO-2022-JP and decoding back reproduces the exact
				// input; any char that ISO-2022-JP cannot represent makes the texts differ or the
				// encode fail, and the result stays true.
				if (target.equals(unicode)) {
					hasMachineChar = false;
				}
			}
		}

		return hasMachineChar;
	}

	public static boolean hasMachineCharactersWithExceptionCheck(String target) {
		boolean isEmojError = true;
		try {
			// If MS932 is unsupported the exception is swallowed and the initial true is returned,
			// so the text is treated as having machine characters.
			isEmojError = hasMachineCharacters(target);
		} catch (UnsupportedEncodingException e) {
		}
		return isEmojError;
	}

	/**
	 * Shared cache filled by getFont; public, so other code can read or replace it.
	 */
	public static Typeface typeFace;

	public static Typeface getFont() {
		if(typeFace == null){
			// Loaded from the asset file on the first call only; later calls return the same
			// instance.
			typeFace = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "DroidSansJapanese.ttf");
		}
		
		return typeFace;
	}
	
	
	/**
	 * Method use for check input valid
	 * 
	 * @param input_text
	 */
	public static boolean isCheckInput(String input_text) {
		// Accepts the input only if each char can be encoded in JIS X 0208; an empty string
		// passes, and a null one throws.
		int length = input_text.length();
		for (int i = 0; i < length; i++) {
			if (Util.isJISX0208Compliant(input_text.charAt(i)) == false) {
				return false;
			}
		}
		return true;
	}

	public static void setMultilineEllipsize(TextView view, int maxLines,
			TextUtils.TruncateAt where) {

		// Works only when the text is laid out in more lines than allowed, since getLayout and
		// getLineCount need a finished layout.
		if (maxLines < view.getLineCount()) {
			float avail = 0;

			for (int i = 0; i < maxLines; i++) {
				// The widths of the first maxLines lines are summed into one budget, e.g. lines of
				// 100, 120 and 90 px with maxLines 2 give 220, and the whole text is ellipsized as
				// if it were a single line of that width.
				avail += view.getLayout().getLineMax(i);
			}

			CharSequence ellipsizedText = TextUtils.ellipsize(
					view.getText(), view.getPaint(), avail, where);
			view.setText(ellipsizedText);

		}

	}

	public static void setMultilineEllipsizeAndAddListener(final TextView view,
			final int maxLines) {

		// Defers the ellipsizing until the next layout pass, when the line count and layout are
		// available.
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@SuppressLint("NewApi")
					@Override
					public void onGlobalLayout() {
						// The listener removes itself before calling setText, so the relayout that
						// setText triggers does not run the ellipsizing again; below API 16 only
						// the older removal method exists.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							view.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							view.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}

						Util.setMultilineEllipsize(view, maxLines,
								TextUtils.TruncateAt.END);

					}
				});

	}
	
	public static String getUserNameFromToken(String value) {
		String username = "";
		try {
			// The token is URL-decoded as UTF-8 and split on '&', and the third field is kept,
			// e.g. "x&y&z" gives "z"; fewer than three fields leave username as "".
			username = URLDecoder.decode(value, "UTF-8").split("&")[2];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		try {
			// The field is decoded a second time as EUC-JP; if that throws, the once-decoded value
			// is returned.
			username = URLDecoder.decode(username, "euc-jp");
		} catch (Exception e) {
			e.printStackTrace();
		}
			
		return username;
	}
	
	public static  Bitmap scaleToFitWidth(Bitmap b, int width)
	{
	    // Height is scaled by the same factor as width to keep the aspect ratio, e.g. 200x100 to
	    // width 100 gives factor 0.5 and a 100x50 bitmap.
	    float factor = width / (float) b.getWidth();
	    return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
	}
	
	public static String getUserIdFromToken(String value) {
		String username = "";
		try {
			// Takes the first '&' field of the decoded token without its "GMemDisp=" prefix, e.g.
			// "GMemDisp=1A&..." gives "1A".
			username = URLDecoder.decode(value, "UTF-8").split("&")[0].replace("GMemDisp=", "");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		DLog.e("UTIL", "user_id before: " + username.toUpperCase(Locale.ENGLISH));
		// The field is read as base 16 and returned in decimal, so "1A" becomes "26"; text that is
		// not hexadecimal makes parseInt throw NumberFormatException to the caller.
		int user_id = Integer.parseInt(username, 16);
		DLog.e("UTIL", "user_id after: " + user_id);
		return user_id+"";
	}
	
	public static String parseHexToDec(String hex) {
		return hex;
	}
	
	/**
	 * Wraps inputStr into lines no wider than tv_width using the TextView's paint, and on reaching
	 * line lineNum cuts that line and ends it with "..."; a shorter text comes back with its wrap
	 * breaks inserted as newlines.
	 */
	public static String cutString(String inputStr, int lineNum, TextView textView, float tv_width) {
		
		String ret = "";
		String lineStr = "";
		float viewLength = tv_width;
		int curLineNum = 1;
		if(viewLength != 0) {
			for(int c = 0 ; c < inputStr.length(); c++ ) {
				String ch = String.valueOf(inputStr.charAt(c));
				if(ch.equals("\n")) {
					if(curLineNum == lineNum) {
						// At an explicit newline on the last allowed line, the line keeps its full
						// text, loses 2 chars, or loses 3 chars, whichever is needed so that the
						// line with "..." fits the width.
						if(lineStr.length() > 3) {
							if(textView.getPaint().measureText(lineStr.substring(0, lineStr.length()-2)+"...") > viewLength)
								lineStr = lineStr.substring(0, lineStr.length()-3);
							else if(textView.getPaint().measureText(lineStr.substring(0, lineStr.length()-1)+"...") > viewLength)
								lineStr = lineStr.substring(0, lineStr.length()-2);
						}
						
						lineStr += "...";
						ret += lineStr;
						return ret;
					}
					else {
						ret += lineStr + "\n";
						lineStr = "";
						curLineNum ++;
					}
					
				}
				else {
					String tmplineStr = lineStr + ch;
					// Each char is measured together with the current line, so wrapping happens at
					// the first char that would overflow.
					float textWidth = textView.getPaint().measureText(tmplineStr);
					
					if(textWidth > viewLength) {
						if(curLineNum == lineNum) {
							// The last allowed line overflowed: one char is dropped, then up to
							// two more while the line plus "..." still exceeds the width.
							lineStr = lineStr.substring(0, lineStr.length()-1);
							if(textView.getPaint().measureText(lineStr + "...") > viewLength){
								lineStr = lineStr.substring(0, lineStr.length()-1);
								if(textView.getPaint().measureText(lineStr + "...") > viewLength){
									lineStr = lineStr.substring(0, lineStr.length()-1);
								}
							}
							lineStr += "...";
							ret += lineStr;
							return ret;
						}
						else {
							ret += lineStr + "\n";
							// The char that overflowed is not lost; it starts the next line.
							lineStr = String.valueOf(inputStr.charAt(c));
							curLineNum ++;
						}
					}
					else {
						lineStr += String.valueOf(inputStr.charAt(c));
					}
					
				}
			}
			ret += lineStr;
			inputStr = ret;
		}

		// a zero width leaves the input unchanged
		return inputStr;
	}
	
	/***
	 *  This method caculate ellipisis String from original String depend tv_comment width and number row
	 * @param original
	 * @param maxLines 
	 * @param tv_comment_width
	 * @return string
	 */
	public static String getTextEllipsis(String original , int maxLines , int tv_comment_width){
		String result = "";
		// Rows are split only on "\r\n"; a bare "\n" stays inside a row.
		String[] array_row = original.split("\r\n");
		float tv_width =  tv_comment_width;
		/* 
		 * Loop over the split rows
		 */
		if(array_row.length >= maxLines){
			for(int i = 0; i < maxLines; i ++){
				Paint p = new Paint();
		        final Rect bounds = new Rect();
		        float spacing = 2;
		        p.setTypeface(Util.getFont());
		        p.setTextSize((float) 13);
		        p.getTextBounds(array_row[i], 0, array_row[i].length(), bounds);
		        DLog.e("Util", "bounds.width(): " + bounds.width());
		        // The estimated width is the glyph bounds plus 2 px per char at text size 13, e.g.
		        // bounds of 40 px for 6 chars gives 52, which exceeds a width of 50.
		        int bw = (int) (bounds.width() + (array_row[i].length()) * spacing); //gives the text width
		        if (bw > tv_width) {
		        	if(i < maxLines -1){
		        		// An overflowing row before the last keeps the chars that fit, shortens
		        		// the rest with calculateString, and ends the result there, dropping any
		        		// earlier rows collected in result.
		        		int char_index = calculateCharIndex(array_row[i] , p , tv_width);
			        	String string_1 = calculateString(array_row[i].subSequence(char_index, array_row[i].length()).toString(), p , tv_width);
			        	DLog.i("Util", "string 1: " + array_row[i].subSequence(0, char_index).toString());
			        	DLog.i("Util", "string 1: " + string_1);
			        	result = array_row[i].subSequence(0, char_index).toString() + string_1;
			        	if(!result.contains("..."))
			        		result += "...";
			        	break;
		        	}else{
		        		// An overflowing last row is shortened and always gets "..." appended.
		        		result += calculateString(array_row[i], p , tv_width) + "...";
		        	}
		        }else{
		        	if(i == maxLines -1){
		        		// A fitting last row gets "..." only when more rows exist beyond maxLines.
		        		result += array_row[i] + (array_row.length > maxLines ? "..." : "");
		        	}else{
		        		result += array_row[i] + "\n";
		        	}
		        	
		        }
			}
		}else{
			Paint p = new Paint();
	        final Rect bounds = new Rect();
	        float spacing = 2;
	        // This branch sets no typeface, so it measures with the default font, and the spacing
	        // counts one gap fewer than the number of chars.
	        p.setTextSize((float) 13);
	        p.getTextBounds(original, 0, original.length(), bounds);
	        int bw = (int) (bounds.width() + (original.length() - 1) * spacing); //gives the text width
	        if (bw > tv_width) {
	        	int char_index = calculateCharIndex(original , p , tv_width);
	        	String string_1 = calculateString(original.subSequence(char_index, original.length()).toString(), p , tv_width);
	        	DLog.i("Util", "string 1: " + original.subSequence(0, char_index).toString());
	        	DLog.i("Util", "string 1: " + string_1);
	        	
	        	result = original.subSequence(0, char_index).toString()+ string_1; 
	        }else{
	        	result = original;
	        }
		}
       
        
        return result;
	}
	
	private static String calculateString(String str , Paint p , float tv_width){
		String result;
		int char_index = calculateCharIndex(str, p , tv_width);
		// When the index is not the last char the string did not fit, so it is cut 4 chars before
		// that index (or at the index when it is 4 or less) and "..." is appended, e.g. index 10
		// keeps 6 chars plus "..."; a string that fits is returned unchanged.
		if(char_index != str.length()-1){
			if(char_index > 4)
				result = str.subSequence(0, char_index-4) + "...";
			else
				result = str.subSequence(0, char_index) + "...";
			str = result;
		}
		return str;
	}
	
	private static int calculateCharIndex(String str , Paint p , float tv_width){
		int char_index = 0;
		float lenght  = 0;
    	for (int c = 0; c < str.length(); ++c) {
    		Rect bounds = new Rect();
    		p.getTextBounds(String.valueOf(str.charAt(c)), 0, 1, bounds);
    		// Adds up per-char glyph widths and keeps the last index whose running total stays
    		// below tv_width - 10, e.g. chars 8 px wide with width 50 give totals 8, 16, 24, 32,
    		// 40 and stop at index 3; the index stays 0 if even the first char is too wide.
    		lenght += bounds.width();
    		
    		if(lenght < tv_width - 10)
    			char_index = c;
    		else
    			break;
    	}
    	DLog.e("Util", "char_index "+ (char_index) +": "+str.charAt(char_index));
    	if(char_index < str.length()-1){
    		// Moves the cut back so it does not split or end right after the two-char sequence
    		// R.string.common_comma_jp followed by R.string.common_dot_jp, going back 2 when the
    		// pair ends just before the index and 1 when it ends at the index.
    		if(char_index > 2 && String.valueOf(str.charAt(char_index-1)).equals(MyApplication.getAppContext().getResources().getString(R.string.common_dot_jp))
    				&& String.valueOf(str.charAt(char_index-2)).equals(MyApplication.getAppContext().getResources().getString(R.string.common_comma_jp))){
    			char_index = char_index - 2;
    		}
    		else if(char_index > 1 && String.valueOf(str.charAt(char_index)).equals(MyApplication.getAppContext().getResources().getString(R.string.common_dot_jp))
    				&& String.valueOf(str.charAt(char_index-1)).equals(MyApplication.getAppContext().getResources().getString(R.string.common_comma_jp))){
    			char_index = char_index - 1;
    		}
    	}
    	
    	return char_index;
	}
	
}
