/*
 * Stand-in for the Md5 helper of the sea_monster common library that ships with the RongCloud
 * IM SDK (not served on Maven Central): the MD5 digest of a string's UTF-8 bytes as 32 lowercase
 * hex digits, computed with java.security.MessageDigest.
 */
package com.sea_monster.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5 {

	public static String encode(String source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				hex.append(Character.forDigit((b >> 4) & 0xf, 16));
				hex.append(Character.forDigit(b & 0xf, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// 每个 Java 平台都必须提供 MD5
			throw new IllegalStateException(e);
		}
	}
}
