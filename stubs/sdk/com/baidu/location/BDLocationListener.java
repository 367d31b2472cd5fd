/*
 * Stand-in for BDLocationListener of Baidu's location SDK (not served on Maven Central): receives
 * the fixes that LocationClient reports.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
