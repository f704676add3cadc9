package jp.co.seltador.menuranking.common.util;

import android.content.Context;

import jp.co.seltador.menuranking.command.log.DLog;

/**
 * Stand-in for the analytics (page tracking) service, an outside service that is not rebuilt here:
 * nothing is sent, each tracked page is only written to the log.
 */
public class TrackingHelper {

	private static final String TAG = "TrackingHelper";

	public static void configureAppMeasurement(Context context) {
		DLog.d(TAG, "configureAppMeasurement");
	}

	public static void track(String pageName, boolean isLoggedIn, boolean isDebug) {
		DLog.d(TAG, "track " + pageName + " loggedIn=" + isLoggedIn);
	}

	public static void track(String pageName, String eventName, boolean isLoggedIn, boolean isDebug) {
		DLog.d(TAG, "track " + pageName + " event=" + eventName + " loggedIn=" + isLoggedIn);
	}
}
