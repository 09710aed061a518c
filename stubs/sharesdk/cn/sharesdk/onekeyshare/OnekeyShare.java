/*
 * Stand-in for the share SDK's one-key share sheet (ShareSDK OnekeyShare), which no registry here
 * serves: only what the app's screens call. show() hands the title, text and URL to Android's
 * own share sheet (ACTION_SEND, text/plain).
 */
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private PlatformActionListener callback;

	/**
	 * The system share sheet has no single sign-on; nothing happens here.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// The system share sheet takes only title, text and URL; the values below are accepted and not used.

	public void setTitleUrl(String titleUrl) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * Opens the system share sheet; reports onComplete once it was started, onError if starting
	 * failed. The stand-in has no platform or action code: both are passed as null and 0.
	 */
	public void show(Context context) {
		String body = text;
		if (url != null) {
			body = (body == null || body.equals("")) ? url : body + "\n" + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		if (body != null) {
			send.putExtra(Intent.EXTRA_TEXT, body);
		}
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (Exception e) {
			if (callback != null) {
				callback.onError(null, 0, e);
			}
			return;
		}
		if (callback != null) {
			callback.onComplete(null, 0, new HashMap<String, Object>());
		}
	}
}
