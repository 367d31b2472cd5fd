/*
 * Stand-in for ShareSDK (MobTech's sign-in and share service, not served on Maven Central): the
 * WeChat friends platform (see Platform).
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
