/*
 * Robolectric tests of the account screens against a BackendServer. Each test sets up a member
 * with member(), which creates it on the server and writes login and optional card data on the
 * device, then opens a screen, types, clicks and waits for replies. Assertions read both the
 * screen (texts, toasts, started intents, dialogs) and the server's record from server.member.
 * This way balances, frozen amounts and order states are checked where they are kept. Error
 * replies leave the screen unchanged, so replied() waits on the screen's log output instead of on
 * a view. The savings-pot test runs its own server because it advances that server's clock.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.norvatro01.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import safety.SharePreferenceUtil;
import standin.BackendServer;
import start.AppTestCase;
import start.Wconstants;

/** My account from the Profile tab: balance, top-up, withdrawal, the static withdraw page, the savings pot. */
public class MyAccountActivityTest extends AppTestCase {

	/**
	 * Starting from a 100.00 balance, the figure shown must be handed on unchanged as the
	 * "balance" extra to both the top-up and the withdrawal screen.
	 */
	@Test
	public void accountFromProfileTabShowsBalanceAndOpensTopUpWithdrawalMessages() throws Exception {
		member("13900001001", true, true, "100.00");
		HomeActivity home = profileTab();
		click(home, R.id.my_account_layout);
		MyAccountActivity account = follow(home, MyAccountActivity.class);
		// The balance comes from a server reply, so the test polls rather than reading the view at
		// once.
		waitFor(() -> text(account, R.id.account_balance_textview).equals("100.00"));
		click(account, R.id.top_up_layout);
		// started() takes the intent off the shadow's queue, so each click's intent is checked
		// before the next click queues another.
		assertEquals("100.00", started(account, TopUpActivity.class).getStringExtra("balance"));
		click(account, R.id.withdrawal_layout);
		assertEquals("100.00", started(account, WithdrawalActivity.class).getStringExtra("balance"));
		click(account, R.id.message_textview);
		started(account, MessageActivity.class);
	}

	/**
	 * An unverified member without a card: top-up first asks for real-name verification,
	 * withdrawal goes to quick payment, and after verification top-up goes there too.
	 */
	@Test
	public void accountSendsUnverifiedToCertificationAndCardlessToQuickPayment() throws Exception {
		JSONObject m = member("13900001002", false, false, null);
		MyAccountActivity account = open(MyAccountActivity.class);
		click(account, R.id.top_up_layout);
		started(account, NameAfetyCertificationActivity.class);
		click(account, R.id.withdrawal_layout);
		// The default given to getBooleanExtra is the opposite of the expected value, here and at
		// the second top-up tap, so a missing isTop extra fails the check instead of passing.
		assertFalse(started(account, OpenShortcutPaymentActivity.class).getBooleanExtra("isTop", true));
		// verify changes the server's record; the following line also writes "1" into the "uid"
		// preferences before top-up is tapped again.
		verify(m.getString("id"), "13900001002");
		new SharePreferenceUtil(account, "uid").setremark("1"); // as NameAfetyCertificationActivity stores it
		click(account, R.id.top_up_layout);
		assertTrue(started(account, OpenShortcutPaymentActivity.class).getBooleanExtra("isTop", false));
	}

