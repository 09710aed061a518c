/*
 * Process-wide static values: the API base address, the current user id and two string flags.
 */
package com.norvatro.utils;

public class AppData {
	public static final String INTERFACE_URL = "https://203.0.113.10/Api/";

	public static String UID = "";
	public static String identityAuth = "";//身份认证

	public static String isDian = "0";//是否是店铺
}
