/*
 * Robolectric tests that drive LoginActivity, using members registered first through the
 * AppTestCase helpers. Each test types a phone number and password, clicks login, and checks the
 * outcome. Checks cover where the screen goes (HomeActivity, nowhere new, or staying open), the
 * toast and the field contents. They also cover the login state written to the "uid" preferences,
 * Wconstants.UserId and MyApplication.card_id.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.norvatro01.R;

import org.json.JSONObject;
import org.junit.Test;

import safety.SharePreferenceUtil;
import start.AppTestCase;
import start.Wconstants;

public class LoginActivityTest extends AppTestCase {

	@Test
	public void loginStoresMemberAndOpensHome() throws Exception {
		JSONObject m = register("16600000001", "");
		LoginActivity a = open(LoginActivity.class);
		SharePreferenceUtil sp = new SharePreferenceUtil(a, "uid");
		// Seeding "x" into the stored remark and MyApplication.card_id lets the later assertions
		// prove that login overwrote both with "0" rather than leaving earlier values in place.
		sp.setremark("x");
		MyApplication.card_id = "x";
		type(a, R.id.phoneET, "16600000001");
		type(a, R.id.passET, "pass123");
		click(a, R.id.loginTV);
		// The login reply arrives asynchronously, so the test polls until a started activity is
		// queued before checking which one it is.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), startedClass(a));
		assertTrue(a.isFinishing());
		assertEquals(m.getString("id"), sp.getId());
		assertEquals("0", sp.getremark());
		assertEquals(m.getString("invitationcode"), sp.getinvitationcode());
		assertEquals(m.getString("id"), Wconstants.UserId);
		assertEquals("0", MyApplication.card_id);
	}

	@Test
	public void afterJustLookLoginOnlyCloses() throws Exception {
		// A first pass through the look button reaches HomeActivity without logging in. A later
		// successful login from a new LoginActivity is then expected to finish without starting
		// anything.
		register("13700000002", "");
		LoginActivity first = open(LoginActivity.class);
		click(first, R.id.lookImg);
		assertEquals(HomeActivity.class.getName(), startedClass(first));
		assertTrue(first.isFinishing());

		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.phoneET, "13700000002");
		type(a, R.id.passET, "pass123");
		click(a, R.id.loginTV);
		waitFor(a::isFinishing);
		assertNull(startedClass(a));
		assertTrue(Wconstants.UserId != null && !Wconstants.UserId.isEmpty());
	}

	@Test
	public void wrongPasswordClearsItAndBadNumberSendsNothing() throws Exception {
		register("13700000003", "");
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.phoneET, "13700000003");
		type(a, R.id.passET, "wrong99");
		click(a, R.id.loginTV);
		waitFor(() -> "手机号或密码错误".equals(toast()));
		assertEquals("", text(a, R.id.passET));
		assertEquals("13700000003", text(a, R.id.phoneET));

		// 12 开头的号码通不过本屏校验: 什么都不发, 密码留着
		type(a, R.id.phoneET, "12700000003");
		type(a, R.id.passET, "pass123");
		click(a, R.id.loginTV);
		settle();
		assertEquals("手机号码输入有误！", toast());
		assertEquals("pass123", text(a, R.id.passET));
		assertFalse(a.isFinishing());
		assertNull(Wconstants.UserId);
	}
}
