package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.norvatro01.R;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import start.AppTestCase;
import start.UIHpler;
import start.Wconstants;

/** Product detail and buying a product by balance or bound card. */
public class BuyProductActivityTest extends AppTestCase {

	@Test
	public void detailShowsProductAndRoutesBuyAndShare() throws Exception {
		ProductIntroduceActivity a = detail("1");
		JSONObject p = call("Product/detail", "product_id", "1").getJSONObject("data");
		assertEquals("6.5", text(a, R.id.returnrate));
		assertEquals("￥20.00万", text(a, R.id.balance));
		assertEquals("7天", text(a, R.id.day));
		assertEquals("100.00元", text(a, R.id.lowpurchase));
		assertEquals(p.getString("enddate"), text(a, R.id.enddate));
		assertEquals(p.getString("duedate"), text(a, R.id.settlement));
		assertEquals(p.getString("expirydate"), text(a, R.id.refund));

		click(a, R.id.buyTV);
		assertEquals(LoginActivity.class.getName(), startedClass(a));
		storeLogin(register("13800001201", ""));
		click(a, R.id.buyTV);
		assertEquals(NameAfetyCertificationActivity.class.getName(), startedClass(a));

		click(a, R.id.shareImg);
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("/product/id/1"));

		storeLogin(member("13800001205", true, "13800001905", "0"));
		ProductIntroduceActivity soldOut = detail("3");
		assertEquals("已抢完", text(soldOut, R.id.buyTV));
		click(soldOut, R.id.buyTV);
		assertEquals("该产品已经被抢完", toast());
		assertEquals(null, startedClass(soldOut));
	}

	@Test
	public void buyingByBalanceTakesItFromTheBalance() throws Exception {
		storeLogin(member("13800001202", true, "13800001902", "5000"));
		ProductIntroduceActivity a = detail("1");
		JSONObject p = call("Product/detail", "product_id", "1").getJSONObject("data");
		click(a, R.id.buyTV);
		BuyProductActivity buy = follow(a, BuyProductActivity.class);
		assertEquals("开始计息日期:" + java.time.LocalDate.parse(p.getString("enddate")).plusDays(1) + ", 结息日期:"
				+ p.getString("duedate"), text(buy, R.id.time_textview));
		type(buy, R.id.buy_amount_edittext, "1000");
		type(buy, R.id.trade_password_edittext, "123456");
		click(buy, R.id.send_payment_textview);
		waitFor(() -> buy.isFinishing());
		ResultsDetailsActivity result = follow(buy, ResultsDetailsActivity.class);
		assertEquals("成功购买“稳盈七天 第0301期”1000元", text(result, R.id.buy_message_textview));
		assertEquals("待收本息1001.25元", text(result, R.id.earnings_message_textview));

		JSONObject state = server.member("13800001202");
		assertEquals("4000.00", state.getString("balance"));
		JSONObject holding = state.getJSONArray("holdings").getJSONObject(0);
		assertEquals("1 1000.00 balance", holding.getString("product_id") + " " + holding.getString("money") + " "
				+ holding.getString("source"));
		assertEquals("购入稳盈七天 第0301期", state.getJSONArray("records").getJSONObject(0).getString("comment"));
	}

	@Test
	public void buyingByBoundCardCompletesWithTheSmsCode() throws Exception {
		storeLogin(member("13800001203", true, "13800001903", "0"));
		open(HomeActivity.class);
		waitFor(() -> Wconstants.mBankPhone.equals("13800001903"));
		ProductIntroduceActivity a = detail("2");
		click(a, R.id.buyTV);
		BuyProductActivity buy = follow(a, BuyProductActivity.class);
		click(buy, R.id.quick_payment_layout);
		type(buy, R.id.buy_amount_edittext, "1500");
		type(buy, R.id.trade_password_edittext, "123456");
		click(buy, R.id.send_payment_textview);
		AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("输入手机尾号1903接受的验证码", ((TextView) sms.findViewById(R.id.number_and_private_textview)).getText().toString());
		sms.findViewById(R.id.authcodeTV).performClick();
		waitFor(() -> !sms.findViewById(R.id.authcodeTV).isClickable());
		((TextView) sms.findViewById(R.id.authcodeET)).setText(server.lastCode("13800001903"));
		sms.findViewById(R.id.confirmTV).performClick();
		waitFor(() -> buy.isFinishing());
		ResultsDetailsActivity result = follow(buy, ResultsDetailsActivity.class);
		assertEquals("成功购买“稳盈十天 第0302期”1500元", text(result, R.id.buy_message_textview));

		JSONObject state = server.member("13800001203");
		assertEquals("0.00", state.getString("balance"));
		assertEquals("card", state.getJSONArray("holdings").getJSONObject(0).getString("source"));
		assertEquals("购入稳盈十天 第0302期", state.getJSONArray("records").getJSONObject(0).getString("comment"));
	}

	@Test
	public void buyingByCardWithAWrongCodeShowsWhyAndTakesNothing() throws Exception {
		storeLogin(member("13800001206", true, "13800001906", "0"));
		open(HomeActivity.class);
		waitFor(() -> Wconstants.mBankPhone.equals("13800001906"));
		BuyProductActivity buy = buyScreen("2");
		click(buy, R.id.quick_payment_layout);
		pay(buy, "1500", "123456");
		AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
		sms.findViewById(R.id.authcodeTV).performClick();
		waitFor(() -> !sms.findViewById(R.id.authcodeTV).isClickable());
		String code = server.lastCode("13800001906");
		((TextView) sms.findViewById(R.id.authcodeET)).setText(code.equals("000000") ? "111111" : "000000");
		sms.findViewById(R.id.confirmTV).performClick();
		waitFor(() -> "验证码错误".equals(toast()));
		assertFalse(buy.isFinishing());
		assertEquals(0, server.member("13800001206").getJSONArray("holdings").length());
	}

	@Test
	public void buyingByCardAsksAgainForTheCodeAfterTheCountdown() throws Exception {
		storeLogin(member("13800001207", true, "13800001907", "0"));
		open(HomeActivity.class);
		waitFor(() -> Wconstants.mBankPhone.equals("13800001907"));
		BuyProductActivity buy = buyScreen("2");
		click(buy, R.id.quick_payment_layout);
		pay(buy, "1500", "123456");
		AlertDialog sms = ShadowAlertDialog.getLatestAlertDialog();
		View ask = sms.findViewById(R.id.authcodeTV);
		ask.performClick();
		waitFor(() -> !ask.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(92)); // no code came: the countdown ends
		assertTrue(ask.isClickable());
		ask.performClick();
		JSONArray orders = server.member("13800001207").getJSONArray("orders");
		waitFor(() -> server.member("13800001207").optJSONArray("orders").length() == orders.length() + 1);
		settle(); // the new order's ticket
		((TextView) sms.findViewById(R.id.authcodeET)).setText(server.lastCode("13800001907"));
		sms.findViewById(R.id.confirmTV).performClick();
		waitFor(() -> buy.isFinishing());
		ResultsDetailsActivity result = follow(buy, ResultsDetailsActivity.class);
		assertEquals("成功购买“稳盈十天 第0302期”1500元", text(result, R.id.buy_message_textview));
		assertEquals("1500.00", server.member("13800001207").getJSONArray("holdings").getJSONObject(0).getString("money"));
	}

	@Test
	public void buyingRefusesAnAmountThatIsNoNumber() throws Exception {
		pay(buyScreen("1"), ".", "123456");
		assertEquals("小于起购金额100.00元", toast());
	}

	@Test
	public void refusedPurchasesShowWhyAndTakeNothing() throws Exception {
		storeLogin(member("13800001204", true, "13800001904", "500"));
		BuyProductActivity buy = buyScreen("1");
		pay(buy, "50", "123456");
		assertEquals("小于起购金额100.00元", toast());
		pay(buy, "200", "000000");
		waitFor(() -> "交易密码错误".equals(toast()));
		pay(buy, "600", "123456");
		waitFor(() -> "余额不足".equals(toast()));
		// a list loaded before the issue sold out still offers it
		pay(buyScreen("3"), "200", "123456");
		waitFor(() -> "该产品已停止认购".equals(toast()));

		JSONObject state = server.member("13800001204");
		assertEquals("500.00", state.getString("balance"));
		assertEquals(0, state.getJSONArray("holdings").length());
	}

	private static ProductIntroduceActivity detail(String productId) {
		ProductIntroduceActivity a = open(ProductIntroduceActivity.class, new Intent().putExtra("product_id", productId));
		waitFor(() -> text(a, R.id.id).equals(productId));
		return a;
	}

	/** The buy screen as the product list opens it, with the figures from the stand-in. */
	private static BuyProductActivity buyScreen(String productId) throws Exception {
		JSONObject p = call("Product/detail", "product_id", productId).getJSONObject("data");
		Activity list = Robolectric.buildActivity(Activity.class).get();
		UIHpler.onBuyProduct(list, p.getString("day"), p.getString("name"), productId, p.getString("returnrate"),
				p.getString("lowpurchase"), p.getString("enddate"), p.getString("duedate"));
		return open(BuyProductActivity.class, shadowOf(list).getNextStartedActivity());
	}

	private static void pay(BuyProductActivity buy, String money, String pwd) {
		type(buy, R.id.buy_amount_edittext, money);
		type(buy, R.id.trade_password_edittext, pwd);
		click(buy, R.id.send_payment_textview);
	}
}
