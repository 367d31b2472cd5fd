/*
 * Stand-in for UiSettings of Baidu's map SDK (not served on Maven Central): keeps the settings.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	private boolean mCompassEnabled;

	UiSettings() {
	}

	public void setCompassEnabled(boolean enabled) {
		// Only stored; no compass is drawn.
		mCompassEnabled = enabled;
	}
}
