/*
 * Gives the current Unix time in whole seconds, cutting off milliseconds.
 */
package com.norvatro.utils;

import java.util.Date;

public class AppDate {

	/**
	 * 获取时间戳（秒）
	 */
	public static long getNowTime() {
		return new Date().getTime() / 1000;
	}

}
