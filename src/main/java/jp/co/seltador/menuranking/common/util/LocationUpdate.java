/*
 * Gets one location fix from the GPS and network providers. startAllUpdate registers listeners on
 * the enabled providers and posts pollLocation every second; the listeners only store the latest
 * fix, and pollLocation decides when to report it and unregister. A GPS fix is preferred. When GPS
 * is disabled, the first network fix is reported, and after the timeout the best stored fix is
 * reported or onLocationFail("Fail") is called. stopUpdate only raises a flag, which the next poll
 * tick acts on.
 */
package jp.co.seltador.menuranking.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

/**
 * 現在地を取得
 */
public class LocationUpdate {
	/**
	 * Set by stopUpdate and never cleared, so the providers stay registered until the next tick,
	 * up to 1 s later.
	 */
	private boolean isStopping = false;

	private LocationManager locationManager;

	private Context context;

	private LocationUpdateListener listener;

	/**
	 * Counts ticks of pollLocation rather than clock time. The first tick is 1 s after start and the
	 * timeout branch runs on tick 11, about 11 s in.
	 */
	private int TIMEOUT_SEC = 10;

	private Location culocationGPS = null;

	private Location culocationNetwork = null;

	/**
	 * Bound to the constructing thread's Looper, so construct on a thread that has one; pollLocation
	 * runs there.
	 */
	private Handler handler = new Handler();

	private int counts = 0;

	boolean flagGPSEnable;

	boolean flagNetworkEnable;

	public LocationUpdate(Context context) {
		this.context = context;
		initGPS();
	}

	public void stopUpdate() {
		listener = null;
		isStopping = true;
	}

	public boolean isStopUpdating() {
		return isStopping;
	}

	public void setLocationUpdateListener(LocationUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * With GPS enabled, ticks 1 to 10 repost while no GPS fix exists, and a network fix alone does
	 * not end polling. Tick 11 reports the GPS fix, else the network fix, else failure.
	 */
	private Runnable pollLocation = new Runnable() {

		@Override
		public void run() {
			if (isStopping) {
				stopAllUpdate();
				return;
			}
			counts++;
			if (counts > TIMEOUT_SEC) {
				// タイムアウト後
				if (culocationGPS == null && culocationNetwork == null) {// 取得出来ない
					if (listener != null) {
						listener.onLocationFail("Fail");
					}
				}
				else {
					if (culocationGPS != null) {
						if (listener != null) listener.onLocationSuccess(culocationGPS);
					}
					else {
						if (listener != null) listener.onLocationSuccess(culocationNetwork);
					}
				}

				// 最終的
				stopAllUpdate();
				return;
			}
			else if (!flagGPSEnable && culocationNetwork != null) {// GPS未起動
				// ネットワークからの位置情報を取得
				if (listener != null) {
					listener.onLocationSuccess(culocationNetwork);
				}
				stopAllUpdate();
				return;
			}
			else {
				// This is the only branch that reposts; every other branch ends polling with
				// stopAllUpdate.
				if (culocationGPS == null) {
					handler.postDelayed(this, 1000);
				}
				else {
					if (listener != null) listener.onLocationSuccess(culocationGPS);
					stopAllUpdate();
				}
			}
		}
	};

	private void initGPS() {
		// LocationManager インスタンス生成
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// counts is reset only here, from the constructor, so a second startAllUpdate on the same
		// instance continues with the ticks already used.
		counts = 0;
	}

	public void startAllUpdate() {
		flagGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		flagNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!flagGPSEnable && !flagNetworkEnable) {
			// The listener is not null-checked here, so setLocationUpdateListener must be called
			// before startAllUpdate.
			listener.onLocationFail("No Setting");
		}
		else {
			if (flagGPSEnable) {
				// GPSからの 情報更新を開始
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
			}
			if (flagNetworkEnable) {
				// ネットワークからの情報更新を開始
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
			}
			handler.postDelayed(pollLocation, 1000);
		}

	}

	public void stopAllUpdate() {
		locationManager.removeUpdates(gpsListener);
		locationManager.removeUpdates(networkListener);
		// Clears the stored fixes so that a later run cannot report a fix left over from this one.
		culocationGPS = null;
		culocationNetwork = null;
	}

	public final LocationListener gpsListener = new LocationListener() {
		// 位置が変わった時に呼び出される
		public void onLocationChanged(Location location) {
			// Each update overwrites the previous one, so only the latest GPS fix is kept for
			// pollLocation.
			culocationGPS = location;
		}

		// GPSが OFFになった時に呼び出される
		public void onProviderDisabled(String provider) {
		}

		// GPSが ONになった時に呼び出される
		public void onProviderEnabled(String provider) {
		}

		// GPSの状態が変化した時に呼び出される
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public final LocationListener networkListener = new LocationListener() {
		// 位置が変わった時に呼び出される
		public void onLocationChanged(Location location) {
			culocationNetwork = location;
		}

		// ネットワークが OFFになった時に呼び出される
		public void onProviderDisabled(String provider) {
		}

		// ネットワークが ONになった時に呼び出される
		public void onProviderEnabled(String provider) {
		}

		// ネットワークの状態が変化した時に呼び出される
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	public interface LocationUpdateListener {
		public void onLocationSuccess(Location location);

		public void onLocationFail(String msg);
	}
}
