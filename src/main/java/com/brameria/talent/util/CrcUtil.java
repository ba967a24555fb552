/*
 * Computes MD5 digests of strings as lowercase hex.
 */
package com.brameria.talent.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 校验工具类
 */
public class CrcUtil {

	/**
	 * UTF-8 字节的 MD5，小写十六进制
	 */
	public static String MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns negative bytes into 0..255 so each prints as two hex
				// digits; for example, -1 gives ff.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this wraps the checked exception
			// and is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
