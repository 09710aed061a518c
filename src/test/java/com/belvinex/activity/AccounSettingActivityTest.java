/*
 * Robolectric tests of AccounSettingActivity against AppTestCase's server: member rows and status
 * labels, renaming, changing the mobile, the code countdown, avatar pick, crop and upload, logout,
 * and where each settings row leads. Each test registers a member, stores it as the logged-in user
 * and opens the screen before interacting.
 */
package com.belvinex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.example.norvatro01.R;

import fun.activity.GestureEditActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import safety.SharePreferenceUtil;
import start.AppTestCase;
import start.Wconstants;

public class AccounSettingActivityTest extends AppTestCase {

	@Test
	public void showsMemberAndRenames() throws Exception {
		JSONObject m = register("13700000050", "");
		String id = m.getString("id");
		// Verifying the name and binding a card makes both status labels read as done.
		call("User/realName", "member_id", id, "real_name", "赵六", "cert_no", "110105199003075109");
		String ticket = call("Card/bind", "member_id", id, "bank_code", "ABC", "bank_account_no", "6228480000001234",
				"card_attribute", "C", "province", "北京", "city", "北京", "mobile", "13700000050")
				.getJSONObject("data").getString("ticket");
		// The card code is looked up by ticket, not by mobile.
		call("Card/advance", "member_id", id, "valid_code", server.lastCode(ticket), "ticket", ticket);
		// Stores the member as re-read after those changes, so the screen sees the new flags.
		storeLogin(call("User/que", "member_id", id).getJSONObject("data"));

		AccounSettingActivity a = open(AccounSettingActivity.class);
		// Waits until both the phone and an avatar bitmap 120 px wide are on screen.
		waitFor(() -> text(a, R.id.phoneTV).equals("13700000050") && headWidth(a) == 120);
		assertEquals(m.getString("name"), text(a, R.id.nameTV));
		assertEquals("已认证", text(a, R.id.setname_afety_textview));
		assertEquals("已绑定", text(a, R.id.is_binding_textview));

		click(a, R.id.nameTV);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		type(dlg, R.id.nameET, "新名字");
		dlg.findViewById(R.id.confirmTV).performClick();
		waitFor(() -> text(a, R.id.nameTV).equals("新名字"));
		// The rename reaches the server, not only the label.
		assertEquals("新名字", server.member("13700000050").getString("name"));
	}

	@Test
	public void changesMobile() throws Exception {
		JSONObject m = register("13700000051", "");
		storeLogin(m);
		AccounSettingActivity a = open(AccounSettingActivity.class);
		waitFor(() -> text(a, R.id.phoneTV).equals("13700000051"));
		click(a, R.id.alterphone);
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		type(dlg, R.id.phoneET, "17700000052");
		dlg.findViewById(R.id.authcodeTV).performClick();
		waitFor(() -> server.lastCode("17700000052") != null);
		// Lets the code request's reply run before the code is typed.
		settle();
		type(dlg, R.id.authcodeET, server.lastCode("17700000052"));
		dlg.findViewById(R.id.confirmTV).performClick();
		waitFor(() -> text(a, R.id.phoneTV).equals("17700000052"));
		// The same member id now sits under the new mobile and the old one is gone.
		assertEquals(m.getString("id"), server.member("17700000052").getString("id"));
		assertNull(server.member("13700000051"));
	}

	@Test
	public void codeCountdownRestartsAfterCancel() throws Exception {
		storeLogin(register("13700000056", ""));
		AccounSettingActivity a = open(AccounSettingActivity.class);
		waitFor(() -> text(a, R.id.phoneTV).equals("13700000056"));
		// Two rounds in the same activity: the second must show a fresh countdown after the first
		// was cancelled 5 s in.
		for (String mobile : new String[] { "13700000057", "13700000058" }) {
			click(a, R.id.alterphone);
			AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
			type(dlg, R.id.phoneET, mobile);
			dlg.findViewById(R.id.authcodeTV).performClick();
			waitFor(() -> server.lastCode(mobile) != null);
			settle();
			// Right after a code is sent the button shows 90 seconds left.
			assertEquals("   90 秒   ", ((android.widget.TextView) dlg.findViewById(R.id.authcodeTV)).getText().toString());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			dlg.findViewById(R.id.cancelTV).performClick();
		}
	}

	@Test
	public void uploadsPickedAndCroppedAvatar() throws Exception {
		storeLogin(register("13700000053", ""));
		AccounSettingActivity a = open(AccounSettingActivity.class);
		waitFor(() -> text(a, R.id.phoneTV).equals("13700000053"));
		click(a, R.id.headImg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 本地相册
		ShadowActivity sa = shadowOf(a);
		Intent pick = sa.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Picking returns a content URI, which the activity follows with a crop request.
		sa.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(Color.GREEN);
		// The crop result comes back as a bitmap in the "data" extra.
		sa.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> "上传成功!".equals(toast()));
		// 服务器存下文件并给出地址, 页面再从该地址取回这张 250x250 的图
		String url = server.member("13700000053").getString("photourl");
		// The photo URL must point to this server's upload path and end in .png.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/upload/") && url.endsWith(".png"));
		waitFor(() -> headWidth(a) == 250);
	}

	@Test
	public void logoutClearsMemberAndOpensLogin() throws Exception {
		storeLogin(register("13700000054", ""));
		AccounSettingActivity a = open(AccounSettingActivity.class);
		waitFor(() -> text(a, R.id.phoneTV).equals("13700000054"));
		click(a, R.id.exitTV);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Logout empties both the stored id and the static user id.
		assertEquals("", new SharePreferenceUtil(a, "uid").getId());
		assertEquals("", Wconstants.UserId);
		assertTrue(a.isFinishing());
		// Logout goes through LastActivity, which in turn starts LoginActivity.
		LastActivity last = follow(a, LastActivity.class);
		assertEquals(LoginActivity.class.getName(), startedClass(last));
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		storeLogin(register("13700000055", ""));
		AccounSettingActivity a = open(AccounSettingActivity.class);
		assertEquals(NameAfetyCertificationActivity.class.getName(), opened(a, R.id.name_afetyr_layout));
		assertEquals(AddCardActivity.class.getName(), opened(a, R.id.my_bank_card_layout));
		// A non-zero card id sends the bank card row to MyBankActivity instead of AddCardActivity.
		MyApplication.card_id = "1234";
		assertEquals(MyBankActivity.class.getName(), opened(a, R.id.my_bank_card_layout));
		assertEquals(RegisterPassActivity.class.getName(), opened(a, R.id.login_password));
		assertEquals(TradingPasswordActivity.class.getName(), opened(a, R.id.traders_password));
		assertEquals(GestureEditActivity.class.getName(), opened(a, R.id.gesture_lock));
	}

	/**
	 * Clicks the row and returns the class name of the activity it started.
	 */
	private static String opened(Activity a, int id) {
		click(a, id);
		return startedClass(a);
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(AlertDialog dlg, int id, String value) {
		((android.widget.TextView) dlg.findViewById(id)).setText(value);
	}

	/**
	 * Width of the bitmap behind the avatar; only works while the drawable is a BitmapDrawable.
	 */
	private static int headWidth(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.headImg)).getDrawable()).getBitmap().getWidth();
	}
}