	@Test
	public void topUpWithSmsCodeCreditsBalance() throws Exception {
		String mobile = "13900001003";
		member(mobile, true, true, null);
		TopUpActivity top = open(TopUpActivity.class, new Intent().putExtra("balance", "0.00"));
		AlertDialog dlg = topUpDialog(top, "50");
		assertEquals("张三", text(top, R.id.card_name_textview3));
		assertEquals(Wconstants.mBankLogos[13],
				shadowOf(((ImageView) top.findViewById(R.id.topbank_logo_img)).getDrawable()).getCreatedFromResId());
		// The dialog names the last four digits of the card's mobile: for 13900001003 bankMobile
		// gives 13900001103, and substring(7) of that 11-digit number yields "1103". The code
		// typed next is read from the server by that card mobile, not by the member's own number.
		assertEquals("输入手机尾号" + bankMobile(mobile).substring(7) + "接受的验证码",
				((TextView) dlg.findViewById(R.id.number_and_private_textview)).getText().toString());
		((TextView) dlg.findViewById(R.id.authcodeET)).setText(server.lastCode(bankMobile(mobile)));
		dlg.findViewById(R.id.confirmTV).performClick();
		waitFor(top::isFinishing);
		assertEquals("充值成功,请等待余额到账", toast());
		JSONObject state = server.member(mobile);
		assertEquals("50.00", state.getString("balance"));
		// The newest order must reach state "1"; the wrong-code test below leaves it at "0".
		assertEquals("1", last(state.getJSONArray("orders")).getString("state"));
	}

	@Test
	public void topUpWithWrongCodeCreditsNothing() throws Exception {
		String mobile = "13900001004";
		member(mobile, true, true, null);
		TopUpActivity top = open(TopUpActivity.class, new Intent().putExtra("balance", "0.00"));
		AlertDialog dlg = topUpDialog(top, "50");
		// The next line types a code that cannot match: 111111 if the real one is 000000,
		// otherwise 000000.
		String code = server.lastCode(bankMobile(mobile));
		((TextView) dlg.findViewById(R.id.authcodeET)).setText(code.equals("000000") ? "111111" : "000000");
		dlg.findViewById(R.id.confirmTV).performClick();
		// The rejection changes nothing on screen, so the test waits for the logged reply carrying
		// result 1000, then checks that the screen stays open and nothing was credited.
		replied("devuser", "\"result\":\"1000\"");
		assertFalse(top.isFinishing());
		JSONObject state = server.member(mobile);
		assertEquals("0.00", state.getString("balance"));
		assertEquals("0", last(state.getJSONArray("orders")).getString("state"));
	}

