package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.norvatro01.R;

import fragment.ProfileFragment;

import java.time.Duration;
import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.BackendServer;
import start.AppTestCase;
import start.Wconstants;

/**
 * The Profile tab and the screens its rows open (my financing, trading records, my recommend, my
 * privilege, messages), all read from one member's real history.
 */
public class ProfileTabTest extends AppTestCase {

	/** A stand-in of this class's own: the history moves its clock 8 days, which would close the
	 * catalogue's subscriptions for the classes sharing the common one. */
	private static BackendServer own;
	/** a: the member with the history; b: invited by a, has invested */
	private static JSONObject a, b;
	private static LocalDate day0;

	@Before
	public void history() throws Exception {
		if (own == null) {
			own = BackendServer.start();
		}
		Wconstants.BMF_URL_BASE = own.url();
		System.setProperty("http.proxyPort", String.valueOf(own.port()));
		if (a == null) {
			build();
		}
		storeLogin(a);
	}

	/**
	 * Day 0: a signs up, then b and c with a's code; a tops up 20000 and buys 500 of privilege gold
	 * in the special product (7 days) and 10000 of issue 9 (subscribing until day 10); b tops up 200
	 * and buys 100 of issue 1, c does nothing. Day 7: a buys eleven 80.00 holdings of the special product
	 * with gold. Day 8: the day-0 gold holding is redeemed (interest 1.15), a withdraws 100.
	 */
	private static void build() throws Exception {
		JSONObject m = register(own, "13500000001", "");
		JSONObject n = register(own, "13500000002", m.getString("invitationcode"));
		register(own, "13500000003", m.getString("invitationcode"));
		day0 = LocalDate.parse(m.getString("createtime").substring(0, 10));
		fund(m, "20000");
		fund(n, "200");
		buy(n, "1", "100");
		buy(m, "11", "500");
		buy(m, "9", "10000");
		own.advanceDays(7);
		for (int i = 0; i < 11; i++) {
			buy(m, "11", "80");
		}
		own.advanceDays(1);
		data(call("Trade/withdraw", "member_id", m.getString("id"), "money", "100", "pwd_trade", "123456"));
		b = data(call("User/que", "member_id", n.getString("id")));
		a = data(call("User/que", "member_id", m.getString("id")));
	}

	/** Real name (an 18-char ID with its check digit), a bound card and a completed top-up. */
	private static void fund(JSONObject m, String money) throws Exception {
		String id = m.getString("id"), mobile = m.getString("mobile");
		String cert = certNo("35010219860315" + mobile.substring(8));
		call("User/realName", "member_id", id, "real_name", "张三", "cert_no", cert);
		String ticket = data(call("Card/bind", "member_id", id, "bank_code", "ICBC", "bank_account_no",
				"6222020200001234", "card_attribute", "C", "province", "福建", "city", "福州", "mobile", mobile))
				.getString("ticket");
		data(call("Card/advance", "member_id", id, "valid_code", own.lastCode(ticket), "ticket", ticket));
		JSONObject order = data(call("Trade/deposit", "member_id", id, "money", money));
		data(call("Trade/advance", "member_id", id, "order_id", order.getString("order_id"), "ticket",
				order.getString("ticket"), "validate_code", own.lastCode(order.getString("ticket"))));
	}

	/** From the balance, or from privilege gold for the special product (id 11). */
	private static void buy(JSONObject m, String product, String money) throws Exception {
		data(call("Trade/collect", "member_id", m.getString("id"), "pay_method", "balance", "money", money,
				"product_id", product, "product_name", "", "pwd_trade", "123456"));
	}

