/*
 * Stand-in for BDLocation of Baidu's location SDK (not served on Maven Central): one position fix
 * as LocationClient reports it (bd09ll coordinates, radius in metres, the city it lies in).
 */
package com.baidu.location;

public class BDLocation {

	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private String mCity;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, float radius, String city) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mCity = city;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/** Accuracy of the fix, in metres. */
	public float getRadius() {
		return mRadius;
	}

	public String getCity() {
		return mCity;
	}
}
