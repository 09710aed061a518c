/*
 * Reaches the trade-password reset from the buy screen's forget link, resets it with a real SMS
 * code, and checks that the server's pwd_trade changed from 123456 to 654321.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.norvatro01.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import start.AppTestCase;

public class TradingPasswordActivityTest extends AppTestCase {

	@Test
	public void resetFromBuyScreenChangesTradePassword() throws Exception {
		storeLogin(register("17700000030", ""));
		// The buy screen is opened with product extras like those in the screens test.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), BuyProductActivity.class);
		in.putExtra("day", "30");
		in.putExtra("productName", "测试");
		in.putExtra("productId", "1");
		in.putExtra("returnrate", "0.08");
		in.putExtra("lowpurchase", "100");
		in.putExtra("enddate", "2030-01-01");
		in.putExtra("duedate", "2030-02-01");
		BuyProductActivity buy = open(BuyProductActivity.class, in);
		click(buy, R.id.forget_password_textview);
		TradingPasswordActivity a = follow(buy, TradingPasswordActivity.class);

		type(a, R.id.phoneET, "17700000030");
		click(a, R.id.authcodeTV);
		// Polls until the server has issued a code for this mobile, then settles before typing it.
		waitFor(() -> server.lastCode("17700000030") != null);
		settle();
		type(a, R.id.authcodeET1, server.lastCode("17700000030"));
		type(a, R.id.passET, "654321");
		type(a, R.id.aginpassET, "654321");
		click(a, R.id.completeTV);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(HomeActivity.class.getName(), startedClass(a));
		assertEquals("修改成功", toast());
		// register set 123456, so 654321 proves the reset reached the server.
		assertEquals("654321", server.member("17700000030").getString("pwd_trade"));
	}
}
