/*
 * Treats null, empty and whitespace-only strings as blank.
 */
package com.melvelia.utils;

public class StringUtils {

	/** null 或只有空白字符 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
