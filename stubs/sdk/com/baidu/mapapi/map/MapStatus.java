/*
 * Stand-in for MapStatus of Baidu's map SDK (not served on Maven Central): where the map is
 * centred (target, and its place on the screen, targetScreen) and its zoom level.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {

	public final LatLng target;
	public final Point targetScreen;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this(target, new Point(0, 0), zoom);
	}

	MapStatus(LatLng target, Point targetScreen, float zoom) {
		this.target = target;
		this.targetScreen = targetScreen;
		this.zoom = zoom;
	}
}
