/*
 * Walks the app from its launch intent, building each started screen, idling it and printing its
 * shown texts. For each screen it polls up to 100 times for the next start, and it stops at the
 * first screen that starts none.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.norvatro01.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.Wconstants;

/**
 * Stand-in for the device that hosts the app: starts the backend stand-in, points the app at it,
 * launches the manifest's launcher activity under Robolectric, lets its 2-second timer run, taps
 * the guide's last image, and prints each screen it reaches with the texts it shows.
 * Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	@Test
	public void run() throws Exception {
		BackendServer server = BackendServer.start();
		Wconstants.BMF_URL_BASE = server.url();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity screen = start(launch);
		while (screen != null) {
			Intent next = shadowOf(screen).getNextStartedActivity();
			for (int i = 0; next == null && i < 100; i++) {
				pause();
				next = shadowOf(screen).getNextStartedActivity();
				ViewPager guide = (ViewPager) screen.findViewById(R.id.splash_vp);
				if (next == null && guide != null && guide.getAdapter() != null) {
					guide.setCurrentItem(guide.getAdapter().getCount() - 1);
					pause();
					View last = screen.findViewById(R.id.imageView1);
					if (last != null) {
						System.out.println("-- tap the guide's last image");
						last.performClick();
					}
				}
			}
			screen = next == null ? null : start(next);
		}
		server.stop();
	}

	private static Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(type, intent).setup().get();
		for (int i = 0; i < 25; i++) {
			pause();
		}
		StringBuilder texts = new StringBuilder();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println("== " + type.getName() + "\n" + texts);
		return a;
	}

	private static void pause() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(40);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void collect(View v, StringBuilder out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("   ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
