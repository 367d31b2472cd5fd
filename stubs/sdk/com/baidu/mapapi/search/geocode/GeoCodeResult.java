/*
 * Stand-in for GeoCodeResult of Baidu's search SDK (not served on Maven Central): the point found
 * for an address (null when none was found).
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

	private LatLng mLocation;

	GeoCodeResult(ERRORNO error, LatLng location) {
		this.error = error;
		mLocation = location;
	}

	public LatLng getLocation() {
		return mLocation;
	}
}
