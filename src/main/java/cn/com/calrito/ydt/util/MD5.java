/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 uppercase hex characters, two per digest
 * byte.
 */
package cn.com.calrito.ydt.util;

import java.security.MessageDigest;

/**
 * MD5 摘要, 大写十六进制
 */
public class MD5 {

	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives 0 to 255, so negative bytes still print as two digits, e.g. -1 as
				// FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
