/*
 * Stand-in for MapStatusUpdate of Baidu's map SDK (not served on Maven Central): a change of the
 * map's centre and/or zoom, made by MapStatusUpdateFactory.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng mTarget;
	private final Float mZoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	MapStatus applyTo(MapStatus status, MapView view) {
		LatLng target = mTarget != null ? mTarget : status.target;
		float zoom = mZoom != null ? mZoom : status.zoom;
		Point screen = new Point(view.getWidth() / 2, view.getHeight() / 2);
		return new MapStatus(target, screen, zoom);
	}
}
