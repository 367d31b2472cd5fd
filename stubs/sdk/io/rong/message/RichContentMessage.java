/*
 * Stand-in for RongCloud IM (io.rong.*), whose SDK and server can't be had: a rich-content
 * message ("RC:ImgTextMsg": title, text, image, and a link in extra), encoded as JSON.
 */
package io.rong.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.RongIMClient;

import org.json.JSONObject;

/**
 * Made by obtain() for sending, or from JSON bytes on receipt; extra is set only when parsing, so
 * a message made by obtain() encodes without it.
 */
public class RichContentMessage extends RongIMClient.MessageContent {

	public static final String OBJECT_NAME = "RC:ImgTextMsg";

	private String title;
	private String content;
	private String imgUrl;
	private String extra;

	public static RichContentMessage obtain(String title, String content, String imgUrl) {
		RichContentMessage m = new RichContentMessage();
		m.title = title;
		m.content = content;
		m.imgUrl = imgUrl;
		return m;
	}

	private RichContentMessage() {
	}

	public RichContentMessage(byte[] data) {
		try {
			JSONObject o = new JSONObject(new String(data, "UTF-8"));
			title = o.optString("title", "");
			content = o.optString("content", "");
			imgUrl = o.optString("imageUri", "");
			extra = o.has("extra") ? o.optString("extra") : null;
		} catch (Exception e) {
			title = "";
			content = "";
		}
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getExtra() {
		return extra;
	}

	@Override
	public byte[] encode() {
		try {
			JSONObject o = new JSONObject();
			o.put("title", title);
			o.put("content", content);
			o.put("imageUri", imgUrl);
			if (extra != null) {
				o.put("extra", extra);
			}
			return o.toString().getBytes("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public String getPushContent() {
		return title;
	}

	@Override
	public String toString() {
		return "RichContentMessage{title=" + title + ", extra=" + extra + "}";
	}

	public static final Parcelable.Creator<RichContentMessage> CREATOR = new Parcelable.Creator<RichContentMessage>() {
		@Override
		public RichContentMessage createFromParcel(Parcel source) {
			return new RichContentMessage(source.createByteArray());
		}

		@Override
		public RichContentMessage[] newArray(int size) {
			return new RichContentMessage[size];
		}
	};
}
