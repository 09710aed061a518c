/*
 * Binds a bank card for quick payment. The form collects a name, card number, bank (from a
 * spinner), card-opening address (from a dialog) and the card's reserved phone number, and
 * validates them before a verification dialog opens. In that dialog, the code button posts a
 * Card/bind request whose reply supplies a ticket; the confirm button then posts Card/advance with
 * the typed code and that ticket. ThreadRun builds, encrypts and posts each request on a worker
 * thread, then passes the decrypted JSON to handler, which dispatches on msg.what. A successful
 * advance stores the card id and bank position, then opens top-up or withdrawal according to
 * isTop.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinex.login.Verification;
import com.example.norvatro01.R;
import com.norvatro.adress.dialog.AddressDialog;
import com.norvatro.dialog.ActionTwoSheet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

/**
 * 开通快捷支付
 */
public class OpenShortcutPaymentActivity extends Activity implements
		android.view.View.OnClickListener {
	// 返回
	private ImageView mBreakImg;
	// 是否同意支付协议
	private ImageView mIsSelectImg;
	// 姓名，卡号，银行，卡开户地址，预留手机号码
	private EditText mNameET, mCardNumberET, mBankET, mProvinceET,
			mPhoneNumberET;
	// 省市区地址，确定，
	private TextView mProvinceTV, mAffirmTV;
	// 查看“用户快捷协议”
	private TextView mPaymentAgreementTV;
	// 开户银行，选择开户银行
	private TextView mBankTV;
	/**
	 * Its selected position drives both mBankForShort and mBankInt through
	 * SpinnerSelectedListener.
	 */
	private Spinner mBankSpinner;
	private ArrayAdapter<String> adapter;
	// -----------------------------------------------------------------------
	private SharePreferenceUtil sp; // 账户ID
	private SharePreferenceUtil spCardId; // card_id;
	private SharePreferenceUtil spBankPosition;// 银行卡位置

	private EditText phoneET;
	private EditText authcodeET;// 验证码
	private TextView mNumberAndPrivateTV;
	private String cityString;
	private String provinceString;
	private TextView authcodeTV;
	private TextView cancelTV;
	private TextView confirmTV;
	/**
	 * Countdown seed for the code button. The first tick shows 90 and stores 90, and ticks
	 * continue down to showing 0. The tick after that sees 0, restores the button and resets this
	 * to 91.
	 */
	private int mTime = 91;
	private String mProvince;
	private String mCity;
	private String mDistrict;
	private String authcodeString = "";
	private String phoneNums = null;
	private String mBankForShort = "";
	/**
	 * Spinner position of the chosen bank. The listener overwrites the initial 100. On successful
	 * verification it is copied to Wconstants.mBankPosition and the bankPosition preference.
	 */
	private int mBankInt = 100;
	/**
	 * Cleared on the worker thread when a Card/bind request is sent, and set back when its reply
	 * is handled. While false, the code button only shows a toast and sends nothing.
	 */
	private boolean isClick = true;
	/**
	 * Starts true, so the agreement counts as accepted until the user taps the check image.
	 */
	private boolean isSelectAgreement = true;
	private String cardId = "";
	private String isVerified = "";
	/**
	 * Filled from the Card/bind reply and sent as the ticket of Card/advance. Confirm reads
	 * whatever this holds at tap time, so it depends on a bind reply having arrived first.
	 */
	private String ticket = "";
	private boolean isTop;

	/**
	 * Parallel to mBankForShorts: index i here is the display name for code i there. Both arrays
	 * hold 35 entries, so any edit must keep them the same length and order. The entries are shown
	 * exactly as written, including trailing spaces.
	 */
	private static final String[] mBankNames = { "农业银行", "广州市农信社 ", "北京银行",
			"广州市商业银行", "北京农商行 ", "杭州银行 ", "中国银行", "汉口银行", "上海银行", "徽商银行", "渤海银行",
			"华夏银行", "建设银行 ", "工商银行 ", "重庆三峡银行", "宁波银行", "光大银行", "南京银行", "兴业银行",
			"中国邮储银行", "中信银行", "上海农村商业银行 ", "招商银行", "深圳农村商业银行", "民生银行", "浦东发展银行",
			"交通银行", "晋城市商业银行", "长沙银行", "平安银行", "浙商银行", "银联在线支付", "浙江稠州商业银行",
			"温州市商业银行", "广东发展银行" };
	/**
	 * Sent as bank_code. The spinner position picks the entry, so position 3 yields the fourth
	 * code.
	 */
	private static final String[] mBankForShorts = { "ABC", "GNXS",
			"BCCB", "GZCB", "BJRCB", "HCCB", "BOC", "HKBCHINA", "BOS",
			"HSBANK", "CBHB", "HXB", "CCB", "ICBC", "CCQTGB", "NBCB",
			"CEB", "NJCB", "CIB", "PSBC", "CITIC", "SHRCB", "CMB",
			"SNXS", "CMBC", "SPDB", "COMM", "SXJS", "CSCB", "SZPAB",
			"CZB", "UPOP", "CZCB", "WZCB", "GDB" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_open_shortcut_payment);

		// The uid store supplies member_id through getId() for both requests. The card_id and
		// bankPosition stores are only written after a successful Card/advance.
		sp = new SharePreferenceUtil(this, "uid");
		spCardId = new SharePreferenceUtil(this, "card_id");
		spBankPosition = new SharePreferenceUtil(this, "bankPosition");

		Bundle extras = getIntent().getExtras();// 获取传递过来的数据
		// Callers must start this screen with extras containing isTop: true leads to top-up after
		// binding, false to withdrawal.
		isTop = extras.getBoolean("isTop");

		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mIsSelectImg = (ImageView) findViewById(R.id.is_select_img);
		mNameET = (EditText) findViewById(R.id.name_edittext);
		mCardNumberET = (EditText) findViewById(R.id.card_number_edittext);
		mBankET = (EditText) findViewById(R.id.bank_editext);
		mProvinceET = (EditText) findViewById(R.id.province_editext);
		mPhoneNumberET = (EditText) findViewById(R.id.phone_number_edittext);
		mProvinceTV = (TextView) findViewById(R.id.province_textview);
		mAffirmTV = (TextView) findViewById(R.id.affirm_textview);
		mPaymentAgreementTV = (TextView) findViewById(R.id.payment_agreement_textview);
		mBankTV = (TextView) findViewById(R.id.bank_textview);

		mBankSpinner = (Spinner) findViewById(R.id.bank_spinner);
		// 将可选内容与ArrayAdapter连接起来
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mBankNames);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		mBankSpinner.setAdapter(adapter);

		// 添加Spinner事件监听
		mBankSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 设置默认值
		mBankSpinner.setSelection(3, true);

		mBreakImg.setOnClickListener(this);
		mAffirmTV.setOnClickListener(this);
		mIsSelectImg.setOnClickListener(this);
		mProvinceTV.setOnClickListener(this);
		mPaymentAgreementTV.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.breakImg:
			finish();
			break;
		case R.id.province_textview:
			// The dialog reports through setAddressSureListener. The label and the address fields
			// stay unchanged until the user confirms a choice.
			final AddressDialog dialog = new AddressDialog(this, "", "地址选择");
			dialog.show();
			dialog.setAddressSureListener(new AddressDialog.OnSureAddressListener() {
				@Override
				public void onClick(String province, String city, String district) {
					mProvinceTV.setText(province + "  " + city + "  "
							+ district);
					/****** 传递数据 *******/
					mProvince = province;
					mCity = city;
					mDistrict = district;

					/******
					 * 为适应 province + city 的样式.获取到省份名
					 */
					if (province.equals(city)) {
						provinceString = province + "市";
					} else {
						provinceString = province + "省";
					}

					cityString = city;

				}
			});
			break;
		case R.id.is_select_img:
			// Flips the agreement flag and swaps the check image to match. The confirm button
			// refuses to continue while the flag is false.
			if (isSelectAgreement) {
				isSelectAgreement = false;
				mIsSelectImg.setImageResource(R.drawable.gouxuan_weixuanzhong);
			} else {
				isSelectAgreement = true;
				mIsSelectImg.setImageResource(R.drawable.gouxuan_xuanzhong);
			}
			break;

		case R.id.payment_agreement_textview:
			/***** 选择查看协议 ********/
			new ActionTwoSheet(this)
					.builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("新浪支付快捷支付服务协议",
							ActionTwoSheet.SheetItemColor.Blue,
							new ActionTwoSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 新浪支付快捷支付服务协议
									UIHpler.onSinaQuickPaymentAgreements(OpenShortcutPaymentActivity.this);
								}
							})
					.addSheetItem("汇添富基金服务协议",
							ActionTwoSheet.SheetItemColor.Blue,
							new ActionTwoSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// "汇添富基金服务协议"
									UIHpler.onHuiTianFuFundServiceAgreements(OpenShortcutPaymentActivity.this);
								}
							})

					.addSheetItem("快速取现协议",
							ActionTwoSheet.SheetItemColor.Blue,
							new ActionTwoSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 快速取现协议
									UIHpler.onQuickCashWithdrawalAgreements(OpenShortcutPaymentActivity.this);
								}
							})
					.addSheetItem("存钱罐服务协议",
							ActionTwoSheet.SheetItemColor.Blue,
							new ActionTwoSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 存钱罐服务协议
									UIHpler.onPiggyBankServiceAgreements(OpenShortcutPaymentActivity.this);
								}
							})
					.addSheetItem("新浪支付用户协议",
							ActionTwoSheet.SheetItemColor.Blue,
							new ActionTwoSheet.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// 新浪支付用户协议
									UIHpler.onSinaPayUserServiceAgreements(OpenShortcutPaymentActivity.this);
								}
							})
							.addSheetItem("取消",
									ActionTwoSheet.SheetItemColor.Blue,
									new ActionTwoSheet.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {

										}
									}).show();
			break;
		case R.id.affirm_textview:

			// The checks run in order, and the first failure toasts and leaves the switch. The
			// address check reads the label text, not mProvince.
			if (mNameET.getText().toString().length() < 1) {
				Toast.makeText(this, "请填写姓名", Toast.LENGTH_LONG).show();
				break;
			}

			if (mCardNumberET.getText().toString().length() < 1) {
				Toast.makeText(this, "请填写卡号", Toast.LENGTH_LONG).show();
				break;
			}

			if (mBankET.getText().toString().length() < 1) {
				Toast.makeText(this, "请选择银行", Toast.LENGTH_LONG).show();
				break;
			}

			if (mProvinceTV.getText().toString().length() < 1) {
				Toast.makeText(this, "请选择开卡地址", Toast.LENGTH_LONG).show();
				break;
			}

			if (mPhoneNumberET.getText().toString().length() < 1) {
				Toast.makeText(this, "请填写预留手机号", Toast.LENGTH_LONG).show();
				break;
			}

			// judgePhoneNums shows its own toast on failure, so a bad number produces two toasts.
			if (!judgePhoneNums(mPhoneNumberET.getText().toString())) {
				Toast.makeText(this, "请填写正确的预留手机号", Toast.LENGTH_LONG).show();
				break;
			}

			if (!isSelectAgreement) {
				Toast.makeText(this, "请同意用户支付协议", Toast.LENGTH_LONG).show();
				break;
			}

			// Reached only when every check passes. The dialog takes the last four characters of
			// the phone number, which the 11-digit check guarantees.
			OpenShortcutPaymentDialog();

			break;
		default:
			break;
		}

	}

	/** 线程方法 */
	public void ThreadRun(final int type, final String... params) {
		// Each call starts a new thread. params are positional and their meaning depends on type,
		// so callers must pass them in the order the matching case reads them.
		new Thread() {
			public void run() {
				EncryptionText encryption = new EncryptionText();
				DecodeText decryption = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";

				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = new JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				String prot = "";

				switch (type) {
				/**
				 * 获取验证码
				 */
				case 1:
					// params[0] is the mobile number. No call in this class passes type 1.
					prot = "App/verify";
					try {
						// 预留手机号码
						data.put("mobile", params[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}

					encryption.Jso(prot, data);
					map.put("msg", encryption.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);

					msg.what = 1;
					break;

				/** 获取订单号 */
				case 2:
					// The param order is member_id, bank_code, card number, card attribute,
					// province, city and mobile. It matches the call made from the code button.
					prot = "Card/bind";

					try {
						// 账户id
						data.put("member_id", params[0]);
						// 银行简称
						data.put("bank_code", params[1]);
						// 卡号
						data.put("bank_account_no", params[2]);
						// 卡属性
						data.put("card_attribute", params[3]);
						// 省份全称
						data.put("province", params[4]);
						// 城市全称
						data.put("city", params[5]);
						// 预留手机号码
						data.put("mobile", params[6]);
					} catch (Exception e) {
						e.printStackTrace();
					}

					encryption.Jso(prot, data);

					// Set before the post so that a second tap during the request cannot start
					// another bind.
					isClick = false;

					map.put("msg", encryption.Jso(prot, data));

					jsonStr = Logics.httpPost(url, map);

					msg.what = 2;
					break;
				/**
				 * 核实订单
				 */
				case 3:
					// The param order is member_id, verification code and ticket.
					prot = "Card/advance";

					try {
						// 账户id
						data.put("member_id", params[0]);
						// 验证码
						data.put("valid_code", params[1]);
						// 订单号
						data.put("ticket", params[2]);

					} catch (Exception e) {
						e.printStackTrace();
					}

					encryption.Jso(prot, data);

					map.put("msg", encryption.Jso(prot, data));

					jsonStr = Logics.httpPost(url, map);

					msg.what = 3;
					break;
				}
				// The decrypted response is parsed here. handler treats a null object as a network
				// failure.
				msg.obj = JSONObjectTool.getJsonObject(decryption.Jso(jsonStr));
				handler.sendMessage(msg);
			};
		}.start();
	}

	/** handler */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// handler is created as a field while the activity is constructed, so messages are
			// handled on that thread's looper, where the views can be touched.
			JSONObject jsonObject = (JSONObject) msg.obj;

			if (jsonObject == null) {
				ToastUtil.showDebug2(OpenShortcutPaymentActivity.this,
						"网络连接失败,获取不到信息");

			} else {

				String result = "";
				String data = "";

				// If a key is missing, result keeps "" and matches no branch below, so only a
				// stack trace is printed.
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String mes = "";
				switch (msg.what) {
				/**
				 * 获取验证码
				 */
				case 1:

					// On success, locks the code button, starts the countdown and keeps the
					// returned code in authcodeString.
					if (result.equals("1")) {

						authcodeTV.setClickable(false);
						authcodeTV
								.setBackgroundResource(R.drawable.security_code_btn_down);
						authcodeTV.setTextColor(Color.BLACK);
						handlercode.post(runnable);

						if (data == null || data.equals("") || data.equals("null") || data.equals("[]")) {
							ToastUtil.showDebug2(OpenShortcutPaymentActivity.this, "没有数据啦");
						} else {
							JSONObject jsonData = JsonUtils.getJsonObject(data);
							try {
								authcodeString = jsonData.getString("code");
								Log.e("lixiaoming", "后台返回的验证码值");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					break;
				/**
				 * 获取订单号
				 */
				case 2:
					// Reset before checking result, so the code button works again whether the
					// bind succeeded or not.
					isClick = true;

					if (result.equals("1")) {
						Log.e("lixiaoming", "shuju------:" + 1);
						if (data == null || data.equals("") || data.equals("null") || data.equals("[]")) {
							ToastUtil.showDebug2(OpenShortcutPaymentActivity.this, "没有数据啦");
						} else {
							JSONObject jsonData = JsonUtils
									.getJsonObject(data);

							try {

								Log.e("lixiaoming", "shuju------:" + 2);
								ticket = jsonData.getString("ticket");
								Log.e("lixiaoming", "shuju------:" + 3);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Result "1000" carries a server message under data.mes, which is shown as a
					// toast.
					if (result.equals("1000")) {
						JSONObject jsonInfo = JsonUtils.getJsonObject(data);
						try {
							mes = jsonInfo.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}

						ToastUtil.showDebug2(OpenShortcutPaymentActivity.this,
								mes);

					}

					break;
				
				case 3:
					if (result.equals("1")) {

						if (data == null || data.equals("") || data.equals("null") || data.equals("[]")) {
							ToastUtil.showDebug2(OpenShortcutPaymentActivity.this, "没有数据啦");
						} else {
							JSONObject jsonData = JsonUtils.getJsonObject(data);
							try {
								// Persists the bank position and card id to preferences and static
								// fields before leaving. Later screens then see the bound card.
								Wconstants.mBankPosition = mBankInt;
								cardId = jsonData.getString("card_id");
								isVerified = jsonData.getString("is_verified");
								spBankPosition.setBankPositon(String
										.valueOf(mBankInt));
								spCardId.setCardId(cardId);
								MyApplication.card_id = cardId;

								// 银行预留手机号码
								Wconstants.mBankPhone = mPhoneNumberET.getText()
										.toString();

								// Both branches open the next screen with amount "0.00" and finish
								// this one, so back does not return to the form.
								if (isTop) {
									UIHpler.onTopUp(
											OpenShortcutPaymentActivity.this,
											"0.00");
									finish();
								} else {
									UIHpler.onWithdrawal(
											OpenShortcutPaymentActivity.this,
											"0.00");
									finish();
								}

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
	/**
	 * Runs the countdown runnable on the thread that created it.
	 */
	Handler handlercode = new Handler();
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// At 0 the button is restored, made clickable and mTime reset to 91. Otherwise the
			// runnable schedules itself again and shows mTime-1.
			if (mTime < 1) {

				authcodeTV.setText("获取验证码");
				authcodeTV.setClickable(true);
				authcodeTV
						.setBackgroundResource(R.drawable.security_code_btn_up);
				authcodeTV.setTextColor(Color.WHITE);

				mTime = 91;

			} else {

				// Re-posts itself before updating the text, so ticks are roughly 998 ms apart
				// until mTime reaches 0.
				handlercode.postDelayed(runnable, 998);
				authcodeTV.setText("   " + (mTime - 1) + " 秒   ");
				mTime--;
			}
		}
	};

	/**** 开通快捷支付 */
	public void OpenShortcutPaymentDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		LayoutInflater layoutInflater = LayoutInflater.from(this);

		dlg.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		final LinearLayout views = (LinearLayout) layoutInflater.inflate(
				R.layout.open_shortcut_payment_dialog, null);
		dlg.setView(views);

		phoneET = (EditText) views.findViewById(R.id.phoneET);
		authcodeET = (EditText) views.findViewById(R.id.authcodeET);
		mNumberAndPrivateTV = (TextView) views
				.findViewById(R.id.number_and_private_textview);
		authcodeTV = (TextView) views.findViewById(R.id.authcodeTV);
		cancelTV = (TextView) views.findViewById(R.id.cancelTV);
		confirmTV = (TextView) views.findViewById(R.id.confirmTV);

		// For an 11-digit number ending 5678, the prompt reads 输入手机尾号5678接受的验证码.
		phoneNums = mPhoneNumberET.getText().toString();
		mNumberAndPrivateTV.setText("输入手机尾号"
				+ phoneNums.substring(phoneNums.length() - 4, phoneNums.length())
				+ "接受的验证码");

		authcodeTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Starts the countdown and sends Card/bind with the form values. The bind reply,
				// not App/verify, supplies the ticket that confirm sends.
				if (isClick) {
					authcodeTV.setClickable(false);
					authcodeTV
							.setBackgroundResource(R.drawable.security_code_btn_down);
					authcodeTV.setTextColor(Color.BLACK);
					handlercode.post(runnable);
					ThreadRun(2, sp.getId(), mBankForShort,
							mCardNumberET.getText().toString(), "C",
							provinceString, cityString, mPhoneNumberET
									.getText().toString());
				} else {
					Toast.makeText(OpenShortcutPaymentActivity.this, "就不让你点", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		cancelTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops the countdown and restores mTime, so the next dialog starts again from 90.
				handlercode.removeCallbacks(runnable);
				mTime = 91;
				dlg.cancel();
			}
		});

		confirmTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the typed code with the current ticket, then stops the countdown and
				// closes the dialog without waiting for the reply.
				ThreadRun(3, sp.getId(), authcodeET.getText().toString(),
						ticket);
				handlercode.removeCallbacks(runnable);
				mTime = 91;
				dlg.cancel();
			}
		});
		dlg.show();
	}



	// 使用正则表达式判断手机号码
	private boolean judgePhoneNums(String phoneNums) {
		// Passes only when the number is exactly 11 characters and Verification.isPhoneNumberValid
		// accepts it. Any failure shows a toast.
		boolean result = false;
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			result = true;
		} else {
			Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT)
					.show();
		}

		return result;
	}

	/**
	 * 判断一个字符串的位数
	 * 
	 * @param str
	 * @param length
	 * @return
	 */
	public static boolean isMatchLength(String str, int length) {
		// An empty string returns false; a null argument throws, since isEmpty is called on it.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	/**
	 * 通过正则表达式来判断电话号码是否正确 验证手机号码
	 * 
	 * @param mobileNums
	 * @return
	 */
	public static boolean isMobileNO(String mobileNums) {
		// TextUtils.isEmpty covers both null and "", so the validator is only reached for
		// non-empty input.
		return !TextUtils.isEmpty(mobileNums) && Verification.isPhoneNumberValid(mobileNums);
	}

	// 创建进度条
	@SuppressWarnings("unused")
	private void createProgressBar() {
		// Adds a centred, wrap-content ProgressBar on top of the activity's root content frame.
		FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		ProgressBar mProBar = new ProgressBar(this);
		mProBar.setLayoutParams(layoutParams);

		mProBar.setVisibility(View.VISIBLE);
		layout.addView(mProBar);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Removes any pending countdown tick so it does not keep updating the dialog's button
			// after the activity is destroyed.
			handlercode.removeCallbacks(runnable);
		} catch (Exception e) {
		}

	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Recolors the selected item's text. pos indexes both bank arrays, so it also sets the
			// code sent to Card/bind and the stored position.
			TextView tv = (TextView) view;
			tv.setTextColor(getResources().getColor(R.color.gray_hint));
			mBankForShort = mBankForShorts[pos];

			mBankInt = pos;
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}

}
