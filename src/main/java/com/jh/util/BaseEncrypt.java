/*
 * Hashes a string's UTF-8 bytes with MD5 or SHA-1 and returns lowercase hex. This gives 32
 * characters for MD5 and 40 for SHA-1. Checked exceptions come back as RuntimeException, and a
 * null str throws.
 */
package com.jh.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要算法
 */
public class BaseEncrypt {

	public static String encryptMD5(String str) {
		return encrypt(str, "MD5");
	}

	public static String encryptSHA1(String str) {
		return encrypt(str, "SHA-1");
	}

	/**
	 * 字符串的摘要，小写十六进制
	 */
	private static String encrypt(String str, String algorithm) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The & 0xff makes the byte unsigned and %02x pads it to two digits: byte -1 gives
				// "ff" and byte 10 gives "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
