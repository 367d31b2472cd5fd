/*
 * Holds a latitude and longitude pair as doubles, both zero until set.
 */
package cn.com.calrito.ydt.bean;

/**
 * 经纬度
 */
public class GpsBean {
	public double lat;
	public double lng;
}
