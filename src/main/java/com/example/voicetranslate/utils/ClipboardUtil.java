/*
 * Copies text to and reads text from the system clipboard, choosing the clipboard API by SDK
 * level.
 */
package com.example.voicetranslate.utils;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

import cn.com.calrito.ydt.R;

public class ClipboardUtil {

    /**
     * 粘贴板添加文字
     * @param content 要复制的内容
     * @param context
     *
     */
    @SuppressLint("NewApi")
	public static void copy(String content, Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Above API 11 the android.content ClipboardManager is used; because the test is strict,
        // API 11 itself and lower take the older android.text one.
        if(sdkVersion>11) {
            ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setPrimaryClip(ClipData.newPlainText("label", content));
        }
        else {
            android.text.ClipboardManager c=( android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            c.setText(content);
        }
        // The confirmation toast shows on both paths.
        ToastUtils.showToast(context, context.getString(R.string.hascoped));
    }

    /**
     * 获取粘贴内容
     * @param context
     */
    @SuppressLint("NewApi")
	public static Object paste(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        Object results;
        // The return type depends on the path: a ClipData above API 11, otherwise the trimmed
        // String, so callers must check which one they got.
        if (sdkVersion > 11) {
            ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            results = c.getPrimaryClip();
        } else {
            android.text.ClipboardManager c = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            results = c.getText().toString().trim();
        }
        return results;
    }
}
