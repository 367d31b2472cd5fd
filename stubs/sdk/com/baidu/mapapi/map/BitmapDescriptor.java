/*
 * Stand-in for BitmapDescriptor of Baidu's map SDK (not served on Maven Central): a marker's
 * icon. The stand-in draws nothing, so it keeps what the icon was made from (a view or a drawable
 * resource id).
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final View mView;
	private final int mResourceId;

	BitmapDescriptor(View view, int resourceId) {
		mView = view;
		mResourceId = resourceId;
	}

	/** The view the icon was made from (fromView), or null. */
	public View getView() {
		return mView;
	}

	/** The drawable resource the icon was made from (fromResource), or 0. */
	public int getResourceId() {
		return mResourceId;
	}
}
