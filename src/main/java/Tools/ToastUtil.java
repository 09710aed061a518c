/*
 * Shows long toasts only when the matching Wconstants debug flag is set, one method per flag,
 * skipping empty messages.
 */
package Tools;

import android.content.Context;
import android.widget.Toast;

import start.Wconstants;

public class ToastUtil {
	public static void showDebug(Context context, CharSequence msg) {
		if (Wconstants.isDebug) {
			// A null msg throws NullPointerException here; only the empty string is filtered out.
			if (!msg.equals("")) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}
	}


	public static void showDebug2(Context context, CharSequence msg) {
		if (Wconstants.isDebug2) {
			if (!msg.equals("")) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}
	}

	public static void showDebugShow(Context context, CharSequence msg) {
		if (Wconstants.isDebugShow) {
			if (!msg.equals("")) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
