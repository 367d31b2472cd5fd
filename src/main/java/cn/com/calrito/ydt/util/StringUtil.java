/*
 * Static string helpers: blank tests, reading a stream into UTF-8 text, regex checks for mobile
 * number, email, password, user name, verification code and price, time formatting and a clipped
 * substring. Patterns are compiled once and shared, and every check returns false for null.
 */
package cn.com.calrito.ydt.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * Eleven digits, starting with 1 and a second digit from 3 to 9.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * The local part allows word characters, dot, plus and hyphen; the domain needs at least one
	 * dot.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	// 密码: 6-16位字母、数字或下划线
	private static final Pattern PASSWORD = Pattern.compile("^\\w{6,16}$");
	// 用户名: 2-20位字母、数字或下划线
	private static final Pattern USERNAME = Pattern.compile("^\\w{2,20}$");
	// 验证码: 4-6位数字
	private static final Pattern YZM = Pattern.compile("^\\d{4,6}$");
	// 价格: 正数, 至多两位小数
	private static final Pattern PRICE = Pattern.compile("^(0|[1-9]\\d{0,6})(\\.\\d{1,2})?$");

	public static boolean isEmpty(String str) {
		// The literal text "null" also counts as empty, as does a whitespace-only string.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	public static String inputStream2String(InputStream is) throws IOException {
		if (is == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The whole stream is buffered before decoding, so a multi-byte character split across
			// two reads stays whole; the finally block closes the stream even when a read fails.
			return out.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean checkPassword(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	public static boolean checkUsername(String username) {
		return username != null && USERNAME.matcher(username).matches();
	}

	public static boolean checkYZM(String yzm) {
		return yzm != null && YZM.matcher(yzm).matches();
	}

	public static boolean checkInterpretPrice(String price) {
		// The regex allows "0" and "0.00", and the > 0 test rejects them; at most 7 integer
		// digits, so "9999999.99" passes and "12.345" fails. parseDouble only sees text the regex
		// already accepted.
		return price != null && PRICE.matcher(price).matches() && Double.parseDouble(price) > 0;
	}

	/** 毫秒时间 -> "yyyy-MM-dd HH:mm:ss" */
	public static String formatTime(long millis) {
		// A new formatter on each call, using the default locale and time zone.
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault())
				.format(new java.util.Date(millis));
	}

	public static String substring(String str, int start, int end) {
		if (str == null) {
			return null;
		}
		// Only end is clipped, e.g. ("abc", 1, 10) gives "bc"; a negative start or one past end
		// still throws from String.substring.
		if (end > str.length()) {
			end = str.length();
		}
		return str.substring(start, end);
	}
}
