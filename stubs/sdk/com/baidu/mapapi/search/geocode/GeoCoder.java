/*
 * Stand-in for GeoCoder of Baidu's search SDK (not served on Maven Central). There is no geocoding
 * service here: it answers from the position that LocationClient.setTestLocation sets (default:
 * central Beijing, "北京市") and from the cities that setTestCity adds. Reverse geocoding gives the
 * set city for any point; geocoding a known city (with or without its trailing "市") gives its
 * point, any other address RESULT_NOT_FOUND. Results go to the listener on the main looper.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.HashMap;
import java.util.Map;

public class GeoCoder {

	private static final Map<String, LatLng> sCities = new HashMap<String, LatLng>();

	/** Test hook: a further city that geocode() finds, at the given point. */
	public static synchronized void setTestCity(String city, double latitude, double longitude) {
		sCities.put(key(city), new LatLng(latitude, longitude));
	}

	/** Test hook: forget the cities added with setTestCity. */
	public static synchronized void clearTestCities() {
		sCities.clear();
	}

	private static String key(String city) {
		String k = city.trim();
		if (k.endsWith("市")) {
			k = k.substring(0, k.length() - 1);
		}
		return k;
	}

	private static synchronized LatLng find(String name) {
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		BDLocation here = LocationClient.currentTestLocation();
		if (here.getCity() != null && key(here.getCity()).equals(key(name))) {
			return new LatLng(here.getLatitude(), here.getLongitude());
		}
		return sCities.get(key(name));
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		// The address is matched only as a city name, then the city option is tried, so a street
		// address in a known city gives that city's point, where the SDK finds the street itself.
		LatLng point = find(option.mAddress);
		if (point == null) {
			point = find(option.mCity);
		}
		final GeoCodeResult result = point != null
				? new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, point)
				: new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		BDLocation here = LocationClient.currentTestLocation();
		ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
		detail.city = here.getCity();
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(
				SearchResult.ERRORNO.NO_ERROR, option.mLocation, detail);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Drops the listener and the results not yet delivered. */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
