/*
 * Opens the More tab of the home screen as a logged-in member. It checks that a newer version on
 * the server opens a dialog whose confirm views the download URL, and that with no newer version a
 * toast appears instead. It also checks that a reply arriving after home is destroyed shows
 * nothing, and that each row starts its own screen.
 */
package fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.belvinex.activity.AboutUsActivity;
import com.belvinex.activity.AccounSettingActivity;
import com.belvinex.activity.HelpCenterActivity;
import com.belvinex.activity.HomeActivity;
import com.belvinex.activity.MyRecommendActivity;
import com.belvinex.activity.SuggestionFeedNewActivity;
import com.example.norvatro01.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.AppTestCase;

/** The More tab of the home screen: update check and the rows that open other screens. */
public class MoreFragmentTest extends AppTestCase {

	/** Switches home to the More tab as its tab bar does; returns the tab's view. */
	private View openMore(HomeActivity home) {
		// The tab is switched by its bar click, then the live fragments are searched for the More
		// one.
		click(home, R.id.tab_more_ll);
		settle();
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof MoreFragment) {
				return f.getView();
			}
		}
		// Thrown when no MoreFragment is live, such as when the tab click did nothing.
		throw new AssertionError("no More tab");
	}

	@Test
	public void updateDialogOpensDownloadElseLatestToast() throws Exception {
		storeLogin(register("13600000001", ""));
		HomeActivity home = open(HomeActivity.class);
		View more = openMore(home);
		// v1.1 makes the server report a newer version; the finally block restores v1.0 because
		// the server is shared by later tests.
		server.setLatestVersion("v1.1", null);
		try {
			more.findViewById(R.id.checkUpdate).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dlg = ShadowDialog.getLatestDialog();
			dlg.findViewById(R.id.confirmTV).performClick();
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// The download URL is built from the local server's port and the version name.
			assertEquals("http://127.0.0.1:" + server.port() + "/download/app-v1.1.apk", view.getDataString());
		} finally {
			server.setLatestVersion("v1.0", null);
		}
		// Clears the recorded dialog so the null check below reflects only the second click.
		ShadowDialog.reset();
		more.findViewById(R.id.checkUpdate).performClick();
		waitFor(() -> "当前已为最新版本".equals(toast()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateReplyAfterLeavingIsDropped() throws Exception {
		storeLogin(register("13600000003", ""));
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		View more = openMore(home.get());
		server.setLatestVersion("v1.1", null);
		try {
			more.findViewById(R.id.checkUpdate).performClick();
			// Home is destroyed while the update request is still out.
			home.pause().stop().destroy();
			// the reply finds no screen to open its dialog on
			settle();
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			server.setLatestVersion("v1.0", null);
		}
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		storeLogin(register("13600000002", ""));
		HomeActivity home = open(HomeActivity.class);
		View more = openMore(home);
		int[] rows = { R.id.accountsetting, R.id.myrecommend, R.id.aboutus, R.id.help_center_layout,
				R.id.suggestionfeedback };
		Class<?>[] screens = { AccounSettingActivity.class, MyRecommendActivity.class, AboutUsActivity.class,
				HelpCenterActivity.class, SuggestionFeedNewActivity.class };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			// startedClass consumes the intent, so each row's check sees only the start that row
			// caused.
			assertEquals(screens[i].getName(), startedClass(home));
		}
	}
}
