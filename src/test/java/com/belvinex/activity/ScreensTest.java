/*
 * Opens every activity the manifest declares, walks the first-start path from the launcher through
 * the guide to home, and checks the gesture lock at start. Tests share the static server, so each
 * uses its own mobile number. The draw helper turns point indexes on a 3x3 grid into real touch
 * events on the lock view.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.example.norvatro01.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fun.activity.GestureVerifyActivity;
import fun.common.Constants;
import fun.widget.GestureLockView;
import safety.SharePreferenceUtil;
import start.AppTestCase;

/** Every declared screen opens; the start path: launcher, guide, home, and the gesture lock. */
public class ScreensTest extends AppTestCase {

	@Test
	public void everyDeclaredActivityOpens() throws Exception {
		// Stores a logged-in member so screens that read the user id or card id have one.
		storeLogin(register("13100000001", ""));
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ActivityInfo[] declared = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(),
				PackageManager.GET_ACTIVITIES).activities;
		// Guards against the package lookup returning few or no activities, which would let the
		// loop pass without opening anything.
		assertTrue(declared.length > 40);
		List<String> failed = new ArrayList<String>();
		for (ActivityInfo info : declared) {
			Intent intent = new Intent();
			intent.setClassName(info.packageName, info.name);
			// the extras the UIHpler methods and MyAccountActivity pass
			intent.putExtra("day", "7");
			intent.putExtra("productName", "稳盈七天");
			intent.putExtra("productId", "1");
			intent.putExtra("product_id", "1");
			intent.putExtra("returnrate", "0.065");
			intent.putExtra("lowpurchase", "100");
			intent.putExtra("purchasable", "1000");
			intent.putExtra("enddate", "2026-12-20");
			intent.putExtra("duedate", "2026-12-27");
			intent.putExtra("buyMoney", "1000");
			intent.putExtra("balance", "0");
			intent.putExtra("gold", "0");
			intent.putExtra("id", "1");
			intent.putExtra("name", "稳盈七天");
			intent.putExtra("acceptance", "银行承兑汇票");
			intent.putExtra("tradepassword", "123456");
			intent.putExtra("isTop", true);
			try {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.name);
				// setup runs create, start and resume; settle then lets server replies land, so
				// crashes in their handlers are also caught.
				Robolectric.buildActivity(type, intent).setup();
				settle();
			} catch (Throwable e) {
				// Catching Throwable records the failure and moves on, so one broken screen does
				// not hide the others.
				failed.add(info.name + ": " + e);
			}
		}
		// Comparing with "[]" puts every failing class and its error into the assertion message.
		assertEquals("[]", failed.toString());
	}

	@Test
	public void firstStartShowsGuideThenHome() throws Exception {
		Activity loading = open(LoadingActivity.class);
		// A real-time sleep lets the launcher's delayed start fire before waiting for it to
		// finish.
		Thread.sleep(2300);
		waitFor(() -> loading.isFinishing());
		SplashActivity guide = follow(loading, SplashActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.splash_vp);
		// Jumps straight to the last guide page before imageView1 is tapped.
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		settle();
		click(guide, R.id.imageView1);
		HomeActivity home = follow(guide, HomeActivity.class);
		// getsplash "1" records that the guide has been seen.
		assertEquals("1", new SharePreferenceUtil(home, "uid").getsplash());
		waitFor(() -> texts(home.findViewById(R.id.id_page_vp)).contains("稳盈"));
	}

	@Test
	public void storedGestureIsAskedForAtStart() throws Exception {
		storeLogin(register("13100000002", ""));
		// Stores the gesture 0-1-2-4 that the start path must ask for.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "uid").setFun("0124");
		Activity loading = open(LoadingActivity.class);
		Thread.sleep(2300);
		waitFor(() -> loading.isFinishing());
		GestureVerifyActivity verify = follow(loading, GestureVerifyActivity.class);
		// Three points that differ from the stored gesture: the screen stays, shows the error
		// hint, and marks point 0 wrong.
		draw(verify, 0, 1, 2);
		assertFalse(verify.isFinishing());
		assertEquals("密码错误，请重试", text(verify, R.id.gesture_hint));
		assertEquals(Constants.POINT_STATE_WRONG,
				((GestureLockView) verify.findViewById(R.id.gesture_lock_view)).getPointState(0));
		// Drawing the stored sequence finishes the lock screen and starts home.
		draw(verify, 0, 1, 2, 4);
		assertTrue(verify.isFinishing());
		assertEquals(HomeActivity.class.getName(), startedClass(verify));
	}

	/** Draws through the given points (0-8, row by row) with real touch events. */
	private static void draw(Activity a, int... points) {
		View lock = a.findViewById(R.id.gesture_lock_view);
		// The lock is treated as a 3x3 grid of equal cells across its width.
		float cell = lock.getWidth() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// Index to cell centre: point 4 is column 4%3=1 and row 4/3=1, so with a width of 300
			// and a cell of 100 it lands at (150, 150).
			float x = cell * (points[i] % 3) + cell / 2, y = cell * (points[i] / 3) + cell / 2;
			// The first point presses down and later points move; the lift is sent at the last
			// point's coordinates.
			lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == points.length - 1) {
				lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Runs the work the lock view posted after the gesture ended.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
