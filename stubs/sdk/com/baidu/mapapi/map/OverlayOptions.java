/*
 * Stand-in for OverlayOptions of Baidu's map SDK (not served on Maven Central): the description
 * of an overlay that BaiduMap.addOverlay turns into one.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
