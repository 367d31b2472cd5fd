/*
 * Stand-in for OnGetGeoCoderResultListener of Baidu's search SDK (not served on Maven Central).
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
