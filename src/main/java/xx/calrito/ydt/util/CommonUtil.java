/*
 * Static helpers for unit conversion, network checks, click debouncing, profile completeness and
 * display text for sizes and times. The only state is lastClickTime, which all callers of
 * isFastDoubleClick share, so a click on one screen counts against the next check on another.
 */
package xx.calrito.ydt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.bean.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具: 尺寸换算、网络判断、防重复点击、时间和文件大小的显示文字等
 */
public class CommonUtil {

	/** 两次点击间隔小于这个毫秒数算作重复点击 */
	private static final long DOUBLE_CLICK_INTERVAL = 500;
	/** 上一次点击的时间，-1 表示还没有点击过 */
	private static long lastClickTime = -1;

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to nearest; 3 dp at density 1.5
		// gives 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}

	public static int sp2px(Context context, int sp) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaledDensity + 0.5f);
	}

	/** 是否有可用的网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service, it reports no network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 距上一次点击不到 DOUBLE_CLICK_INTERVAL 毫秒时返回 true */
	public static synchronized boolean isFastDoubleClick() {
		long now = SystemClock.elapsedRealtime();
		// The first call is never fast. Every call stores its time, even a fast one, so calls at
		// 0, 400 and 800 ms make the second and third both fast. elapsedRealtime is not affected
		// by wall-clock changes.
		boolean fast = lastClickTime >= 0 && now - lastClickTime < DOUBLE_CLICK_INTERVAL;
		lastClickTime = now;
		return fast;
	}

	/**
	 * 当前用户资料是否完善（必填：电话号码、性别、所在城市）；未登录时为 false
	 */
	public static boolean perfectInfo() {
		User user = AppContext.currentUser;
		if (user == null) {
			return false;
		}
		// sex must be exactly "0" or "1"; any other value, or an empty mobile or city, makes the
		// profile incomplete.
		return !TextUtils.isEmpty(user.mobile)
				&& ("0".equals(user.sex) || "1".equals(user.sex))
				&& !TextUtils.isEmpty(user.city);
	}

	/**
	 * 拍照/涂鸦翻译能否以这种语言为源语言: 只支持中文和英文,
	 * 即 R.array.translate_language_normal 的前两项（与 translate_language_code 顺序一致）
	 *
	 * @param language 语言的显示名称
	 */
	public static boolean supportParseImage(Context context, String language) {
		String[] names = context.getResources().getStringArray(R.array.translate_language_normal);
		// Checks at most the first two display names, and fewer if the array is shorter.
		for (int i = 0; i < names.length && i < 2; i++) {
			if (names[i].equals(language)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 字节数转成显示文字, 如 "512B"、"12.3KB"、"1.5MB"; 不是数字时原样返回
	 */
	public static String convertFileSize(String size) {
		long bytes;
		try {
			bytes = Long.parseLong(size.trim());
		} catch (NumberFormatException e) {
			// Text that is not a whole number comes back unchanged.
			return size;
		}
		final long kb = 1024;
		final long mb = kb * 1024;
		final long gb = mb * 1024;
		// Uses the largest unit that fits, with one decimal: 1572864 gives "1.5MB", and 1023 gives
		// "1023B".
		if (bytes >= gb) {
			return String.format(Locale.US, "%.1fGB", (float) bytes / gb);
		} else if (bytes >= mb) {
			return String.format(Locale.US, "%.1fMB", (float) bytes / mb);
		} else if (bytes >= kb) {
			return String.format(Locale.US, "%.1fKB", (float) bytes / kb);
		}
		return bytes + "B";
	}

	/** 毫秒数转成 "分:秒"，如 "01:05" */
	public static String getTime(long millis) {
		long seconds = millis / 1000;
		// Negative input shows as "00:00". Minutes do not roll into hours, so 3725000 ms gives
		// "62:05".
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/**
	 * 时间（"yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd HH:mm" 或毫秒数）距现在多久:
	 * 刚刚 / N分钟前 / N小时前 / N天前, 超过 30 天显示日期; 无法识别时原样返回
	 */
	public static String getTimeDiff(String time) {
		if (TextUtils.isEmpty(time)) {
			return "";
		}
		Date date = parseDate(time.trim());
		if (date == null) {
			return time;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		long minute = 60 * 1000L;
		long hour = 60 * minute;
		long day = 24 * hour;
		// A time in the future has a negative diff and shows as just now. Division truncates, so
		// 90 minutes ago gives "1小时前".
		if (diff < minute) {
			return "刚刚";
		} else if (diff < hour) {
			return diff / minute + "分钟前";
		} else if (diff < day) {
			return diff / hour + "小时前";
		} else if (diff < 30 * day) {
			return diff / day + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	private static Date parseDate(String time) {
		// Ten or more digits only are read as milliseconds.
		if (time.matches("\\d{10,}")) {
			return new Date(Long.parseLong(time));
		}
		// The longest pattern is tried first, because parse need not consume the whole text, and a
		// shorter pattern tried first would silently drop the time part.
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.getDefault()).parse(time);
			} catch (ParseException e) {
				// 试下一个格式
			}
		}
		return null;
	}
}
