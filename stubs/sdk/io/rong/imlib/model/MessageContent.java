/*
 * Stand-in for RongCloud IM (io.rong.*), whose SDK and server can't be had: the content of a
 * message. Each kind encodes itself as JSON text (the form the IM server keeps and the app reads
 * back through encode()) and travels in an Intent as a Parcelable.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcels a message as its encode() bytes alone.
 */
public abstract class MessageContent implements Parcelable {

	/** 消息内容的 JSON 编码 */
	public abstract byte[] encode();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByteArray(encode());
	}
}
