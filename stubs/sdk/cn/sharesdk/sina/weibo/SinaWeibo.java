/*
 * Stand-in for ShareSDK (MobTech's sign-in and share service, not served on Maven Central): the
 * Sina Weibo platform (see Platform).
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}
}