	@Test
	public void topUpRefusesAnAmountThatIsNoNumber() throws Exception {
		member("13900001010", true, true, null);
		TopUpActivity top = open(TopUpActivity.class, new Intent().putExtra("balance", "0.00"));
		// A lone "." is text but no amount; the screen must refuse it with a toast before any SMS
		// dialog is built.
		type(top, R.id.top_up_money_edittext, ".");
		click(top, R.id.affirm_top_up_textview);
		assertEquals("请输入充值金额或合法金额", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void topUpCodeButtonTakesOneTapUntilTheCountdownEnds() throws Exception {
		String mobile = "13900001011";
		member(mobile, true, true, null);
		TopUpActivity top = open(TopUpActivity.class, new Intent().putExtra("balance", "0.00"));
		type(top, R.id.top_up_money_edittext, "50");
		click(top, R.id.affirm_top_up_textview);
		View code = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.authcodeTV);
		// The first tap asks the server for a deposit; whether the button is still clickable right
		// after decides if a second tap is tried.
		code.performClick();
		if (code.isClickable()) { // a second tap before the reply reaches only a button that takes taps
			code.performClick();
		}
		replied("devuser", "order_id");
		// A single order on the server shows that a second tap, if one happened, sent no second
		// deposit request.
		assertEquals(1, server.member(mobile).getJSONArray("orders").length());
	}

	@Test
	public void withdrawalTakesAmountOffBalance() throws Exception {
		String mobile = "13900001005";
		member(mobile, true, true, "100.00");
		WithdrawalActivity w = withdrawal("100.00");
		assertEquals("张三", text(w, R.id.card_name_textview));
		type(w, R.id.withdrawal_money_edittext, "30");
		type(w, R.id.trade_password_edittext, "123456");
		click(w, R.id.affirm_withdrawal_textview);
		waitFor(() -> "提现成功".equals(toast()));
		JSONObject state = server.member(mobile);
		assertEquals("70.00", state.getString("balance"));
		JSONObject order = last(state.getJSONArray("orders"));
		// Kind, money and state are joined with "|" so one assertion checks all three fields of
		// the newest order.
		assertEquals("withdraw|30.00|1", order.getString("kind") + "|" + order.getString("money") + "|" + order.getString("state"));
	}

	@Test
	public void withdrawalAboveAutoLimitWaitsForReviewAndAboveAvailableGets1000() throws Exception {
		String mobile = "13900001006";
		member(mobile, true, true, "60010.00");
		WithdrawalActivity w = withdrawal("60010.00");
		type(w, R.id.withdrawal_money_edittext, "60000");
		type(w, R.id.trade_password_edittext, "123456");
		click(w, R.id.affirm_withdrawal_textview);
		waitFor(w::isFinishing);
		assertEquals("等待提现审核", toast());
		assertEquals("60000.00|10.00", server.member(mobile).getString("frozen") + "|" + server.member(mobile).getString("available_balance"));
		// the balance passed on still counts the frozen amount: the stand-in refuses what is not available
		WithdrawalActivity again = withdrawal("60010.00");
		type(again, R.id.withdrawal_money_edittext, "100");
		type(again, R.id.trade_password_edittext, "123456");
		click(again, R.id.affirm_withdrawal_textview);
		// The refusal only shows in the log under this tag. The test waits for that line, then
		// checks the screen stayed open and the server kept balance and available amount
		// unchanged.
		replied("lihua", "错误---------：可提现余额不足");
		assertFalse(again.isFinishing());
		assertEquals("60010.00|10.00", server.member(mobile).getString("balance") + "|" + server.member(mobile).getString("available_balance"));
	}

	@Test
	public void withdrawalWithWrongTradePasswordShowsWhyAndPaysNothing() throws Exception {
		String mobile = "13900001009";
		member(mobile, true, true, "100.00");
		WithdrawalActivity w = withdrawal("100.00");
		type(w, R.id.withdrawal_money_edittext, "30");
		// 654321 differs from the 123456 that succeeds in the other withdrawal tests, so the
		// server must refuse it and leave both balance and available balance at 100.00.
		type(w, R.id.trade_password_edittext, "654321");
		click(w, R.id.affirm_withdrawal_textview);
		waitFor(() -> "交易密码错误".equals(toast()));
		assertFalse(w.isFinishing());
		assertEquals("100.00|100.00", server.member(mobile).getString("balance") + "|" + server.member(mobile).getString("available_balance"));
	}

	@Test
	public void profileTabOpensStaticWithdrawPage() throws Exception {
		member("13900001007", false, false, null);
		HomeActivity home = profileTab();
		click(home, R.id.withdraw);
		WithdrawActivity page = follow(home, WithdrawActivity.class);
		// Only two things are checked: the text 提现 appears somewhere in the view tree, and the
		// back image finishes the page.
		assertTrue(texts(page.getWindow().getDecorView()).contains("提现"));
		click(page, R.id.breakImg);
		assertTrue(page.isFinishing());
	}

	@Test
	public void savingsPotShowsPotImageAndBonus() throws Exception {
		BackendServer pot = BackendServer.start(); // own server: this test moves its clock
		try {
			// The app's requests follow Wconstants.BMF_URL_BASE, so setting it before any screen
			// opens sends them to the server whose clock this test moves.
			Wconstants.BMF_URL_BASE = pot.url();
			JSONObject m = register(pot, "13900001008", "");
			String id = m.getString("id");
			// The special product is looked up first so its id and name can be passed to
			// Trade/collect, which puts 1000.00 into it from the balance.
			JSONObject special = data(call("Product/spePro", "member_id", id));
			data(call("Trade/collect", "member_id", id, "pay_method", "balance", "money", "1000.00", "product_id",
					special.getString("id"), "product_name", special.getString("name"), "pwd_trade", "123456"));
			// Three days on the server's clock let the holding earn, so the bonus read next is no
			// longer zero.
			pot.advanceDays(3);
			storeLogin(m);
			// The bonus is a "^"-separated string. Part 0 is matched to the yesterday-earnings
			// text and part 2 to the accumulated-earnings text; part 1 is not checked.
			String[] bonus = data(call("User/queryBalance", "member_id", id, "account_type", "SAVING_POT"))
					.getString("bonus").split("\\^");
			assertNotEquals("0.00", bonus[0]);
			HomeActivity home = profileTab();
			click(home, R.id.my_saving_pot_layout);
			PiggyBankActivity piggy = follow(home, PiggyBankActivity.class);
			waitFor(() -> text(piggy, R.id.accumulated_earnings_textview).equals(bonus[2]));
			assertEquals("存钱罐昨日收益（元） " + bonus[0], text(piggy, R.id.earnings_yesterday_textveiw));
			ImageView img = (ImageView) piggy.findViewById(R.id.piggy_bank_img);
			// The image arrives asynchronously; a 480-pixel-wide bitmap tells the served image
			// apart from whatever the view held before.
			waitFor(() -> img.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 480); // the served pot image
		} finally {
			pot.stop();
		}
	}

	/** HomeActivity switched to its Profile tab. */
	private static HomeActivity profileTab() {
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tab_profile_ll);
		return home;
	}

