/*
 * Account screen. On create it queries the balance with "User/queryBalance" for the stored member
 * and "SAVING_POT" on a worker thread, and handler shows the returned balance. The top-up and
 * withdrawal clicks are routed by the stored remark and MyApplication.card_id, both written by
 * LoginActivity.getData. Returning to the screen relaunches it, so the query runs again.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.norvatro01.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

public class MyAccountActivity extends Activity implements View.OnClickListener {

	private ImageView mBreakImg;
	private ImageView mMessageNumberImg;

	private TextView mAccountBalanceTV;
	private TextView mMessageTV;

	private LinearLayout mTopUpLayout;
	private LinearLayout mWithdrawalLayout;

	/**
	 * Stays "0" until a reply arrives, and it is passed to the top-up and withdrawal screens as it
	 * stands.
	 */
	private String balance = "0";
	/**
	 * Filled from the reply but not shown on this screen.
	 */
	private String available_balance = ""; // 可用余额

	private SharePreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_account);

		sp = new SharePreferenceUtil(this, "uid");

		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mMessageNumberImg = (ImageView) findViewById(R.id.message_number_img);

		mAccountBalanceTV = (TextView) findViewById(R.id.account_balance_textview);
		mMessageTV = (TextView) findViewById(R.id.message_textview);

		mTopUpLayout = (LinearLayout) findViewById(R.id.top_up_layout);
		mWithdrawalLayout = (LinearLayout) findViewById(R.id.withdrawal_layout);

		// flag 1 selects the balance query; params are member id from preferences and account
		// type "SAVING_POT".
		ThreadRun(1, sp.getId(), "SAVING_POT");
		mBreakImg.setOnClickListener(this);
		mMessageTV.setOnClickListener(this);
		mTopUpLayout.setOnClickListener(this);
		mWithdrawalLayout.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Recreating the activity is how the balance is refreshed after returning, for example
		// from the top-up screen.
		refresh();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.breakImg:
			finish();
			break;
		case R.id.message_textview:
			Intent messageIntent = new Intent(this, MessageActivity.class);
			startActivity(messageIntent);
			break;
		case R.id.top_up_layout:
			// Remark "0" means not real-name certified, so certification comes first. Card id "0"
			// means no card is bound, so the card-binding screen opens with isTop true.
			if (sp.getremark().equals("0")) {
				UIHpler.onNameAfetyCertification(this);
			} else {
				if (!MyApplication.card_id.equals("0")) {
					UIHpler.onTopUp(this, balance);
				} else {
					Intent intent = new Intent(this,OpenShortcutPaymentActivity.class);
					intent.putExtra("isTop", true);
					startActivity(intent);
				}
			}
			break;
		case R.id.withdrawal_layout:
			
			Log.e("AppLog","绑定银行卡ID---------------："+MyApplication.card_id);
			
			// Withdrawal checks only for a bound card, not the remark. Without a card, it opens
			// the same binding screen with isTop false.
			if (!MyApplication.card_id.equals("0")) {
				
				UIHpler.onWithdrawal(this, balance);
			} else {
				Intent intent = new Intent(this,
						OpenShortcutPaymentActivity.class);
				intent.putExtra("isTop", false);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
	}
	/**
	 * finish runs before the new instance starts; the new instance's onCreate sends the balance
	 * query again.
	 */
	public void refresh(){
		finish();
		Intent intent = new Intent(this,MyAccountActivity.class);
		startActivity(intent);
	}

	/**
	 * params[0] is the member id and params[1] the account type. Only flag 1 builds a request.
	 */
	public void ThreadRun(final int flag, final String... params) {
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = new JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				// Any other flag sends nothing and posts what = 0; handler's switch acts only on
				// 1.
				switch (flag) {
				case 1:
					String prot = "User/queryBalance";
					try {
						data.put("member_id", params[0]);
						data.put("account_type", params[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					et.Jso(prot, data);
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("AppLog", jsonStr);
					msg.what = 1;
					break;
				}

				// When no case ran, jsonStr stays "" and is still decoded and posted with what 0.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);
			};
		}.start();
	}

	// 下载出错的信息，未联网等
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = null;
			String data = null;
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {

				// A null obj means the reply could not be parsed into JSON.
				ToastUtil.showDebug2(MyAccountActivity.this, "网络连接失败,获取不到信息");
			} else {
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				switch (msg.what) {
				case 1:
					if (result.equals("1")) {
						// The same empty markers as LoginActivity.getData: null, "", "null" and
						// "[]".
						if (data == null || data.equals("")
								|| data.equals("null") || data.equals("[]")) {
							ToastUtil.showDebug2(MyAccountActivity.this,
									"没有数据啦");
						} else {
							JSONObject jsonData = JsonUtils.getJsonObject(data);
							try {
								// balance is assigned before available_balance. If
								// "available_balance" is missing, balance is updated for later
								// clicks but the text view keeps its old value.
								balance = jsonData.getString("balance");
								available_balance = jsonData.getString("available_balance");
								mAccountBalanceTV.setText(balance);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;

				}
			}
		}

	};

}
