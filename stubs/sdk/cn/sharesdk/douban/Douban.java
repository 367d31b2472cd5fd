/*
 * Stand-in for ShareSDK (MobTech's sign-in and share service, not served on Maven Central): the
 * Douban platform (see Platform).
 */
package cn.sharesdk.douban;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Douban extends Platform {

	public static final String NAME = "Douban";

	public Douban(Context context) {
		super(context, NAME);
	}
}