	/** Waits for the card and phone replies, enters the amount, opens the SMS dialog and asks for a code. */
	private static AlertDialog topUpDialog(TopUpActivity top, String money) {
		waitFor(() -> text(top, R.id.topbank_message_textview).equals(Wconstants.mBankNames[13] + "  尾号1234")
				&& !Wconstants.mBankPhone.equals(""));
		type(top, R.id.top_up_money_edittext, money);
		click(top, R.id.affirm_top_up_textview);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		dlg.findViewById(R.id.authcodeTV).performClick();
		replied("devuser", "order_id"); // the deposit reply gave order and ticket
		return dlg;
	}

	private static WithdrawalActivity withdrawal(String balance) {
		WithdrawalActivity w = open(WithdrawalActivity.class, new Intent().putExtra("balance", balance));
		// The helper returns only once the card reply has filled in the bank line, so typing never
		// runs ahead of it.
		waitFor(() -> text(w, R.id.bank_message_textview).equals(Wconstants.mBankNames[13] + "  尾号1234"));
		return w;
	}

	/** Waits until the screen logged a reply containing the text (error replies change nothing on screen), then lets it be handled. */
	private static void replied(String tag, String text) {
		waitFor(() -> ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text)));
		// settle() after the log match runs what the screen queued after logging the reply, so the
		// following assertions see its handling.
		settle();
	}

	private static Intent started(Activity from, Class<?> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Comparing against null when nothing was started turns a missing start into an assertion
		// failure naming the expected class, instead of a NullPointerException.
		assertEquals(type.getName(), next == null ? null : next.getComponent().getClassName());
		return next;
	}

	private static JSONObject last(JSONArray a) throws Exception {
		// An empty array gives index -1, which org.json rejects with a JSONException, so callers
		// rely on at least one order existing.
		return a.getJSONObject(a.length() - 1);
	}

	/** The card's reserved mobile, other than the member's own. */
	private static String bankMobile(String mobile) {
		// Adds 100 to the number, e.g. 13900001003 becomes 13900001103, so codes sent to the card
		// can be told apart from the member's own number.
		return String.valueOf(Long.parseLong(mobile) + 100);
	}

	/** A member (see AppTestCase) whose card's reserved mobile is bankMobile, stored on the device as login and card binding store it. */
	private static JSONObject member(String mobile, boolean verified, boolean card, String money) throws Exception {
		// Resolves to the four-argument member in AppTestCase: no card means no bank mobile, and a
		// null money becomes "0".
		JSONObject m = member(mobile, verified, card ? bankMobile(mobile) : null, money == null ? "0" : money);
		storeLogin(m);
		if (card) {
			storeCard(m);
		}
		return m;
	}
}
