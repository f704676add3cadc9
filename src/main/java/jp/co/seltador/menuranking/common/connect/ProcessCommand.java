package jp.co.seltador.menuranking.common.connect;

import java.util.HashMap;

/**
 * Builds the form of a request.
 */
public class ProcessCommand {

	/**
	 * Puts key=value into the form. A null value is left out (ConnectionURL cannot encode it).
	 */
	public static void putString(HashMap<String, String> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
