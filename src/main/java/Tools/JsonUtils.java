/*
 * Static helpers that turn strings into org.json objects and arrays, catching parse errors so
 * callers get null instead of an exception. getJsonStr chains Logics.httpGet with
 * VersionParse.get, so a failed request or a body without a "weatherinfo" object also ends as
 * null.
 */
package Tools;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Fetches url and keeps only its "weatherinfo" object, returned as a JSON string; null when
	 * url is null or the fetch yields no such object.
	 */
	public static String getJsonStr(Context context, String url) {

		JSONObject weatherJSON = null;
		if (url != null) {
			try {
				// Any exception from the request or the parse is printed and leaves weatherJSON
				// null, which the return maps to null.
				weatherJSON = VersionParse.get(context, Logics.httpGet(url, null));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return weatherJSON == null ? null : weatherJSON.toString();
	}

	public static JSONObject getJsonObject(String jsonString) {
		JSONObject jsonObj = null;
		// Input that StringUtils.isEmptyNull flags is not parsed; malformed text is printed and
		// likewise yields null, so callers cannot tell the two cases apart.
		if (!StringUtils.isEmptyNull(jsonString)) {
			try {
				jsonObj = new JSONObject(jsonString);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObj;

	}

	public static JSONArray getJSONArray(String data) {
		JSONArray jsonArr = null;
		if (!StringUtils.isEmptyNull(data)) {
			try {
				jsonArr = new JSONArray(data);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonArr;
	}

	// 判断是否为JSONArray
	public static boolean isJSONArray(String content) {
		// Only the first non-blank character is checked, so "[x" counts as an array; an empty or
		// all-blank string throws StringIndexOutOfBoundsException.
		char startChar = content.trim().charAt(0);

		if ('[' == startChar) {
			return true;
		}
		return false;
	}

	// 判断是否为JSONObject
	public static boolean isJSONObject(String content) {
		// Unlike isJSONArray there is no trim, so leading whitespace gives false; empty input
		// throws StringIndexOutOfBoundsException.
		char startChar = content.charAt(0);

		if ('{' == startChar) {
			return true;
		}
		return false;
	}

}
