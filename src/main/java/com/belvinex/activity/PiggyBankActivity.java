/*
 * Shows the saving-pot intro picture and the member's pot earnings. onCreate starts two
 * independent background requests through ThreadRun. Flag 1 posts "Product/pot" to get an image
 * path, and flag 2 posts "User/queryBalance" with account type "SAVING_POT". Each reply reaches
 * handler with what equal to its flag, and since each case updates different views, the replies
 * may arrive in either order. The image is loaded through ShowImgs, and the earnings come from
 * splitting the bonus string on "^".
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.norvatro01.R;

import img.ShowImgs;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.Wconstants;

public class PiggyBankActivity extends Activity implements View.OnClickListener {

	private ImageView mBreakImg;// 返回
	private ImageView mPiggyBankImg;// 储钱罐简介图片
	private TextView mAccumulatedEarningsTV;// 累计收益
	private TextView mEarningsYesterdayTV;// 昨日收益

	/**
	 * Holds the image address from the latest flag-1 reply. It is set only on result "1" with
	 * non-empty data.
	 */
	private String path;
	private ShowImgs showImgs;
	
	private SharePreferenceUtil sp;

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			String result = null;
			String data = null;
			String mes = "";
			if (jsonObject == null) {
				ToastUtil.showDebug2(PiggyBankActivity.this,
						"网络连接失败,获取不到信息");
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
						if (!data.equals("") && !data.equals("null") && data != null
								&& !data.equals("[]")) {
							JSONObject jsonData = JsonUtils.getJsonObject(data);
							try {
								path = jsonData.getString("path");
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// 加载图片网络路径
							showImgs = new ShowImgs(PiggyBankActivity.this);
							showImgs.setImgsUrl2(path, mPiggyBankImg);
						}
					}
					break;
				case 2:
					if (result.equals("1")) {
						String bonus = "";
						if (!data.equals("") && !data.equals("null") && data != null
								&& !data.equals("[]")) {
							JSONObject jsonData = JsonUtils.getJsonObject(data);
							try {
								// Both keys are read and discarded but must be present, because
								// getString on a missing key throws before bonus is read.
								jsonData.getString("balance");
								jsonData.getString("available_balance");
								bonus = jsonData.getString("bonus");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The caret is escaped because split takes a regular expression.
							// "0.12^5.00^3.45" gives yesterday "0.12" and accumulated "3.45", and
							// the middle part is unused. Fewer than three parts would make index 2
							// fail.
							String[] bonusStrings = bonus.split("\\^");

							mAccumulatedEarningsTV.setText(bonusStrings[2]);
							mEarningsYesterdayTV.setText("存钱罐昨日收益（元） " + bonusStrings[0]);
						}
					} else if (result.equals("1000")) {
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							mes = jsonData.getString("mes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Error code "1000" is only logged, so the user sees no message.
						Log.e("AppLog", "错误---------：" + mes);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_piggy_bank);

		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mPiggyBankImg = (ImageView) findViewById(R.id.piggy_bank_img);
		mAccumulatedEarningsTV = (TextView) findViewById(R.id.accumulated_earnings_textview);
		mEarningsYesterdayTV = (TextView) findViewById(R.id.earnings_yesterday_textveiw);

		sp = new SharePreferenceUtil(this, "uid");
		// Both requests start at once on separate threads. The second also passes the account type
		// as params[1].
		ThreadRun(1, sp.getId());
		ThreadRun(2, sp.getId(), "SAVING_POT");

		mBreakImg.setOnClickListener(this);

	}

	public void ThreadRun(final int flag, final String... params) {
		new Thread() {
			public void run() {
				String prot = "";
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<>();
				JSONObject data = new JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				switch (flag) {
				case 1:
					prot = "Product/pot";
					try {
						data.put("member_id", params[0]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("AppLog", jsonStr);
					msg.what = 1;
					break;
				case 2:
					prot = "User/queryBalance";
					try {
						data.put("member_id", params[0]);
						data.put("account_type", params[1]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("AppLog", jsonStr);
					msg.what = 2;
					break;
				default:
					break;
				}

				// Shared by both flags. An unknown flag posts nothing and leaves jsonStr as ""
				// with msg.what as 0, which the handler ignores.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);

			}

		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.breakImg:
			finish();
			break;
		default:
			break;
		}
	}

}
