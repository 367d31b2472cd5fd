/*
 * Reads the screen width in pixels from the activity's default display metrics.
 */
package beltevex.message;

import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

/**
 * 发现页用到的小工具
 */
public class MessageUtils {

	/** 屏幕宽度(像素) */
	public static int getScreentWidth(FragmentActivity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
