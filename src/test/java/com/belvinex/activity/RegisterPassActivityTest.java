/*
 * Covers password reset: reached from the login screen, refused for a wrong code, and refused for
 * an unknown mobile. Each member is created by register with login password pass123, and fill
 * always sets newpass1.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.example.norvatro01.R;

import org.junit.Test;

import start.AppTestCase;

public class RegisterPassActivityTest extends AppTestCase {

	@Test
	public void resetFromLoginChangesLoginPassword() throws Exception {
		register("19900000020", "");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.retridvepassTV);
		RegisterPassActivity a = follow(login, RegisterPassActivity.class);
		fill(a, "19900000020");
		click(a, R.id.completeTV);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), startedClass(a));
		assertEquals("密码修改成功", toast());
		// Result "1" means the new password logs in; "1000" for the old pass123 means the server
		// really replaced it.
		assertEquals("1", call("User/login", "mobile", "19900000020", "pwd", "newpass1").getString("result"));
		assertEquals("1000", call("User/login", "mobile", "19900000020", "pwd", "pass123").getString("result"));
	}

	@Test
	public void wrongCodeIsRefusedByServer() throws Exception {
		register("13700000021", "");
		RegisterPassActivity a = open(RegisterPassActivity.class);
		fill(a, "13700000021");
		// Picks a code that cannot match the real one: 2222 if the server sent 1111, else 1111.
		type(a, R.id.authcodeET1, server.lastCode("13700000021").equals("1111") ? "2222" : "1111");
		click(a, R.id.completeTV);
		waitFor(() -> "验证码错误".equals(toast()));
		assertNull(startedClass(a));
		// The stored password is still the one register set, so a wrong code changes nothing.
		assertEquals("pass123", server.member("13700000021").getString("pwd"));
	}

	@Test
	public void unknownMobileIsRefused() throws Exception {
		RegisterPassActivity a = open(RegisterPassActivity.class);
		fill(a, "13700000029");
		click(a, R.id.completeTV);
		// The refusal text is not pinned here; the test only requires that a toast appears and
		// that it is not the success message.
		waitFor(() -> toast() != null);
		assertNotEquals("密码修改成功", toast());
		assertNull(startedClass(a));
		assertFalse(a.isFinishing());
	}

	private static void fill(RegisterPassActivity a, String mobile) {
		type(a, R.id.phoneET, mobile);
		click(a, R.id.authcodeTV);
		waitFor(() -> server.lastCode(mobile) != null);
		settle();
		type(a, R.id.authcodeET1, server.lastCode(mobile));
		type(a, R.id.passET, "newpass1");
		type(a, R.id.aginpassET, "newpass1");
	}
}
