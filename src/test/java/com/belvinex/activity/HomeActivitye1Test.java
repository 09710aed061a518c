/*
 * Exercises HomeActivitye1, the tab host main screen, by switching FragmentTabHost tabs in code
 * and checking which fragment is visible through shown. The first test runs its own BackendServer,
 * points Wconstants.BMF_URL_BASE and the http.proxyPort property at it, makes a purchase and then
 * moves that server's clock two days ahead, so the home tab's income reflects earned interest. The
 * other tests check that the product tab is rebuilt with four pages after leaving and returning,
 * and that a Home/index answer arriving after the activity is destroyed does not break the run.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.norvatro01.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import fragment.HomeFragment;
import fragment.MoreFragment;
import fragment.ProductFragment;
import fragment.ProfileFragment;
import standin.BackendServer;
import start.AppTestCase;
import start.Wconstants;
import widget.FragmentTabHost;

/** The older main screen: a tab host over home, product, profile and more. */
public class HomeActivitye1Test extends AppTestCase {

	@Test
	public void opensOnProfileAndHomeTabShowsIncomeAvatarAndAds() throws Exception {
		BackendServer own = BackendServer.start(); // own server: this test moves its clock
		try {
			Wconstants.BMF_URL_BASE = own.url();
			System.setProperty("http.proxyPort", String.valueOf(own.port()));
			// register and storeLogin use the own server here, so the member exists where the app
			// now sends its requests.
			JSONObject m = register(own, "13800001301", "");
			storeLogin(m);
			String special = call("Product/spePro", "member_id", m.getString("id")).getJSONObject("data").getString("id");
			call("Trade/collect", "member_id", m.getString("id"), "pay_method", "balance", "money", "1000", "product_id",
					special, "product_name", "", "pwd_trade", "123456");
			// two days on, the gold-bought holding has earned one day's interest
			own.advanceDays(2);
			HomeActivitye1 a = open(HomeActivitye1.class);
			FragmentTabHost host = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
			// With a stored login the screen opens on tab 2, the profile page.
			assertEquals(2, host.getCurrentTab());
			assertTrue(shown(a, "tab2") instanceof ProfileFragment);

			// what a tap on a tab does (under Robolectric the indicators are not in the TabWidget)
			host.setCurrentTab(0);
			settle();
			View home = ((HomeFragment) shown(a, "tab0")).getView();
			ListView list = (ListView) home.findViewById(R.id.listview);
			int ads = call("Home/index", "member_id", "").getJSONObject("data").getJSONArray("ad").length();
			// The wait ends only when income reads 0.33, both images are the 120-wide served ones,
			// and the list rows equal the server's ad count.
			waitFor(() -> ((TextView) home.findViewById(R.id.earningsTV)).getText().toString().equals("0.33")
					&& served(home.findViewById(R.id.accoundsetting)) && served(home.findViewById(R.id.headImg))
					&& list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == ads);

			host.setCurrentTab(1);
			settle();
			assertTrue(shown(a, "tab1") instanceof ProductFragment);
			host.setCurrentTab(3);
			settle();
			assertTrue(shown(a, "tab3") instanceof MoreFragment);
			// Leaving tab 1 hides its fragment, so shown returns null for it.
			assertEquals(null, shown(a, "tab1"));
		} finally {
			own.stop();
		}
	}

	@Test
	public void productTabComesBackWithItsFourPages() throws Exception {
		storeLogin(register("13800001302", ""));
		HomeActivitye1 a = open(HomeActivitye1.class);
		FragmentTabHost host = (FragmentTabHost) a.findViewById(android.R.id.tabhost);
		host.setCurrentTab(1);
		settle();
		// Going to tab 3 and back to tab 1 makes the product fragment come back, and its pager
		// must again hold four pages.
		host.setCurrentTab(3);
		settle();
		host.setCurrentTab(1);
		settle();
		ViewPager pages = (ViewPager) shown(a, "tab1").getView().findViewById(R.id.particularly_viewpager);
		assertEquals(4, pages.getAdapter().getCount());
	}

	@Test
	public void homeReplyAfterLeavingIsDropped() throws Exception {
		storeLogin(register("13800001303", ""));
		// setup takes the activity through resume; settle lets its first requests answer.
		ActivityController<HomeActivitye1> c = Robolectric.buildActivity(HomeActivitye1.class).setup();
		settle();
		((FragmentTabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTab(0);
		c.get().getSupportFragmentManager().executePendingTransactions();
		// The activity is destroyed right after the home tab is shown, so its Home/index reply
		// arrives with no screen; the test passes if the settle below throws nothing.
		c.pause().stop().destroy();
		// Home/index answers with no screen to load the avatar for
		settle();
	}

	private static Fragment shown(HomeActivitye1 a, String tag) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		// Returns null for a fragment that is absent or not visible, so assertions can tell which
		// tab is shown.
		return f != null && f.isVisible() ? f : null;
	}

	/** The avatar the stand-in serves (120 wide, unlike the fallback icon). */
	private static boolean served(View v) {
		// Unlike HomeActivityTest's check, this one casts straight to ImageView and expects a
		// 120-wide bitmap.
		return ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 120;
	}
}
