/*
 * Produces lowercase hexadecimal MD5 digests of UTF-8 strings. getMD5Str wraps the checked
 * exceptions of toMD5 in RuntimeException.
 */
package com.jh.common.app.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，结果为32位小写十六进制字符串
 */
public class Md5Util {

	/**
	 * 字符串的MD5，用于文件名等
	 */
	public static String getMD5Str(String str) {
		try {
			return toMD5(str);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 字符串（UTF-8）的MD5，用于密码等
	 */
	public static String toMD5(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] bytes = digest.digest(str.getBytes("UTF-8"));
		StringBuilder builder = new StringBuilder();
		for (byte b : bytes) {
			// OR-ing with 0x100 always gives a three-digit hex string, so substring(1) keeps a
			// leading zero. Byte 0x0a becomes 0x10a, then "10a", then "0a", so 16 bytes give 32
			// characters.
			builder.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
		}
		return builder.toString();
	}
}
