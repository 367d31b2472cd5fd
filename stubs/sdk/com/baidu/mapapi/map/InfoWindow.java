/*
 * Stand-in for InfoWindow of Baidu's map SDK (not served on Maven Central): a view shown above a
 * point of the map. BaiduMap keeps the one shown; performClick() is a test hook for a tap on it.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final View mView;
	private final LatLng mPosition;
	private final OnInfoWindowClickListener mListener;

	public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
		mView = view;
		mPosition = position;
		mListener = listener;
	}

	public View getView() {
		return mView;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	/** Test hook: a tap on the window, as the map reports it. */
	public void performClick() {
		if (mListener != null) {
			mListener.onInfoWindowClick();
		}
	}
}
