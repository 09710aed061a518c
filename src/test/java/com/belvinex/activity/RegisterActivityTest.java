/*
 * Drives the registration screen end to end against the local BackendServer. The shared fill
 * helper types every field and fetches the real SMS code from the server. The tests then check one
 * of three things: the server's member record, the stored login, or a refusal toast.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.example.norvatro01.R;

import org.json.JSONObject;
import org.junit.Test;

import safety.SharePreferenceUtil;
import start.AppTestCase;

public class RegisterActivityTest extends AppTestCase {

	@Test
	public void registerCreatesMemberLinkedToInviter() throws Exception {
		// The inviter registers with an empty invitation code, and its generated invitationcode is
		// what the new member types.
		JSONObject inviter = register("13700000010", "");
		RegisterActivity a = open(RegisterActivity.class);
		fill(a, "14700000011", inviter.getString("invitationcode"));
		click(a, R.id.completeTV);
		// The reply is handled after a worker thread returns, so the test waits with peek, which
		// leaves the intent queued for startedClass to consume.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), startedClass(a));
		assertEquals("恭喜你,注册成功", toast());

		// Every field checked here is one that fill typed, so a mismatch means the screen sent a
		// different value than it showed.
		JSONObject m = server.member("14700000011");
		assertEquals("小明", m.getString("name"));
		assertEquals("pass1234", m.getString("pwd"));
		assertEquals("654321", m.getString("pwd_trade"));
		assertEquals("13700000010", m.getString("inviter"));
		SharePreferenceUtil sp = new SharePreferenceUtil(a, "uid");
		assertEquals(m.getString("id"), sp.getId());
		assertEquals(m.getString("invitationcode"), sp.getinvitationcode());
		// A positive invitation_future for the inviter shows the server tied the new member to the
		// inviter's code.
		JSONObject inv = call("My/invitation", "member_id", inviter.getString("id")).getJSONObject("data");
		assertTrue(Double.parseDouble(inv.getString("invitation_future")) > 0);
	}

	@Test
	public void takenMobileShowsServerMessage() throws Exception {
		register("13700000012", "");
		RegisterActivity a = open(RegisterActivity.class);
		fill(a, "13700000012", "");
		click(a, R.id.completeTV);
		waitFor(() -> "该手机号已注册".equals(toast()));
		// Null means no activity was started, so a refused registration leaves the user on the
		// form.
		assertNull(startedClass(a));
	}

	@Test
	public void agreementLinkOpensAgreement() {
		RegisterActivity a = open(RegisterActivity.class);
		click(a, R.id.tv_xieyi);
		follow(a, XieyiActivity.class);
	}

	/** 填表并从 App/verify 取得验证码 */
	private static void fill(RegisterActivity a, String mobile, String invitationcode) {
		type(a, R.id.nameET, "小明");
		type(a, R.id.phoneET, mobile);
		click(a, R.id.authcodeTV);
		// The code exists only once the authcodeTV request has reached the server, so the test
		// polls for it before reading.
		waitFor(() -> server.lastCode(mobile) != null);
		// Lets the send-code reply finish on the main looper before the code field is typed.
		settle();
		type(a, R.id.authcodeET, server.lastCode(mobile));
		type(a, R.id.passET, "pass1234");
		type(a, R.id.againpassET, "pass1234");
		type(a, R.id.trade_password_edittext, "654321");
		type(a, R.id.again_trade_pass_edittext, "654321");
		type(a, R.id.invitationET, invitationcode);
	}
}
