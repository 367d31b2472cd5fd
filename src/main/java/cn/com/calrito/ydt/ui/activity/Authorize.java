/*
 * Static helper that starts a third-party login through ShareSDK for QQ, Sina Weibo or WeChat. If
 * the chosen platform already holds a valid authorization with a user id, it records the login
 * type, copies avatar, nickname and gender into static fields and runs RegistAndLandAsyn at once.
 * Otherwise it installs a listener and calls showUser, and the listener's onComplete does the same
 * work. The static handler, assigned right after showUser, shows the progress dialog when
 * onComplete posts to it.
 */
package cn.com.calrito.ydt.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.calrito.ydt.net.sync.RegistAndLandAsyn;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.example.voicetranslate.beans.SharedPreferenceUtil;
import com.example.voicetranslate.utils.Afinal;
import com.litesuits.android.log.Log;

import java.util.HashMap;

/**
 * 该类是用来在第三方登录时获取用户信息的类
 */
public class Authorize {
	/**
	 * 授权成功后用来显示登录对话框的handler
	 */
	static Handler handler;

	/**
	 * Overwritten from the platform database on each successful authorization. Other code reads
	 * them after login.
	 */
	public static String photoUrl;
	public static String nickName;
	public static String sex;
	/**
	 * 标识是调用那一个第三方登录
	 */
	private static String usersource = "5";

	/**
	 * 用来授权的类
	 * 
	 * @param context
	 * @param platformType
	 *            1标识QQ 2标识新浪微博 3标识微信
	 * @param pdLogingDialog
	 */
	public static void authorize(final Context context, final int platformType, final ProgressDialog pdLogingDialog) {
		// Returns early when Afinal reports no network.
		if (Afinal.isTipNoNetWork(context)) {
			return;
		}
		Platform plat = null;
		// Types 1, 2 and 3 select QQ, Sina Weibo and WeChat. Any other value leaves plat null, and
		// the method does nothing.
		if (platformType == 1) {
			plat = new QQ(context);
		} else if (platformType == 2) {
			plat = new SinaWeibo(context);
		} else if (platformType == 3) {
			plat = new Wechat(context);
		}

		if (plat != null) {
			boolean isValid = plat.isValid();
			if (isValid) {
				String userId = plat.getDb().getUserId();
				// A valid session without a user id does nothing, and no dialog is shown.
				if (userId != null) {
					// The saved login type matches platformType. The usersource codes sent to
					// RegistAndLandAsyn are QQ "3", Weibo "6" and WeChat "7".
					if (plat instanceof SinaWeibo) {
						SharedPreferenceUtil.setAutoLandType(2, context);
						usersource = "6";
					} else if (plat instanceof QQ) {
						SharedPreferenceUtil.setAutoLandType(1, context);
						usersource = "3";
					} else if (plat instanceof Wechat) {
						SharedPreferenceUtil.setAutoLandType(3, context);
						usersource = "7";
					}
					photoUrl = plat.getDb().getUserIcon();
					nickName = plat.getDb().getUserName();
					sex = plat.getDb().getUserGender();
					new RegistAndLandAsyn(usersource, plat.getDb().getUserId(), context).execute("");// 第三方登录
					if (pdLogingDialog != null) {
						pdLogingDialog.show();
					}
				}
			} else {
				plat.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						// 授权失败
						Log.e("Authorize", "授权失败" + arg1);
					}

					@Override
					public void onComplete(Platform plat, int arg1, HashMap<String, Object> arg2) {
						// 授权成功
						Message msg = new Message();
						// Depends on handler having been assigned just after showUser below, so
						// this callback must arrive after that assignment.
						handler.sendMessage(msg);
						if (plat instanceof SinaWeibo) {
							SharedPreferenceUtil.setAutoLandType(2, context);
							usersource = "6";
						} else if (plat instanceof QQ) {
							SharedPreferenceUtil.setAutoLandType(1, context);
							usersource = "3";
						} else if (plat instanceof Wechat) {
							SharedPreferenceUtil.setAutoLandType(3, context);
							usersource = "7";
						}
						photoUrl = plat.getDb().getUserIcon();
						nickName = plat.getDb().getUserName();
						sex = plat.getDb().getUserGender();
						Log.e("Authorize", "授权成功");

						new RegistAndLandAsyn(usersource, plat.getDb().getUserId(), context).execute("");// 第三方登录

					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						// 授权取消
						Log.e("Authorize", "授权取消" + arg1);
					}
				});
				plat.SSOSetting(false);// true表示仅使用网页授权
				plat.showUser(null);
				// new Handler() binds to the calling thread's Looper, so authorize must be called
				// from a thread that has one, such as the main thread.
				handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (pdLogingDialog != null) {
							pdLogingDialog.show();
						}
					}

				};
			}
		}
	}

}
