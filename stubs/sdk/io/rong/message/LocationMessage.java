/*
 * Stand-in for RongCloud IM (io.rong.*), whose SDK and server can't be had: a location message
 * ("RC:LBSMsg": latitude, longitude, place name, map image), encoded as JSON.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

/**
 * Made by obtain() for sending, or from JSON bytes when received or unparcelled; encode() and the
 * byte constructor use the same keys, so a location survives the round trip.
 */
public class LocationMessage extends RongIMClient.MessageContent {

	public static final String OBJECT_NAME = "RC:LBSMsg";

	private double lat;
	private double lng;
	private String poi;
	private Uri imgUri;

	public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
		LocationMessage m = new LocationMessage();
		m.lat = lat;
		m.lng = lng;
		m.poi = poi;
		m.imgUri = imgUri;
		return m;
	}

	private LocationMessage() {
	}

	public LocationMessage(byte[] data) {
		try {
			JSONObject o = new JSONObject(new String(data, "UTF-8"));
			lat = o.optDouble("latitude", 0);
			lng = o.optDouble("longitude", 0);
			poi = o.optString("poi", "");
			String img = o.optString("imageUri", "");
			imgUri = img.length() == 0 ? null : Uri.parse(img);
		} catch (Exception e) {
			poi = "";
		}
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getPoi() {
		return poi;
	}

	@Override
	public byte[] encode() {
		try {
			JSONObject o = new JSONObject();
			o.put("latitude", lat);
			o.put("longitude", lng);
			o.put("poi", poi);
			// The map image travels as "imageUri", so the row text of a location message (its
			// "content" field) stays empty.
			if (imgUri != null) {
				o.put("imageUri", imgUri.toString());
			}
			return o.toString().getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getPushContent() {
		return "[位置] " + poi;
	}

	@Override
	public String toString() {
		return "LocationMessage{lat=" + lat + ", lng=" + lng + ", poi=" + poi + "}";
	}

	public static final Parcelable.Creator<LocationMessage> CREATOR = new Parcelable.Creator<LocationMessage>() {
		@Override
		public LocationMessage createFromParcel(Parcel source) {
			return new LocationMessage(source.createByteArray());
		}

		@Override
		public LocationMessage[] newArray(int size) {
			return new LocationMessage[size];
		}
	};
}
