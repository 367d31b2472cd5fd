/*
 * Stand-in for Projection of Baidu's map SDK (not served on Maven Central): converts between
 * points on the map and screen pixels around the map's centre (targetScreen), with a flat
 * projection of 256 * 2^zoom pixels per 360 degrees.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final BaiduMap mMap;

	Projection(BaiduMap map) {
		mMap = map;
	}

	private double pixelsPerDegree(MapStatus status) {
		// Same scale for latitude, unlike the SDK's Mercator map, where latitude degrees widen
		// away from the equator.
		return 256.0 * Math.pow(2, status.zoom) / 360.0;
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = mMap.getMapStatus();
		double scale = pixelsPerDegree(status);
		int x = status.targetScreen.x
				+ (int) Math.round((latLng.longitude - status.target.longitude) * scale);
		int y = status.targetScreen.y
				- (int) Math.round((latLng.latitude - status.target.latitude) * scale);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = mMap.getMapStatus();
		double scale = pixelsPerDegree(status);
		double lng = status.target.longitude + (point.x - status.targetScreen.x) / scale;
		double lat = status.target.latitude - (point.y - status.targetScreen.y) / scale;
		return new LatLng(lat, lng);
	}
}
