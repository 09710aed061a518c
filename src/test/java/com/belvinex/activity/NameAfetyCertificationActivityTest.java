/*
 * Robolectric tests of NameAfetyCertificationActivity for a logged-in member. Typing a name and an
 * ID number built by certNo and tapping next either verifies the member or shows the server's
 * refusal. Success is checked in three places: the stored "uid" remark, the User/que record and
 * the User/login reply.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.norvatro01.R;

import org.json.JSONObject;
import org.junit.Test;

import safety.SharePreferenceUtil;
import start.AppTestCase;

public class NameAfetyCertificationActivityTest extends AppTestCase {

	@Test
	public void verifiesMember() throws Exception {
		JSONObject m = register("13700000040", "");
		storeLogin(m);
		NameAfetyCertificationActivity a = open(NameAfetyCertificationActivity.class);
		type(a, R.id.afety_name_edittext, "张三");
		// certNo extends the 17-character base to the 18-character number the server accepts here.
		type(a, R.id.id_card_number_edittext, certNo("11010519900307101"));
		click(a, R.id.next_textview);
		waitFor(a::isFinishing);
		assertEquals("实名认证成功", toast());
		assertEquals("1", new SharePreferenceUtil(a, "uid").getremark());
		assertEquals("1", call("User/que", "member_id", m.getString("id")).getJSONObject("data").getString("is_real_name"));
		assertEquals("1", call("User/login", "mobile", "13700000040", "pwd", "pass123").getJSONObject("data")
				.getString("is_real_name"));
	}

	@Test
	public void badOrUsedIdIsRefusedWithServerMessage() throws Exception {
		JSONObject other = register("13700000041", "");
		String used = certNo("11010519900307202");
		// The ID is verified for another member directly through the server, so it already counts
		// as used when the screen tries it.
		call("User/realName", "member_id", other.getString("id"), "real_name", "李四", "cert_no", used);
		storeLogin(register("13700000042", ""));
		NameAfetyCertificationActivity a = open(NameAfetyCertificationActivity.class);

		String good = certNo("11010519900307303");
		// Swapping only the last character, '1' for '0' and anything else for '0', keeps the
		// length but makes the number invalid.
		String bad = good.substring(0, 17) + (good.charAt(17) == '0' ? '1' : '0');
		type(a, R.id.afety_name_edittext, "王五");
		type(a, R.id.id_card_number_edittext, bad);
		click(a, R.id.next_textview);
		waitFor(() -> "身份证号码不正确".equals(toast()));
		// A bad number clears both fields, while the used number below clears only the ID field.
		assertEquals("", text(a, R.id.afety_name_edittext));
		assertEquals("", text(a, R.id.id_card_number_edittext));

		type(a, R.id.afety_name_edittext, "王五");
		type(a, R.id.id_card_number_edittext, used);
		click(a, R.id.next_textview);
		waitFor(() -> "该身份证已被其他账户认证".equals(toast()));
		assertEquals("", text(a, R.id.id_card_number_edittext));
		assertFalse(a.isFinishing());
		// Neither refusal marks the member verified, either on the device or on the server.
		assertEquals("0", new SharePreferenceUtil(a, "uid").getremark());
		assertEquals("0", server.member("13700000042").getString("is_real_name"));
		click(a, R.id.button_back);
		assertTrue(a.isFinishing());
	}
}
