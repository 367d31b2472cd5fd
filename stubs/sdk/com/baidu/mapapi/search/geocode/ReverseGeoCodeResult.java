/*
 * Stand-in for ReverseGeoCodeResult of Baidu's search SDK (not served on Maven Central): the
 * address found for a point (getAddressDetail().city is the city).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	public static class AddressComponent {
		public String city;
	}

	private LatLng mLocation;
	private AddressComponent mAddressDetail;

	ReverseGeoCodeResult(ERRORNO error, LatLng location, AddressComponent addressDetail) {
		this.error = error;
		mLocation = location;
		mAddressDetail = addressDetail;
	}

	public LatLng getLocation() {
		return mLocation;
	}

	public AddressComponent getAddressDetail() {
		return mAddressDetail;
	}
}
