/*
 * Opens the older home screen as a logged-in member and taps the earnings view on its first tab.
 * On the share page it waits for the avatar image loaded through the HTTP proxy set by the base
 * class, then checks that sharing goes out as a chooser wrapping a plain-text send.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TabHost;

import com.example.norvatro01.R;

import org.junit.Test;

import fragment.HomeFragment;
import start.AppTestCase;

/** The share page of the older home screen: avatar through the proxy, share through the system sheet. */
public class ShareActivityTest extends AppTestCase {

	@Test
	public void avatarLoadsAndShareOpensChooser() throws Exception {
		storeLogin(register("13600000031", ""));
		HomeActivitye1 home = open(HomeActivitye1.class);
		((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(0);
		settle();
		// The first tab's fragment is registered under the tag "tab0".
		Fragment tab = home.getSupportFragmentManager().findFragmentByTag("tab0");
		assertTrue(tab instanceof HomeFragment);
		tab.getView().findViewById(R.id.earningsTV).performClick();
		ShareActivity share = follow(home, ShareActivity.class);
		ImageView head = (ImageView) share.findViewById(R.id.headImg);
		// A 120-pixel-wide bitmap shows the image the server sent was decoded and set.
		waitFor(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 120);
		click(share, R.id.shareMob);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("便捷理财"));
	}
}
