package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvinex.activity.MyApplication;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import Tools.JSONObjectTool;
import Tools.Logics;
import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;
import standin.BackendServer;

/**
 * Base of the screen tests: one stand-in server for the run, the app pointed at it by settings,
 * the app's static state reset, and helpers to wait for replies that arrive on worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected static BackendServer server;

	@Before
	public void pointAppAtStandIn() {
		if (server == null) {
			server = BackendServer.start();
		}
		Wconstants.BMF_URL_BASE = server.url();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Wconstants.UserId = null;
		Wconstants.IS_LOOK = false;
		Wconstants.mBankPhone = "";
		Wconstants.mBankPosition = 100;
		MyApplication.card_id = "0";
	}

	/** Runs the main looper until the condition holds (replies come from worker threads). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Lets pending replies arrive when no visible change can be awaited. */
	protected static void settle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list back to its top, pulls it down past its header as a finger does and lets the list's 1 s delay pass. */
	protected static void pull(ListView list) {
		do {
			list.scrollListBy(-10000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			settle();
		} while (list.getFirstVisiblePosition() > 0);
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 500, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 500, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the activity that the given one started, with the intent it used. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", next);
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next).setup().get();
	}

	protected static String startedClass(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** All texts the view shows, for checks on what a screen reads. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView && v.isShown()) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** One call through the app's own transport: action plus key/value pairs. */
	protected static JSONObject call(String action, String... keyValues) throws Exception {
		JSONObject data = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2) {
			data.put(keyValues[i], keyValues[i + 1]);
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("msg", new EncryptionText().Jso(action, data));
		return JSONObjectTool.getJsonObject(new DecodeText().Jso(Logics.httpPost(Wconstants.BMF_URL_BASE, map)));
	}

	/** Registers a member at the stand-in with login password pass123 and trade password 123456. */
	protected static JSONObject register(String mobile, String invitationcode) throws Exception {
		return register(server, mobile, invitationcode);
	}

	/** The same at the given stand-in, the one the app is pointed at. */
	protected static JSONObject register(BackendServer at, String mobile, String invitationcode) throws Exception {
		call("App/verify", "mobile", mobile);
		JSONObject reply = call("User/register", "name", "", "pwd", "pass123", "invitationcode", invitationcode,
				"mobile", mobile, "pwd_trade", "123456", "code", at.lastCode(mobile));
		assertTrue(reply.toString(), reply.getString("result").equals("1"));
		return reply.getJSONObject("data");
	}

	/** An 18-character resident ID number: the 17-digit body plus its check digit. */
	protected static String certNo(String body) {
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * w[i];
		}
		return body + "10X98765432".charAt(sum % 11);
	}

	/**
	 * A member made through the stand-in's own actions: real name 张三 when verified, an ICBC card ending
	 * 1234 bound with the reserved mobile unless it is null, the deposit paid in unless "0"; returns
	 * User/que's member.
	 */
	protected static JSONObject member(String mobile, boolean verified, String reservedMobile, String deposit) throws Exception {
		String id = register(mobile, "").getString("id");
		if (verified) {
			verify(id, mobile);
		}
		if (reservedMobile != null) {
			String ticket = data(call("Card/bind", "member_id", id, "bank_code", "ICBC", "bank_account_no",
					"6222020000001234", "card_attribute", "C", "province", "广东省", "city", "广州市", "mobile",
					reservedMobile)).getString("ticket");
			data(call("Card/advance", "member_id", id, "valid_code", server.lastCode(ticket), "ticket", ticket));
		}
		if (!deposit.equals("0")) {
			JSONObject order = data(call("Trade/deposit", "member_id", id, "money", deposit));
			data(call("Trade/advance", "member_id", id, "order_id", order.getString("order_id"), "ticket",
					order.getString("ticket"), "validate_code", server.lastCode(order.getString("ticket"))));
		}
		return data(call("User/que", "member_id", id));
	}

	/** Real name 张三 with an ID number made from the mobile. */
	protected static void verify(String id, String mobile) throws Exception {
		String cert = certNo("4401" + mobile.substring(7, 9) + "19850315" + mobile.substring(8));
		data(call("User/realName", "member_id", id, "real_name", "张三", "cert_no", cert));
	}

	/** The data of a reply that must be a success. */
	protected static JSONObject data(JSONObject reply) throws Exception {
		assertEquals(reply.toString(), "1", reply.getString("result"));
		return reply.optJSONObject("data");
	}

	/** Stores the member on the device as LoginActivity does after a successful login. */
	protected static void storeLogin(JSONObject member) throws Exception {
		SharePreferenceUtil sp = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "uid");
		sp.setId(member.getString("id"));
		sp.setinvitationcode(member.getString("invitationcode"));
		sp.setremark(member.getString("is_real_name"));
		Wconstants.UserId = member.getString("id");
		MyApplication.card_id = member.getString("card_id");
	}

	/** Stores the member's card on the device as card binding stores it (bank position 13, ICBC). */
	protected static void storeCard(JSONObject member) throws Exception {
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "card_id").setCardId(member.getString("card_id"));
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "bankPosition").setBankPositon("13");
		Wconstants.mBankPosition = 13;
	}
}
