/*
 * Stand-in for ShareSDK (MobTech's sign-in and share service, not served on Maven Central): the
 * QQ platform (see Platform).
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ(Context context) {
		super(context, NAME);
	}
}
