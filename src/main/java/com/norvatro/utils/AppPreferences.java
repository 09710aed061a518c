/*
 * Reads and writes the app's settings in one private SharedPreferences file, with one key per
 * value. Each setter commits synchronously before it returns. The uid and user_data setters reject
 * null or empty input and return false, while the flag setters always return true. getUserData
 * with a key parses the stored user_data as JSON and returns one of its fields.
 */
package com.norvatro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPreferences {


	public static SharedPreferences getPreferences(Context context) {
		// Every accessor goes through this method, so all keys live in the same file; changing the
		// name would lose values already stored.
		return context.getSharedPreferences("MIAOSHANGTONG", Context.MODE_PRIVATE);
	}
	
	// 保存UID
	public static boolean setUid(Context context, String uid) {
		if (uid == null || uid.length() <= 0) {
			return false;
		}
		
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString("uid", uid);
		editor.commit();
		
		return true;
	}
	
	// 获取UID
	public static String getUid(Context context) {
		return getPreferences(context).getString("uid", "");
	}
	
	// 保存用户数据
	public static boolean setUserData(Context context, String user_data) {
		if (user_data == null || user_data.length() <= 0) {
			return false;
		}
		
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString("user_data", user_data);
		editor.commit();
		
		return true;
	}
	
	// 获取用户数据
	public static String getUserData(Context context ,String data) {
		// Returns the field named by data from the stored JSON, or an empty string when that key
		// is absent and getString throws JSONException.
		String userdata = getUserData(context);
		JSONObject jobf = JsonTools.getJsonObject(userdata);
		String value = "";
		try {
			 value = jobf.getString(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	public static String getUserData(Context context) {
		return getPreferences(context).getString("user_data", "");
	}
	
	/**
	 * 接收消息提示
	 */
	public static boolean getMessageRemind(Context context) {
		// Reminder, vibration and sound all default to true until a setter stores false.
		return getPreferences(context).getBoolean("remind", true);
	}
	public static boolean setMessageRemind(Context context, boolean isPrompt) {
		
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean("remind", isPrompt);
		editor.commit();
		
		return true;
	}
		
	/**
	 * 震动
	 */
	public static boolean getMessageShock(Context context) {
		return getPreferences(context).getBoolean("shock", true);
	}
	public static boolean setMessageShock(Context context, boolean isShock) {
		
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean("shock", isShock);
		editor.commit();
		
		return true;
	}
	
	/**
	 * 声音
	 */
	public static boolean getMessageRing(Context context) {
		return getPreferences(context).getBoolean("ring", true);
	}
	public static boolean setMessageRing(Context context, boolean isRing) {
		
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean("ring", isRing);
		editor.commit();
		
		return true;
	}
	
	/**
	 * 设置新手引导
	 */
	public static void setGuide(Context context,String is) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString("guide", is);
		editor.commit();
	}
	public static String getGuide(Context context) {
		// Returns an empty string until setGuide has stored a value.
		return getPreferences(context).getString("guide","");
	}

	/**
	 * 设置商家
	 */
	public static void setIntoSeller(Context context,String intoSeller) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString("intoseller", intoSeller);
		editor.commit();
	}
	public static String getIntoSeller(Context context) {
		// Defaults to 1 when nothing has been stored.
		return getPreferences(context).getString("intoseller","1");
	}

}
