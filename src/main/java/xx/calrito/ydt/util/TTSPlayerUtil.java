/*
 * Keeps one speech player shared by the whole process. speak creates it from the application
 * context on first use, and onDestory releases it so that a later speak creates it again.
 */
package xx.calrito.ydt.util;

import android.content.Context;

import cn.com.calrito.ydt.app.AppContext;

import com.example.voicetranslate.AccountInfo;

/**
 * 语料朗读: 经 AccountInfo(灵云 TTS)合成并播放
 */
public class TTSPlayerUtil {

	private static AccountInfo mAccountInfo;

	/** 初始化播放器 */
	public static void initPlayer(Context context) {
		mAccountInfo = AccountInfo.getInstance((AppContext) context.getApplicationContext());
	}

	/** 用 capKey 指定的发音朗读 text */
	public static void speak(Context context, String text, String capKey) {
		if (mAccountInfo == null) {
			initPlayer(context);
		}
		// The voice is set on every call because the player is shared between callers.
		mAccountInfo.setCapKey(capKey);
		mAccountInfo.synth(text);
	}

	/** 释放播放器 */
	public static void onDestory() {
		if (mAccountInfo != null) {
			mAccountInfo.destroy();
			mAccountInfo = null;
		}
	}
}
