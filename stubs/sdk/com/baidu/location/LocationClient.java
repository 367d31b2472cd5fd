/*
 * Stand-in for LocationClient of Baidu's location SDK (not served on Maven Central). There is no
 * positioning service here: the client reports the position set with setTestLocation (default: a
 * point in central Beijing, city "北京市") to its registered listeners, on the main looper, once on
 * start() and once on each requestLocation() while started. It does not repeat fixes every scan
 * span; the app's screens act on the first fix only. GeoCoder answers from the same setting.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** Default position: central Beijing (bd09ll). */
	public static final double DEFAULT_LATITUDE = 39.915119;
	public static final double DEFAULT_LONGITUDE = 116.403963;
	public static final String DEFAULT_CITY = "北京市";

	private static double sLatitude = DEFAULT_LATITUDE;
	private static double sLongitude = DEFAULT_LONGITUDE;
	private static float sRadius = 30f;
	private static String sCity = DEFAULT_CITY;

	/**
	 * Test hook: the position every LocationClient reports from now on, and the city that
	 * GeoCoder gives for it.
	 */
	public static synchronized void setTestLocation(double latitude, double longitude, String city) {
		sLatitude = latitude;
		sLongitude = longitude;
		sCity = city;
	}

	/** Test hook: back to the default position in Beijing. */
	public static synchronized void resetTestLocation() {
		setTestLocation(DEFAULT_LATITUDE, DEFAULT_LONGITUDE, DEFAULT_CITY);
	}

	/** The position set with setTestLocation, as a fix. */
	public static synchronized BDLocation currentTestLocation() {
		return new BDLocation(sLatitude, sLongitude, sRadius, sCity);
	}

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			if (!mStarted) {
				return;
			}
			BDLocation location = currentTestLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		mListeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		// Kept but never read; the SDK applies the option's scan span, GPS use and coordinate
		// type.
		if (option != null) {
			mOption = option;
		}
	}

	public void start() {
		if (!mStarted) {
			mStarted = true;
			mHandler.post(mReport);
		}
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	/** 0: the fix will be reported; 1: the client is not started. */
	public int requestLocation() {
		// Only 0 and 1 come back, even with no listener registered; the SDK also answers other
		// codes, such as for no listener or for requests made too often.
		if (!mStarted) {
			return 1;
		}
		mHandler.post(mReport);
		return 0;
	}
}
