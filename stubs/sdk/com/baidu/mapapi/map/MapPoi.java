/*
 * Stand-in for MapPoi of Baidu's map SDK (not served on Maven Central): a point of interest that
 * was tapped on the map. The stand-in shows none, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