	private static ListAdapter rows(Activity a) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
	}

	/** Rows in the list, or -1 while the list or its adapter is not there yet. */
	private static int count(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		return list == null || list.getAdapter() == null ? -1 : rows(a).getCount();
	}

	private static View row(Activity a, int i) {
		return rows(a).getView(i, null, (ViewGroup) a.findViewById(R.id.listview));
	}

	/** The text of one view of row i, as the list's adapter builds it. */
	private static String cell(Activity a, int i, int id) {
		return ((TextView) row(a, i).findViewById(id)).getText().toString();
	}

	private static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	/** Picks a day in the date dialog that the field opens and confirms it. */
	private static void pick(Activity a, int field, LocalDate day) {
		click(a, field);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.double_date_picker_start)).updateDate(day.getYear(),
				day.getMonthValue() - 1, day.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static int icon(Activity a, int i) {
		return shadowOf(((ImageView) row(a, i).findViewById(R.id.typeImg)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void profileTabShowsIncomeAndOpensEachRow() {
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tab_profile_ll);
		View tab = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof ProfileFragment) {
				tab = f.getView();
			}
		}
		final View profile = tab;
		// day 8: eleven 80.00 holdings earn 0.29 a day; the redeemed 500 earned 1.15
		waitFor(() -> ((TextView) profile.findViewById(R.id.total_income_textview)).getText().toString().equals("1.15元"));
		assertEquals("0.29", ((TextView) profile.findViewById(R.id.today_income_textview)).getText().toString());
		int[] ids = { R.id.my_account_layout, R.id.myfinancial, R.id.myrecommend, R.id.myprivilege, R.id.mybank,
				R.id.my_saving_pot_layout, R.id.tradingcard, R.id.withdraw, R.id.profile_textview };
		Class<?>[] screens = { MyAccountActivity.class, AllFinancialActivity.class, MyRecommendActivity.class,
				MyPrivilegeActivity.class, MyBankActivity.class, PiggyBankActivity.class, TradingCardActivity.class,
				WithdrawActivity.class, MessageActivity.class };
		for (int i = 0; i < ids.length; i++) {
			profile.findViewById(ids[i]).performClick();
			assertEquals(screens[i].getName(), startedClass(home));
		}
	}

	@Test
	public void myFinancingPagesHoldingsAndOpensTheDetail() {
		HomeActivity home = open(HomeActivity.class);
		click(home, R.id.tab_profile_ll);
		home.findViewById(R.id.myfinancial).performClick();
		AllFinancialActivity fin = follow(home, AllFinancialActivity.class);
		waitFor(() -> text(fin, R.id.total_invest_textview).equals("10880.00元"));
		assertEquals("1.15元", text(fin, R.id.total_income_textiview));
		assertEquals("0.29", text(fin, R.id.today_income_textview));

		// holding tab: 11 rows, 10 a page; load-more adds page 2, the empty page 3 keeps them
		waitFor(() -> count(fin) == 10);
		ListView list = (ListView) fin.findViewById(R.id.listview);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		later(1000);
		waitFor(() -> count(fin) == 11);
		assertEquals("新手特权体验标", cell(fin, 10, R.id.financial_name_textview));
		assertEquals("持有 80.00元", cell(fin, 10, R.id.financial_money_textview));
		assertEquals("日收+ 0.03", cell(fin, 10, R.id.financial_earning_textview));
		assertEquals("年化 12%", cell(fin, 10, R.id.financial_rate_textview));
		assertEquals("万元收益 3.29", cell(fin, 10, R.id.wan_earning_textview));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		later(1000);
		waitFor(() -> "没有数据啦".equals(toast()));
		assertEquals(11, count(fin));
		pull(list);
		waitFor(() -> count(fin) == 10);

		row(fin, 0).findViewById(R.id.allLayout).performClick();
		FinaldetailActivity detail = follow(fin, FinaldetailActivity.class);
		assertEquals("80.00", text(detail, R.id.finan_purchasable));
		assertEquals("12", text(detail, R.id.finan_lowpurchase));
		assertEquals("0.18", text(detail, R.id.returnrate));
		assertEquals("80.18", text(detail, R.id.id));
		click(detail, R.id.finan_shareImg);
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());

		// subscribing tab: issue 9 is open until day 10
		click(fin, R.id.radio2);
		waitFor(() -> count(fin) == 1);
		assertEquals("季季享一百八十天 第0102期", cell(fin, 0, R.id.financial_name_textview));
		assertEquals("持有 10000.00元", cell(fin, 0, R.id.financial_money_textview));
		// 10000 x 0.095 / 365, from the rate as sent (not 0.09)
		assertEquals("万元收益 2.60", cell(fin, 0, R.id.wan_earning_textview));
	}

	@Test
	public void tradingRecordsListEachKindOverThePickedDates() {
		TradingCardActivity t = open(TradingCardActivity.class);
		pick(t, R.id.trading_et1, day0);
		pick(t, R.id.trading_et2, day0.plusDays(8));
		click(t, R.id.trading_ok);
		waitFor(() -> count(t) == 1);
		assertEquals("+20000.00", cell(t, 0, R.id.monyTV));
		assertTrue(cell(t, 0, R.id.timeTV).startsWith(day0 + " "));

		click(t, R.id.radio2);
		settle();
		pick(t, R.id.trading_et1, day0.plusDays(7));
		pick(t, R.id.trading_et2, day0.plusDays(8));
		click(t, R.id.trading_ok);
		// days 7-8 (today, the end day, included): the redemption, newest first, and the eleven purchases of day 7
		waitFor(() -> count(t) == 12);
		assertEquals("赎回新手特权体验标 +1.15 赎回成功", cell(t, 0, R.id.nameTV) + " " + cell(t, 0, R.id.monyTV) + " "
				+ cell(t, 0, R.id.type_textview));
		assertEquals(R.drawable.icon_shuhui, icon(t, 0));
		assertEquals("购入新手特权体验标 -80.00 购入成功", cell(t, 1, R.id.nameTV) + " " + cell(t, 1, R.id.monyTV) + " "
				+ cell(t, 1, R.id.type_textview));
		assertEquals(R.drawable.icon_goumai, icon(t, 1));

		click(t, R.id.radio3);
		settle();
		pick(t, R.id.trading_et1, day0.plusDays(8));
		pick(t, R.id.trading_et2, day0.plusDays(8));
		click(t, R.id.trading_ok);
		waitFor(() -> count(t) == 1);
		assertEquals("-100.00", cell(t, 0, R.id.monyTV));
		assertTrue(cell(t, 0, R.id.timeTV).startsWith(day0.plusDays(8) + " "));
	}

	@Test
	public void tradingRecordsQueryNothingUntilBothDaysArePicked() {
		TradingCardActivity t = open(TradingCardActivity.class);
		settle();
		int[] tabs = { R.id.radio1, R.id.radio2, R.id.radio3 };
		for (int tab : tabs) {
			click(t, tab);
			settle();
			int shown = count(t);
			if (tab == R.id.radio1) {
				pick(t, R.id.trading_et1, day0);
			}
			ShadowDialog.reset();
			click(t, R.id.trading_ok);
			settle();
			assertEquals(null, ShadowDialog.getLatestDialog());
			assertEquals(shown, count(t));
		}
	}

	@Test
	public void repliesArrivingAfterLeavingTheListsAreDropped() throws Exception {
		storeLogin(register(own, "13500000004", ""));
		// each empty list's reply finds no screen to show "没有数据啦" on
		ActivityController<AllFinancialActivity> fin = Robolectric.buildActivity(AllFinancialActivity.class).setup();
		settle();
		click(fin.get(), R.id.radio2);
		fin.get().getSupportFragmentManager().executePendingTransactions();
		fin.pause().stop().destroy();
		settle();
		ActivityController<TradingCardActivity> t = Robolectric.buildActivity(TradingCardActivity.class).setup();
		settle();
		click(t.get(), R.id.radio3);
		t.get().getSupportFragmentManager().executePendingTransactions();
		t.pause().stop().destroy();
		settle();
	}

	@Test
	public void myRecommendShowsCodeRewardsShareAndRules() throws Exception {
		MyRecommendActivity r = open(MyRecommendActivity.class);
		assertEquals(a.getString("invitationcode"), text(r, R.id.orangekey));
		// b has invested (reward paid), c has not (pending)
		waitFor(() -> text(r, R.id.invitation_has_textview).equals("20.00"));
		assertEquals("20.00", text(r, R.id.invitation_future_textview));
		assertEquals("￥40.00", text(r, R.id.invitation_predict_textview));
		click(r, R.id.shareTV);
		Intent share = shadowOf(r).getNextStartedActivity();
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).startsWith("推荐码:" + a.getString("invitationcode")));
		click(r, R.id.reward);
		Dialog rules = ShadowDialog.getLatestDialog();
		rules.findViewById(R.id.reward_rules_layout).performClick();
		assertFalse(rules.isShowing());
	}

	@Test
	public void myPrivilegeShowsGoldRecordsDialogsAndBuys() throws Exception {
		MyPrivilegeActivity p = open(MyPrivilegeActivity.class);
		// 1000 for signing up and 500 per invitee, less 500 + 11 x 80 spent
		waitFor(() -> text(p, R.id.available_textview).equals("620.00元"));
		assertEquals("1.15元", text(p, R.id.income_textview));
		assertEquals(3, count(p));
		assertEquals("注册奖励 1000.00 " + day0.plusDays(30), cell(p, 2, R.id.remark_textvie) + " "
				+ cell(p, 2, R.id.money_textvie) + " " + cell(p, 2, R.id.enddate_textvie));
		click(p, R.id.knowprivilege);
		Dialog know = ShadowDialog.getLatestDialog();
		know.findViewById(R.id.knowdialog).performClick();
		assertFalse(know.isShowing());
		click(p, R.id.addprivilege);
		Dialog add = ShadowDialog.getLatestDialog();
		add.findViewById(R.id.adddialog).performClick();
		assertFalse(add.isShowing());
		settle();
		click(p, R.id.buyprivilege);
		Intent buy = shadowOf(p).getNextStartedActivity();
		assertEquals(BuyPrivilegeActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("620.00|11|新手特权体验标|7|0.12", buy.getStringExtra("gold") + "|" + buy.getStringExtra("id") + "|"
				+ buy.getStringExtra("name") + "|" + buy.getStringExtra("day") + "|" + buy.getStringExtra("returnrate"));
	}

	@Test
	public void myPrivilegeWithoutTheSessionIdShowsTheServersMessage() {
		// right after registration only the stored id is set, not Wconstants.UserId
		Wconstants.UserId = null;
		open(MyPrivilegeActivity.class);
		waitFor(() -> "用户不存在，请重新登录".equals(toast()));
	}

	@Test
	public void myPrivilegeBuyWaitsForTheSpecialProduct() {
		Wconstants.BMF_URL_BASE = "http://127.0.0.1:1/"; // no server answers: the product never comes
		MyPrivilegeActivity p = open(MyPrivilegeActivity.class);
		settle();
		click(p, R.id.buyprivilege);
		assertEquals(null, startedClass(p));
	}

	@Test
	public void messagesShowTheMembersEventsAndRefresh() throws Exception {
		storeLogin(b);
		MyAccountActivity account = open(MyAccountActivity.class);
		click(account, R.id.message_textview);
		MessageActivity m = follow(account, MessageActivity.class);
		JSONArray events = own.member(b.getString("mobile")).getJSONArray("messages");
		waitFor(() -> count(m) == events.length());
		String shown = "";
		for (int i = 0; i < events.length(); i++) {
			shown += cell(m, i, R.id.message_name_textview) + "|";
		}
		for (String title : new String[] { "注册成功", "实名认证成功", "银行卡绑定成功", "充值成功", "购买成功" }) {
			assertTrue(title, shown.contains(title + "|"));
		}
		data(call("Trade/withdraw", "member_id", b.getString("id"), "money", "10", "pwd_trade", "123456"));
		pull((ListView) m.findViewById(R.id.listview));
		waitFor(() -> count(m) == events.length() + 1);
		assertEquals("提现成功", cell(m, 0, R.id.message_name_textview));
		assertEquals("10.00元已提现至尾号1234的银行卡。", cell(m, 0, R.id.message_context_textview));
	}
}
