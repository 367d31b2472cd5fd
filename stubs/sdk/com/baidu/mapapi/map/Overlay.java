/*
 * Stand-in for Overlay of Baidu's map SDK (not served on Maven Central): something drawn on the
 * map, with its z-index.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

	int mZIndex;

	public void setZIndex(int zIndex) {
		mZIndex = zIndex;
	}

	public int getZIndex() {
		return mZIndex;
	}
}
