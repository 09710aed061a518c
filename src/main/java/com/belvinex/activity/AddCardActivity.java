/*
 * Binds a bank card in two network steps. The user picks a bank from the spinner, which sets
 * mBankForShort and mBankInt, and a region from AddressDialog, which sets provinceString and
 * cityString. Tapping the code button checks the phone number, starts a countdown and posts a flag
 * 2 bind request; a successful reply stores ticket. Tapping next sends the six-digit code with
 * that ticket as flag 3, and a successful reply saves the card id and bank index, opens the bank
 * screen through UIHpler and finishes. Requests run on worker threads and handler deals with their
 * replies on the main thread.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinex.login.Verification;
import com.example.norvatro01.R;
import com.norvatro.adress.dialog.AddressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

public class AddCardActivity extends Activity implements View.OnClickListener {
	/**
	 * Display names for the spinner, parallel to mBankForShorts: both hold 35 entries and index i
	 * in one matches index i in the other, so any insertion or reordering must be made in both.
	 */
	private static final String[] mBankNames = { "农业银行", "广州市农信社 ", "北京银行",
			"广州市商业银行", "北京农商行 ", "杭州银行 ", "中国银行", "汉口银行", "上海银行", "徽商银行", "渤海银行", "华夏银行",
			"建设银行 ", "工商银行 ", "重庆三峡银行", "宁波银行", "光大银行", "南京银行", "兴业银行", "中国邮储银行", "中信银行",
			"上海农村商业银行 ", "招商银行", "深圳农村商业银行", "民生银行", "浦东发展银行", "交通银行", "晋城市商业银行", "长沙银行",
			"平安银行", "浙商银行", "银联在线支付", "浙江稠州商业银行", "温州市商业银行", "广东发展银行", };
	private static final String[] mBankForShorts = { "ABC", "GNXS", "BCCB",
			"GZCB", "BJRCB", "HCCB", "BOC", "HKBCHINA", "BOS", "HSBANK",
			"CBHB", "HXB", "CCB", "ICBC", "CCQTGB", "NBCB", "CEB", "NJCB",
			"CIB", "PSBC", "CITIC", "SHRCB", "CMB", "SNXS", "CMBC", "SPDB",
			"COMM", "SXJS", "CSCB", "SZPAB", "CZB", "UPOP", "CZCB", "WZCB",
			"GDB", };
	private ImageView mBreakImg;
	private TextView mNextTV, mAuthCodeTV, mProvinceTV;
	private EditText mCardNameET, mCardNumberET, mPhoneNumberET, mAuthCodeET;
	private Spinner mBankSpinner;
	/**
	 * Countdown seconds for the code button; runnable counts down from 91 and sets it back to 91
	 * when the count ends.
	 */
	private int mTime = 91;
	private ArrayAdapter<String> adapter;
	private String authcodeString = "";
	private String phoneNums = null;
	private String mBankForShort = "";
	private String provinceString, cityString;
	/**
	 * Index of the chosen spinner row, 100 until onItemSelected runs; on success it is saved as
	 * the bank position, so the saved value only has meaning against the current order of the two
	 * arrays.
	 */
	private int mBankInt = 100;

	/**
	 * sp supplies the member id for both requests; spCardId and spBankPosition receive the results
	 * of a successful confirm.
	 */
	private SharePreferenceUtil sp, spCardId,spBankPosition;
	private String cardId = "";
	private String isVerified = "";
	/**
	 * Set from the flag 2 reply and sent back with the code in flag 3; it stays empty if no bind
	 * reply has succeeded yet.
	 */
	private String ticket = "";
	private String mProvince,mCity,mDistrict;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		sp = new SharePreferenceUtil(this, "uid");
		spCardId = new SharePreferenceUtil(this, "card_id");
		spBankPosition =new  SharePreferenceUtil(this, "bankPosition");
		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mNextTV = (TextView) findViewById(R.id.next_textview);
		mAuthCodeTV = (TextView) findViewById(R.id.authcode_textview);
		mProvinceTV = (TextView) findViewById(R.id.province_textview);
		mCardNameET = (EditText) findViewById(R.id.card_name_edittext);
		mCardNumberET = (EditText) findViewById(R.id.card_number_edittext);
		mPhoneNumberET = (EditText) findViewById(R.id.phone_number_edittext);
		mAuthCodeET = (EditText) findViewById(R.id.auth_code_edittext);
		mBankSpinner = (Spinner) findViewById(R.id.bank_spinner);
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mBankNames);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		mBankSpinner.setAdapter(adapter);
		// 添加事件Spinner事件监听
		mBankSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		mBankSpinner.setVisibility(View.VISIBLE);
		mBreakImg.setOnClickListener(this);
		mAuthCodeTV.setOnClickListener(this);
		mNextTV.setOnClickListener(this);
		mProvinceTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.breakImg:
			finish();
			break;
		// The dialog's listener fills the region fields that the bind request sends later; until a
		// region is chosen, provinceString and cityString stay null.
		case R.id.province_textview:
			AddressDialog dialog = new AddressDialog( AddCardActivity.this,
					"", "地址选择");
			dialog.show();
			dialog.setAddressSureListener(new AddressDialog.OnSureAddressListener() {
				@Override
				public void onClick(String province, String city, String region) {
					mProvinceTV.setText(province + "  " + city + "  " + region);
					mProvince =province;
					mCity=city;
					mDistrict=region;
					// When province and city have the same name, the province gets the 市 suffix,
					// otherwise 省; for example province A with city A gives A市, and province A
					// with city B gives A省 with city B.
					if (province.equals(city)) {
						provinceString = province + "市";
					} else {
						provinceString = province + "省";
					}
					cityString = city;
				}
			});
			break;
		case R.id.authcode_textview:
			// This length check gives its own message; judgePhoneNums then repeats the
			// 11-character check and adds the number-format check.
			if (mPhoneNumberET.getText().toString().length() != 11) {
				Toast.makeText(this, "手机号码规定是11位数字", Toast.LENGTH_LONG).show();
			} else {
				if (judgePhoneNums(mPhoneNumberET.getText().toString())) {
					// The button is disabled before the countdown starts, so a second tap cannot
					// send another bind request; runnable makes it clickable again when the count
					// runs out.
					mAuthCodeTV.setClickable(false);
					mAuthCodeTV.setBackgroundResource(R.drawable.security_code_btn_down);
					mAuthCodeTV.setTextColor(Color.BLACK);
					handlercode.post(runnable);
					// Arguments follow the positional order that ThreadRun reads for flag 2, and
					// the card attribute is the fixed value C.
					ThreadRun(2, sp.getId(), mBankForShort, mCardNumberET
							.getText().toString(), "C", provinceString,
							cityString, mPhoneNumberET.getText().toString());
				}
			}
			break;
		case R.id.next_textview:
			if (mAuthCodeET.getText().toString().equals("")) {
				Toast.makeText(this, "验证码不可为空", Toast.LENGTH_LONG).show();
			} else if (mAuthCodeET.getText().toString().length() == 6) {
				ThreadRun(3, sp.getId(), mAuthCodeET.getText().toString(),
						ticket);
			} else {
				Toast.makeText(this, "验证码输入不完整", Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	/**
	 * flag picks the request: 2 binds the card and 3 confirms it with the code. params are
	 * positional. The network call runs off the UI thread, and the result goes to handler.
	 */
	public void ThreadRun(final int flag, final String... params) {
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<String, String>();
				String prot;
				JSONObject data = new JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				switch (flag) {
				case 2:
					prot = "Card/bind"; /* 绑卡 */
					try {
						// A failed put is only printed, and the request is still sent.
						data.put("member_id", params[0]);
						data.put("bank_code", params[1]);
						data.put("bank_account_no", params[2]);
						data.put("card_attribute", params[3]);
						data.put("province", params[4]);
						data.put("city", params[5]);
						data.put("mobile", params[6]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					et.Jso(prot, data);
					// The output of EncryptionText.Jso for the protocol path and the JSON body is
					// posted as the single form field msg, and the reply goes through
					// DecodeText.Jso before it is parsed.
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("AppLog", jsonStr);
					msg.what = 2;
					break;
				case 3:
					prot = "Card/advance"; /* 协议绑卡 */
					try {
						data.put("member_id", params[0]);
						data.put("valid_code", params[1]);
						data.put("ticket", params[2]);
					} catch (Exception e) {
						e.printStackTrace();
					}
					et.Jso(prot, data);
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("AppLog", dt.Jso(jsonStr));
					msg.what = 3;
					break;
				}
				// For any other flag, jsonStr stays empty and msg.what stays 0, which handler has
				// no case for.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				Log.e("AppLog", dt.Jso(jsonStr));
				// sendMessage passes the parsed reply to handler on the main thread, where views
				// may be changed.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there. A null reply object is reported as a network failure. If result, data or timestamp is
	 * missing, reading stops at that key and the later strings keep their empty defaults; with
	 * result still empty, neither the 1 branch nor the 1000 branch runs.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil
						.showDebug2(AddCardActivity.this, "网络连接失败,获取不到信息");
			} else {
				String result = "";
				String data = "";
				String mes = "";
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// what tells which request this reply belongs to; result 1 means success, and
				// result 1000 carries a server message in data.mes that is shown as a toast.
				switch (msg.what) {
				case 2:
					if (result.equals("1")) {
						Log.e("AppLog", "shuju------:" + data);
						// An empty string, the literal text null and an empty array all count as
						// no data.
						if (data.equals("") || data.equals("null")
								|| data == null || data.equals("[]")) {
							ToastUtil.showDebug2(AddCardActivity.this, "没有数据啦");
						} else {
							JSONObject jsonData = JsonUtils
									.getJsonObject(data);
							try {
								// Kept for the confirm step (flag 3), which sends it back with
								// the code.
								ticket = jsonData.getString("ticket");
								cardId = jsonData.getString("card_id");
								isVerified = jsonData
										.getString("is_verified");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if (result.equals("1000")) {
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							mes = jsonData.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtil.showDebug2(AddCardActivity.this, mes);
					}
					break;
				case 3:
					if (result.equals("1")) {
						if (data.equals("") || data.equals("null")
								|| data == null || data.equals("[]")) {
							ToastUtil.showDebug2(AddCardActivity.this, "没有数据啦");
						} else {
							JSONObject jsonData = JsonUtils
									.getJsonObject(data);
							try {
								// The index and card id are stored in the static fields and in
								// preferences, and the phone number is kept in Wconstants, before
								// the bank screen opens and this activity finishes.
								Wconstants.mBankPosition = mBankInt;
								cardId = jsonData.getString("card_id");
								isVerified = jsonData
										.getString("is_verified");
								spBankPosition.setBankPositon(mBankInt+"");
								spCardId.setCardId(cardId);
								MyApplication.card_id = cardId;
								Wconstants.mBankPhone=mPhoneNumberET.getText().toString();

								UIHpler.onMyBank(AddCardActivity.this);
								AddCardActivity.this.finish();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					if (result.equals("1000")) {
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							mes = jsonData.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtil.showDebug2(AddCardActivity.this, mes);
					}
					break;
				}
			}
		};
	};

	/** 判断输入的是否是手机号码 */
	private boolean judgePhoneNums(String phoneNums) {
		// Returns true only for an 11-character string that Verification accepts; any failure
		// shows the wrong-number toast here, so callers need no message of their own.
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;
		}
		Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		return false;
	}

	// 判断字符串长度是否等于指定长度
	public static boolean isMatchLength(String str, int length) {
		// Expects a non-null string; an empty one is false for any length.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	// 手机号验证
	public static boolean isMobileNO(String mobileNums) {
		// Empty or null input is rejected before Verification sees it.
		return !TextUtils.isEmpty(mobileNums) && Verification.isPhoneNumberValid(mobileNums);
	}

	// 添加一个mProgressBar到FrameLayout中
	private void createProgressBar() {
		// The progress bar is added in the centre of the activity's content frame, and this class
		// never removes it.
		FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		ProgressBar mProBar = new ProgressBar(this);
		mProBar.setLayoutParams(layoutParams);
		mProBar.setVisibility(View.VISIBLE);
		layout.addView(mProBar);
	}

	Handler handlercode = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each run lowers mTime, shows it and schedules itself again after 998 ms, so starting
			// from 91 the button shows 90 down to 0. The run after 0 finds mTime below 1, restores
			// the label, colours and clickability, and resets mTime to 91 without scheduling
			// again.
			if (mTime < 1) {
				mAuthCodeTV.setText("获取验证码");
				mAuthCodeTV.setClickable(true);
				mAuthCodeTV.setBackgroundResource(R.drawable.security_code_btn_up);
				mAuthCodeTV.setTextColor(Color.WHITE);
				mTime = 91;
				return;
			} else {
				handlercode.postDelayed(this, 998);
			}
			mAuthCodeTV.setText("   " + (--mTime) + " 秒   ");
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		try {
			// Stops a running countdown so that it does not update views after the activity is
			// destroyed.
			handlercode.removeCallbacks(runnable);
		} catch (Exception e) {

		}
	}

	/** 绑定Spinner数据监听器 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The row view comes from simple_spinner_item, which is a TextView, so the cast holds
			// for this adapter; arg2 is the row position used to index mBankForShorts.
			TextView tv = (TextView) arg1;
			tv.setTextColor(getResources().getColor(R.color.gray_hint)); 
			mBankForShort = mBankForShorts[arg2];
			mBankInt = arg2;
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

}
