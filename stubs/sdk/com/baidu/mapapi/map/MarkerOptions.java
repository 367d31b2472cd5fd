/*
 * Stand-in for MarkerOptions of Baidu's map SDK (not served on Maven Central).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Keeps only a position and an icon, unlike Baidu's class, which also takes an anchor, a zIndex
 * and more.
 */
public class MarkerOptions extends OverlayOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (mPosition == null) {
			throw new IllegalArgumentException("when you add marker, you must set the position");
		}
		if (mIcon == null) {
			throw new IllegalArgumentException("when you add marker, you must set the icon");
		}
		return new Marker(mPosition, mIcon);
	}
}
