/*
 * Stand-in for ShareSDK (MobTech's sign-in and share service, not served on Maven Central): start
 * and stop are accepted, and getPlatform gives the platform of the name asked for (see Platform:
 * each shares, and signs in its own plain account unless a test set another).
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Context sContext;
	/** platform name -> {id, name, icon, gender}, set only by a test */
	private static final Map<String, String[]> accounts = new HashMap<String, String[]>();

	/** A test's call: the platform's sign-in reports this account (null: the platform's own again). */
	public static synchronized void setAccount(String platform, String userId, String userName, String userIcon,
			String gender) {
		if (userId == null) {
			accounts.remove(platform);
		} else {
			accounts.put(platform, new String[] { userId, userName, userIcon, gender });
		}
	}

	static synchronized String[] account(String platform) {
		return accounts.get(platform);
	}

	public static void initSDK(Context context) {
		sContext = context.getApplicationContext();
	}

	public static void stopSDK(Context context) {
	}

	/** The platform of that name, or null for a name the stand-in doesn't know. */
	public static Platform getPlatform(String name) {
		// Each call builds a new platform with an empty PlatformDb, so a sign-in is not kept
		// between calls, unlike ShareSDK, which stores a platform's authorisation.
		if (QQ.NAME.equals(name)) {
			return new QQ(sContext);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(sContext);
		} else if (Wechat.NAME.equals(name)) {
			return new Wechat(sContext);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(sContext);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(sContext);
		} else if (Douban.NAME.equals(name)) {
			return new Douban(sContext);
		}
		return null;
	}
}
