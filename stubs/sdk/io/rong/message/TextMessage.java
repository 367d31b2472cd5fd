/*
 * Stand-in for RongCloud IM (io.rong.*), whose SDK and server can't be had: a text message
 * ("RC:TxtMsg"), encoded as {"content":..,"extra":..}. The stand-in's chat screen sends these.
 */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.RongIMClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Made by obtain() when sending and from JSON bytes on receipt or unparcelling; unreadable bytes
 * give empty content, and extra stays null unless the JSON carried it.
 */
public class TextMessage extends RongIMClient.MessageContent {

	public static final String OBJECT_NAME = "RC:TxtMsg";

	private String content;
	private String extra;

	public static TextMessage obtain(String text) {
		TextMessage m = new TextMessage();
		m.content = text;
		return m;
	}

	private TextMessage() {
	}

	public TextMessage(byte[] data) {
		try {
			JSONObject o = new JSONObject(new String(data, "UTF-8"));
			content = o.optString("content", "");
			extra = o.has("extra") ? o.optString("extra") : null;
		} catch (Exception e) {
			content = "";
		}
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public byte[] encode() {
		JSONObject o = new JSONObject();
		try {
			o.put("content", content);
			if (extra != null) {
				o.put("extra", extra);
			}
			return o.toString().getBytes("UTF-8");
		} catch (JSONException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	public String getPushContent() {
		return content;
	}

	@Override
	public String toString() {
		return "TextMessage{content=" + content + "}";
	}

	public static final Parcelable.Creator<TextMessage> CREATOR = new Parcelable.Creator<TextMessage>() {
		@Override
		public TextMessage createFromParcel(Parcel source) {
			return new TextMessage(source.createByteArray());
		}

		@Override
		public TextMessage[] newArray(int size) {
			return new TextMessage[size];
		}
	};
}
