/*
 * Parses a JSON string and returns its nested "weatherinfo" object, or null when the input is
 * null, empty, malformed or lacks that key; failures are only logged.
 */
package Tools;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class VersionParse {

	public static JSONObject get(Context context, String str) {
		JSONObject weatherJSON = null;
		if (str != null && str.length() > 0) {
			try {
				JSONObject jsonObj = new JSONObject(str);
				weatherJSON = jsonObj.getJSONObject("weatherinfo");
			} catch (Exception ex) {
				Log.e("VersionParse", "VersionParse class is exception");
			}
		}
		return weatherJSON;
	}

}
