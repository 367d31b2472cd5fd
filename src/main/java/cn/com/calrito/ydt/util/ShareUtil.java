/*
 * Opens the system chooser for sending plain text, titled with the share string resource.
 */
package cn.com.calrito.ydt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.calrito.ydt.R;

/**
 * 用系统分享面板分享一段文字
 */
public class ShareUtil {

	public static void share(Context context, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(send, context.getString(R.string.share));
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
		// startActivity throws.
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
