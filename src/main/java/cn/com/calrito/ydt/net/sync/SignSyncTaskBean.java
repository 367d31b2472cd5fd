/*
 * Coordinates are primitive doubles, so an unset position is 0.0, 0.0 and cannot be told apart
 * from a real point at those values.
 */
package cn.com.calrito.ydt.net.sync;

/**
 * 上线/下线(签到/签退)的参数: 用户 uid 与当前经纬度, 交给 ApiClient.signOn / signOff
 */
public class SignSyncTaskBean {

	private String uid;
	private double lng;
	private double lat;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
