/*
 * Trade password step one: fewer than six characters toast and stay, six are handed to step two in
 * the tradepassword extra.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.example.norvatro01.R;

import org.junit.Test;

import start.AppTestCase;

public class TradePasswordOneTest extends AppTestCase {

	@Test
	public void stepOneHandsOnSixCharactersOnly() {
		TradePasswordOne a = open(TradePasswordOne.class);
		type(a, R.id.trade_password_edittext, "12345");
		click(a, R.id.send_one_textview);
		assertEquals("请输入完整交易密码", toast());
		assertNull(startedClass(a));

		type(a, R.id.trade_password_edittext, "123456");
		click(a, R.id.send_one_textview);
		// Peek leaves the intent queued so follow can still open step two with it.
		Intent next = shadowOf(a).peekNextStartedActivity();
		assertEquals("123456", next.getStringExtra("tradepassword"));
		TradePasswordTwo two = follow(a, TradePasswordTwo.class);
		assertEquals("再次设置交易密码", text(two, R.id.title_textview));
	}
}
