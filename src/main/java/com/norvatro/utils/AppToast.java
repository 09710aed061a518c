/*
 * Shows the given text as a toast, using a fixed duration value.
 */
package com.norvatro.utils;

import android.content.Context;
import android.widget.Toast;

public class AppToast {
	public static void show(Context context, String str) {
		Toast.makeText(context, str, 200).show();
	}
}
