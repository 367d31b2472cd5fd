/*
 * Builds ShareSDK share parameters and shares directly to one named platform. The share type
 * follows the inputs: webpage when a url is given, else image when an image url is given, else
 * text. The listener posts a toast to the main thread for each outcome and broadcasts the success
 * action on completion.
 */
package utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

/**
 * ShareSDK 分享: 把文字（及图片、链接）分享到指定平台。
 * 成功时提示并发出 "shareSuccess" 广播（分享页收到后关闭），失败或取消时提示。
 * 调用前须先 ShareSDK.initSDK。
 */
public class ShareUtil {

	/** 分享成功后发出的广播 */
	public static final String ACTION_SHARE_SUCCESS = "shareSuccess";

	/**
	 * @param silent   true 直接分享，不经编辑页（调用处都是 true）
	 * @param platform 平台名，如 Wechat.NAME、QQ.NAME
	 * @param context  发提示和广播用
	 * @param text     分享的文字
	 * @param title    标题
	 * @param imageUrl 图片地址，可为 ""
	 * @param url      链接地址，可为 ""；有链接时按网页分享
	 */
	public static void showShare(boolean silent, String platform, final Context context,
			String text, String title, String imageUrl, String url) {
		// The listener holds only the application context, not the caller's screen, while it waits
		// for the platform's result.
		final Context appContext = context.getApplicationContext();
		Platform plat = ShareSDK.getPlatform(platform);
		// When no platform comes back, a failure toast is shown and nothing is shared.
		if (plat == null) {
			toast(appContext, R.string.share_failed);
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setText(text);
		sp.setTitle(title);
		if (!TextUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		}
		// With both url and imageUrl set, the type is webpage and the image is still attached.
		if (!TextUtils.isEmpty(url)) {
			sp.setUrl(url);
			sp.setShareType(Platform.SHARE_WEBPAGE);
		} else if (!TextUtils.isEmpty(imageUrl)) {
			sp.setShareType(Platform.SHARE_IMAGE);
		} else {
			sp.setShareType(Platform.SHARE_TEXT);
		}
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				toast(appContext, R.string.share_completed);
				// Receivers registered for ACTION_SHARE_SUCCESS learn that the share finished.
				appContext.sendBroadcast(new Intent(ACTION_SHARE_SUCCESS));
			}

			@Override
			public void onError(Platform p, int action, Throwable t) {
				toast(appContext, R.string.share_failed);
			}

			@Override
			public void onCancel(Platform p, int action) {
				toast(appContext, R.string.share_canceled);
			}
		});
		plat.share(sp);
	}

	/** 平台回调可能不在主线程，提示放到主线程 */
	private static void toast(final Context context, final int resId) {
		// Creates a main-looper Handler on every call, so the toast shows whenever the main thread
		// runs the posted task.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
