/*
 * Buys a product with privilege gold. On creation it reads the product's id, name, rate and term
 * from the intent, shows the interest start and end dates, and requests the member's available
 * gold. The buy button checks the amount and trade password, shows a progress dialog and, once a
 * bank card is bound, posts the order from a background thread. Replies come back through handler
 * by message code: 1 for the purchase and 2 for the gold balance. A successful purchase opens the
 * results screen and closes this one.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.MyProgressdialog;
import Tools.ToastUtil;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.norvatro01.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

@SuppressLint({ "ParserError", "ParserError" })
public class BuyPrivilegeActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView mBuy;

	/** 投入金额 */
	private EditText buymoney;

	/** 安全密码  buypassword */
	private EditText buypassword;
	/** 时间 */
	private TextView timeTV;

	private SharePreferenceUtil sp;
	/** 金额 */
	private TextView buygold;
	private String gold;
	// 返回按钮
	private ImageView breakImg;
	// 加载条
	private Dialog dialog;
	// buyMoney holds the amount typed at the last buy click; it is passed on to the results screen
	// together with the intent extras after a successful purchase.
	private String buyMoney, id, name, day, returnrate;
	// These are static, so every instance shares them, and getNextDay is the last to write them.
	private static String startDate, endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_privilege);

		mBuy = (TextView) findViewById(R.id.buyTV);
		buymoney = (EditText) findViewById(R.id.buymoney);
		timeTV = (TextView) findViewById(R.id.timeTV);
		buygold = (TextView) findViewById(R.id.buygold);
		breakImg = (ImageView) findViewById(R.id.breakImg);
		buypassword = (EditText) findViewById(R.id.buypassword);

		sp = new SharePreferenceUtil(this, "uid");

		// Each extra is copied only when present, so a missing one leaves its field null; these
		// fields feed the trade request and the results screen.
		if (getIntent().getStringExtra("gold") != null) {
			gold = getIntent().getStringExtra("gold");
		}
		if (getIntent().getStringExtra("id") != null) {
			id = getIntent().getStringExtra("id");
		}

		if (getIntent().getStringExtra("name") != null) {
			name = getIntent().getStringExtra("name");
		}
		
		if (getIntent().getStringExtra("returnrate") != null) {
			returnrate = getIntent().getStringExtra("returnrate");
		}
		
		if (getIntent().getStringExtra("day") != null) {
			day = getIntent().getStringExtra("day");
		}

		// Called for its side effect: startDate becomes tomorrow and endDate today plus 7 days.
		getNextDay(7);
		timeTV.setText("开始计息日期:" + startDate + ", 结息日期:" + endDate);

		mBuy.setOnClickListener(this);
		breakImg.setOnClickListener(this);

		// Fetches the available gold (flag 2) with Wconstants.UserId, while the purchase below
		// sends the id stored in sp.
		ThreadRun(2, Wconstants.UserId);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.breakImg: // 返回按钮
			finish();
			break;
		case R.id.buyTV:// 购买
			buyMoney = buymoney.getText().toString().trim();
			password = buypassword.getText().toString().trim();
			// Amount and password must both be non-empty after trimming before any parsing
			// happens.
			if (!buyMoney.equals("") && !password.equals("")) {
				// An amount that does not parse, such as a lone ".", counts as 0 and is below 1.
				float priciptal = 0;
				try {
					priciptal = Float.parseFloat(buyMoney);
				} catch (NumberFormatException e) {
				}
				// Amounts of at least 1 go through, e.g. "1" or "2.5"; "0.5" is refused with a
				// toast.
				if (priciptal >= 1) {
					// The dialog is shown before the card check. It is dismissed right here when
					// no card is bound, otherwise by handler after the reply.
					dialog = MyProgressdialog.dialog(BuyPrivilegeActivity.this,
							"购买中......");
					dialog.show();
					// A card_id of "0" leads to the bind-card toast, and no request is sent.
					if (MyApplication.card_id.equals("0")) {
						Toast.makeText(BuyPrivilegeActivity.this, "请先绑定我的银行卡", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					} else {
						// The argument order must match the indexes read in ThreadRun case 1:
						// member id, pay method, amount, product id, product name, trade password.
						ThreadRun(1, sp.getId(), "balance", buyMoney, id,name,
								password);
					}
				} else {
					Toast.makeText(BuyPrivilegeActivity.this, "最小购买特权金不可以小于1", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(BuyPrivilegeActivity.this, "请填写完整资料", Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 计算多少天后的日期
	 * 
	 * @param time
	 * 
	 * @return
	 */
	public static String getNextDay(int time) {
		// Sets startDate to tomorrow and endDate to today plus time days, both as yyyy-MM-dd, and
		// returns endDate. With time 7 the end date falls six days after the start date.
		Date date = new Date();
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		// Overwritten below; startDate ends as tomorrow, not today.
		startDate = s.format(date);

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		startDate = s.format(tomorrow.getTime());

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, time);
		endDate = s.format(c.getTime());
		System.out.println("30天后的时间是：" + endDate);

		return endDate;
	}

	/**
	 * 联网请求
	 * 
	 * @param flag
	 */
	public void ThreadRun(final int flag, final String... args) {
		// Runs the request on a new thread. flag picks the route and the message code, and the
		// decoded reply is parsed into msg.obj for handler.
		new Thread() {
			@Override
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<String, String>();
				String url = Wconstants.BMF_URL_BASE;
				JSONObject data = new JSONObject();
				String prot;
				switch (flag) {
				case 1:
					//购买产品
					prot = "Trade/collect";
					try {
						data.put("member_id", args[0]);
						data.put("pay_method", args[1]);
						data.put("money", args[2]);
						data.put("product_id", args[3]);
						data.put("product_name", args[4]);//名称
						data.put("pwd_trade", args[5]);

					} catch (Exception e) {
						e.printStackTrace();
					}
					et.Jso(prot, data);

					// The encrypted payload and route go out as the single form field "msg".
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("testuser", "---:" + jsonStr);
					msg.what = 1;
					break;
				case 2:
					//特权金
					prot = "My/gold";
					try {
						data.put("member_id", args[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Log.e("testuser", data.toString());
					et.Jso(prot, data);
					Log.e("testuser", et.Jso(prot, data));

					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("testuser", "---:" + jsonStr);
					msg.what = 2;

					break;
				default:
					break;

				}
				// For an unknown flag no request is made and msg.what stays 0, which no case in
				// handler's switch matches.
				Log.e("testuser", "---:" + dt.Jso(jsonStr));
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				Log.e("testuser", "00000000000000000000000000000000000");
				handler.sendMessage(msg);
			}
		}.start();
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = "", data = "";
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(BuyPrivilegeActivity.this, "网络连接失败，获取不到信息");
				// On a null reply the dialog is closed as well, so the screen is not left behind a
				// spinner.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} else {
				try {
					// A missing key throws here. From that key onward, result and data keep their
					// empty defaults.
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String mes = "";
				switch (msg.what) {
				case 1:// 购买结果
					if (result.equals("1")) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(BuyPrivilegeActivity.this, "购买成功", Toast.LENGTH_LONG).show();
						// Opens the results screen with the intent extras and the typed amount,
						// then closes this activity.
						UIHpler.onResultsDetails(BuyPrivilegeActivity.this,day,name,id,returnrate,buyMoney);
						finish();

					} else if (result.equals("1000")) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							mes = jsonData.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(BuyPrivilegeActivity.this, mes, Toast.LENGTH_LONG).show();
					} else {
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							mes = jsonData.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						Toast.makeText(BuyPrivilegeActivity.this, mes, Toast.LENGTH_LONG).show();
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;

				case 2:// 特权金
					if (result.equals("1")) {
						String available = "";
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							// available is read first, so it is still shown when the later reads
							// of lists or income throw.
							available = jsonData.getString("available");
							jsonData.getString("lists");
							jsonData.getString("income");
						} catch (Exception e) {
							e.printStackTrace();
						}
						buygold.setText(available + "元");
					} else if (result.equals("1000")) {
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							jsonData.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	};
	// Trade password typed at the last buy click; it is sent as args[5] in the purchase request.
	private String password;
}
