/*
 * Stand-in for the share SDK (ShareSDK), which no registry here serves: only what the app's
 * screens call. Sharing goes through Android's own share sheet (see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * The stand-in needs no set-up; nothing happens here.
	 */
	public static void initSDK(Context context) {
	}
}
