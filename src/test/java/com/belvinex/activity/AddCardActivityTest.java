/*
 * Robolectric tests of card binding against AppTestCase's server: AddCardActivity with an SMS
 * code, a wrong code, MyBankActivity showing and unbinding a card, and
 * OpenShortcutPaymentActivity's form checks, code dialog, follow-on screen and agreement sheet.
 * Helpers fill the shared card form, run the quick-payment code dialog and check that the card id
 * and bank position reached preferences and static fields alike.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.norvatro01.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import safety.SharePreferenceUtil;
import start.AppTestCase;
import start.Wconstants;

/** Binding a card (add card, quick payment), my bank card and unbinding. */
public class AddCardActivityTest extends AppTestCase {

	@Test
	public void addCardBindsWithSmsCodeAndMyBankShowsIt() throws Exception {
		String mobile = "13900002001";
		// Member without a card, stored as the logged-in user.
		member(mobile, false);
		AddCardActivity add = open(AddCardActivity.class);
		fill(add, "19900002101");
		click(add, R.id.authcode_textview);
		// The app logs the code request's reply under AppLog with this prefix; waiting for that
		// line means the reply was handled.
		waitFor(() -> ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("shuju------:")));
		// Codes are keyed by the reserved mobile typed into the form.
		type(add, R.id.auth_code_edittext, server.lastCode("19900002101"));
		click(add, R.id.next_textview);
		waitFor(add::isFinishing);
		JSONObject card = server.member(mobile).getJSONObject("card");
		// Joins the stored card fields to compare them in one assertion.
		assertEquals("ICBC|6222020000005678|19900002101|北京市|北京", card.getString("bank_code") + "|" + card.getString("card_no")
				+ "|" + card.getString("mobile") + "|" + card.getString("province") + "|" + card.getString("city"));
		// Position 13 is the spinner row chosen in fill.
		assertStoredCard(card.getString("card_id"), "13");
		MyBankActivity bank = follow(add, MyBankActivity.class);
		// Card label is the bank name, two spaces, then the last four digits of the card.
		waitFor(() -> text(bank, R.id.bank_card_message_textview).equals(Wconstants.mBankNames[13] + "  尾号5678"));
		assertEquals("张三", text(bank, R.id.bank_card_name_textview));
	}

	@Test
	public void addCardWithWrongCodeGets1000() throws Exception {
		String mobile = "13900002002";
		member(mobile, false);
		AddCardActivity add = open(AddCardActivity.class);
		fill(add, "13900002102");
		click(add, R.id.authcode_textview);
		waitFor(() -> ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("shuju------:")));
		// Chooses a code sure to differ from the real one: 111111 if the real code is 000000, else
		// 000000.
		type(add, R.id.auth_code_edittext, server.lastCode("13900002102").equals("000000") ? "111111" : "000000");
		click(add, R.id.next_textview);
		waitFor(() -> "验证码错误".equals(toast()));
		// A rejected code leaves the screen open and no card on server or device.
		assertFalse(add.isFinishing());
		assertEquals("0", server.member(mobile).getString("card_id"));
		assertEquals("0", MyApplication.card_id);
	}

	@Test
	public void myBankShowsCardAndUnbindRemovesIt() throws Exception {
		String mobile = "13900002003";
		// Starts with a card on the member's own mobile.
		member(mobile, true);
		MyBankActivity bank = open(MyBankActivity.class);
		waitFor(() -> text(bank, R.id.bank_card_message_textview).equals(Wconstants.mBankNames[13] + "  尾号1234"));
		assertEquals("张三", text(bank, R.id.bank_card_name_textview));
		assertEquals(Wconstants.mBankLogos[13],
				shadowOf(((ImageView) bank.findViewById(R.id.bank_card_logo_img)).getDrawable()).getCreatedFromResId());
		click(bank, R.id.unbundling_bank_card_textview);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.confirmTV).performClick();
		waitFor(bank::isFinishing);
		assertEquals("0", server.member(mobile).getString("card_id"));
		JSONObject query = call("Card/query", "member_id", Wconstants.UserId);
		// After unbinding, the card query succeeds with empty data.
		assertEquals("1|", query.getString("result") + "|" + query.getString("data"));
		assertEquals("0", MyApplication.card_id);
		assertEquals("", new SharePreferenceUtil(bank, "card_id").getCardId());
	}

	@Test
	public void quickPaymentBindsCardThenOpensTopUp() throws Exception {
		String mobile = "13900002004";
		member(mobile, false);
		// isTop true leads to TopUpActivity after binding; false, in the next test, leads to
		// WithdrawalActivity.
		OpenShortcutPaymentActivity pay = open(OpenShortcutPaymentActivity.class, new Intent().putExtra("isTop", true));
		fill(pay, "17700002104");
		type(pay, R.id.name_edittext, "张三");
		type(pay, R.id.bank_editext, "天河支行");
		quickBind(pay, "17700002104");
		assertStoredCard(server.member(mobile).getString("card_id"), "13");
		TopUpActivity top = follow(pay, TopUpActivity.class);
		assertEquals("0.00", text(top, R.id.maccount_balance_textview));
		waitFor(() -> text(top, R.id.topbank_message_textview).equals(Wconstants.mBankNames[13] + "  尾号5678"));
	}

	@Test
	public void quickPaymentNeedsNameAndAgreementThenOpensWithdrawal() throws Exception {
		String mobile = "13900002005";
		member(mobile, false);
		OpenShortcutPaymentActivity pay = open(OpenShortcutPaymentActivity.class, new Intent().putExtra("isTop", false));
		fill(pay, "13900002105");
		type(pay, R.id.bank_editext, "天河支行");
		// Validation checks the name before the agreement.
		click(pay, R.id.affirm_textview);
		assertEquals("请填写姓名", toast());
		type(pay, R.id.name_edittext, "张三");
		// The agreement box starts ticked; this click unticks it and the later one ticks it again.
		click(pay, R.id.is_select_img);
		click(pay, R.id.affirm_textview);
		assertEquals("请同意用户支付协议", toast());
		// Failed checks open no code dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(pay, R.id.is_select_img);
		quickBind(pay, "13900002105");
		assertEquals("0.00", follow(pay, WithdrawalActivity.class).getIntent().getStringExtra("balance"));
	}

	@Test
	public void quickPaymentAgreementSheetOpensEachAgreement() {
		OpenShortcutPaymentActivity pay = open(OpenShortcutPaymentActivity.class, new Intent().putExtra("isTop", true));
		Class<?>[] screens = { SinaQuickPaymentAgreementActivity.class, HuiTianFu_Fund_Service_Agreement_Activity.class,
				QuickCashWithdrawalAgreementActivity.class, PiggyBankServiceAgreementActivity.class,
				SinaPayUserServiceAgreementsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			click(pay, R.id.payment_agreement_textview);
			LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.action_two_sheet_items);
			items.getChildAt(2 * i).performClick(); // items are parted by lines
			// Checks that the i-th agreement screen is the one opened.
			follow(pay, screens[i].asSubclass(Activity.class));
		}
	}

	/** ICBC in the bank spinner, card number ending 5678, the first address of AddressDialog, the reserved mobile. */
	private static void fill(Activity a, String phone) {
		// Robolectric's own spinner shadow calls the listener without the row view; the real one lays it out first
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		try {
			((Spinner) a.findViewById(R.id.bank_spinner)).setSelection(13);
			// Idling 100 ms lets the spinner's selection listener run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} finally {
			// Cleared in finally so the property never leaks into other tests.
			System.clearProperty("robolectric.useRealSpinnerSelection");
		}
		type(a, R.id.card_number_edittext, "6222020000005678");
		click(a, R.id.province_textview);
		ShadowDialog.getLatestDialog().findViewById(R.id.address_dialog_sure).performClick();
		type(a, R.id.phone_number_edittext, phone);
		settle();
	}

	/** Confirms the quick payment form, asks for the SMS code in its dialog and enters it. */
	private static void quickBind(OpenShortcutPaymentActivity pay, String phone) {
		click(pay, R.id.affirm_textview);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog names the reserved phone by its last four digits; substring(7) of an 11-digit
		// number gives exactly those.
		assertEquals("输入手机尾号" + phone.substring(7) + "接受的验证码",
				((TextView) dlg.findViewById(R.id.number_and_private_textview)).getText().toString());
		dlg.findViewById(R.id.authcodeTV).performClick();
		// Waits for the server to have issued a code for the phone.
		waitFor(() -> server.lastCode(phone) != null);
		settle(); // the bind reply with the ticket changes nothing on screen
		((TextView) dlg.findViewById(R.id.authcodeET)).setText(server.lastCode(phone));
		dlg.findViewById(R.id.confirmTV).performClick();
		waitFor(pay::isFinishing);
	}

	private static void assertStoredCard(String cardId, String bankPosition) {
		// The card id must match in the "card_id" preferences and MyApplication.card_id, the
		// position in the "bankPosition" preferences and Wconstants.mBankPosition.
		assertEquals(cardId, new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "card_id").getCardId());
		assertEquals(cardId, MyApplication.card_id);
		assertEquals(bankPosition, new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "bankPosition").getBankPositon());
		assertEquals(bankPosition, String.valueOf(Wconstants.mBankPosition));
	}

	/** A verified member, with a card bound to the member's own mobile when asked, stored on the device as login and binding store it. */
	private static void member(String mobile, boolean card) throws Exception {
		// Passes the member's own mobile as card mobile when a card is wanted, null otherwise.
		JSONObject m = member(mobile, true, card ? mobile : null, "0");
		storeLogin(m);
		if (card) {
			// Card details are stored only for members created with a card.
			storeCard(m);
		}
	}
}
