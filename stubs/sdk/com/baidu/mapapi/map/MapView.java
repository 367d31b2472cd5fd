/*
 * Stand-in for MapView of Baidu's map SDK (not served on Maven Central): a plain container that
 * draws no map tiles. Its BaiduMap keeps what the app puts on the map (markers, info window, my
 * location, map status) so that the app's code runs and tests can read it.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	/**
	 * Empty here; the SDK's view resumes and pauses map drawing with the activity.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		mMap.clear();
		mMap.hideInfoWindow();
	}
}
