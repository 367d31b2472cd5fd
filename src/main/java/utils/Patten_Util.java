/*
 * Null-safe wrappers that trim the input and leave the phone and email format checks to
 * StringUtil.
 */
package utils;

import cn.com.calrito.ydt.util.StringUtil;

/**
 * 手机号和邮箱的格式判断, 规则同 StringUtil; 空或 null 都不算
 */
public class Patten_Util {

	public static boolean isPhone(String str) {
		return str != null && StringUtil.isMobileNO(str.trim());
	}

	public static boolean isEmail(String str) {
		return str != null && StringUtil.isEmail(str.trim());
	}
}
