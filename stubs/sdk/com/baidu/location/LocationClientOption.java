/*
 * Stand-in for LocationClientOption of Baidu's location SDK (not served on Maven Central): the
 * settings the app gives LocationClient. The stand-in keeps them; the coordinate type is always
 * bd09ll, and no GPS is used.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean mOpenGps;
	String mCoorType = "gcj02";
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	/** Milliseconds between fixes; below 1000 means one fix per start or request. */
	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
