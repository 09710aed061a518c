/*
 * Hashes a string's UTF-8 bytes with SHA-1 and returns 40 lowercase hex digits; any exception,
 * including one from a null input, is rethrown wrapped in a RuntimeException.
 */
package com.melvelia.utils;

import java.security.MessageDigest;

public class CipherUtils {

	/** SHA-1, 小写十六进制 */
	public static String SHA1(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so each byte prints
				// as exactly two digits.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
