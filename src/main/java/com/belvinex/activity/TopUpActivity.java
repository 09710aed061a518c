/*
 * Runs the deposit screen. On start it fetches the user's bound mobile number and bank card from
 * the server and shows them beside the balance passed in. The user then enters an amount.
 * Confirming a valid amount opens a dialog: requesting a code creates a deposit order and starts a
 * countdown, and confirming sends the order, ticket and code. Each request runs through ThreadRun
 * on a background thread and comes back to handler on the main thread, keyed by the same flag.
 * Replies share state through fields and Wconstants: the bound phone, the bank position, and the
 * order_id and ticket that confirmation needs.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belvinex.login.Verification;
import com.example.norvatro01.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.Wconstants;

/*
 * 充值页面
 */
public class TopUpActivity extends Activity implements View.OnClickListener{

	private ImageView mBreakImg,mBankLogoImg;
	private TextView mBankMessageTV,mCardNameTV,mAccountBalanceTV,
				     mAffirmTV,mNumberAndPrivateTV,cancelTV,confirmTV,authcodeTV;
	private EditText mTopUpMoneyET,phoneET,authcodeET;
	/**
	 * Countdown start value. The runnable decrements before it displays, so the button shows 90
	 * down to 0, which is 91 ticks, then resets to 91. Closing the code dialog resets it too.
	 */
	private int mTime = 91;
	private String mbalance;
	/**
	 * Preference stores keyed "uid", "card_id" and "bankPosition"; the id from the "uid" store is
	 * sent as member_id with every request.
	 */
	private SharePreferenceUtil sp,spCardId,spBankPosition;
	private String authcodeString = "";
	/**
	 * Both are filled by a successful deposit reply (case 2) and sent back with the code on
	 * confirmation; they are fields, so they persist across dialog openings.
	 */
	private String ticket;
	private String order_id;
	private String phoneNums = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mtop_up);
		sp = new SharePreferenceUtil(this,"uid");
		spCardId = new SharePreferenceUtil(this,"card_id");
		spBankPosition = new SharePreferenceUtil(this, "bankPosition");
		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mBankLogoImg = (ImageView) findViewById(R.id.topbank_logo_img);
		mBankMessageTV = (TextView) findViewById(R.id.topbank_message_textview);
		mCardNameTV = (TextView) findViewById(R.id.card_name_textview3);
		mAccountBalanceTV = (TextView) findViewById(R.id.maccount_balance_textview);
		mAffirmTV = (TextView) findViewById(R.id.affirm_top_up_textview);
		mTopUpMoneyET = (EditText) findViewById(R.id.top_up_money_edittext);
		getMyIntent();
		// Both queries need the member id: case 4 fills the bound phone the dialog shows, and case
		// 1 fills the bank card row. They run on separate threads, so their replies may arrive in
		// either order.
		if(!sp.getId().equals("")){
			ThreadRun(4,sp.getId());
			ThreadRun(1,sp.getId());
		}else{
			Toast.makeText(TopUpActivity.this, "返回信息缺失", Toast.LENGTH_SHORT).show();
		}
		mBreakImg.setOnClickListener(this);
		mAffirmTV.setOnClickListener(this);
	}
	
	public void getMyIntent(){
		Intent mIntent = getIntent();  
		// The balance is shown only when the extra is non-empty; otherwise the layout's own text
		// stays.
		if (!mIntent.getStringExtra("balance").equals("")){
			mbalance = mIntent.getStringExtra("balance");
			mAccountBalanceTV.setText(mbalance);
		}	
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			//返回
			case R.id.breakImg:
					finish();
				break;
			//确认充值
			case R.id.affirm_top_up_textview:
					// The amount must be non-empty and parse to a float above zero, so "0" and
					// "0.00" are both refused, and a lone "." ends in the catch.
					try{
						if((mTopUpMoneyET.getText().toString().length() < 1) || Float.parseFloat(mTopUpMoneyET.getText().toString()) < 0|| Float.parseFloat(mTopUpMoneyET.getText().toString()) == 0){
							Toast.makeText(TopUpActivity.this, "请输入充值金额或合法金额", Toast.LENGTH_LONG).show();
						}else{
							TopUpDialog();
						}
					}catch(NumberFormatException e){
						Toast.makeText(TopUpActivity.this, "请输入充值金额或合法金额", Toast.LENGTH_LONG).show();
					}
				break;
			default:
				break;
		}
	}

	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views. msg.what is the ThreadRun flag, and msg.obj is the decrypted
	 * reply, or null when it could not be read.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(TopUpActivity.this,
						"网络连接失败,获取不到信息");
			} else {
				String result = "";
				String data = "";
				String mes = "";
				// A missing key stops the reads at that point, leaving it and the later keys as
				// "". A missing result then matches no success branch, and a missing data counts
				// as empty.
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
					//银行卡账表查询
					case 1:
						if (result.equals("1")) {
							// Empty data means no card is bound: the stored card id and position
							// reset to "0", and the shared position becomes 100.
							if(data ==null||data.equals("")||data.equals("null")||data.equals("[]")){
								Log.e("devuser", "yinhangka-------------:"+spCardId.getCardId());
								spCardId.setCardId("0");
								MyApplication.card_id = "0";
								spBankPosition.setBankPositon("0");
								Wconstants.mBankPosition = 100;
							}else {
								// Data is ^-separated: field 1 is the bank short code, field 2 the
								// card number and field 3 the cardholder name. For
								// "a^XYZ^6222001234^Name" the row shows tail "1234" and the name
								// "Name".
								String[] datas = data.split("\\^");
								// The last matching short code wins. If none matches,
								// mBankPosition keeps its previous value, and 100 (no card) shows
								// no bank name or logo.
								for (int i = 0; i < Wconstants.mBankForShorts.length; i++) {
									if(Wconstants.mBankForShorts[i].equals(datas[1])){
										spBankPosition.setBankPositon(i+"");
										Wconstants.mBankPosition = i;
									}
								}
								Log.e("devuser", "-----------:"+data);
								String cardAndPrivate = datas[2].substring(datas[2].length()-4, datas[2].length());
								try {
									mBankMessageTV.setText(Wconstants.mBankNames[Wconstants.mBankPosition]+"  尾号"+cardAndPrivate);
								} catch (Exception e) {
								}
								// A position of 100, or any position beyond the logo array, leaves
								// the logo unchanged.
								if (Wconstants.mBankPosition < Wconstants.mBankLogos.length) {
									mBankLogoImg.setImageResource(Wconstants.mBankLogos[Wconstants.mBankPosition]);
								}
								mCardNameTV.setText(datas[3]);
							}			
						}
						break;
					//充值
					case 2:
						if (result.equals("1")) {  
							authcodeTV.setClickable(false);
							// order_id and ticket are kept only from a success reply that carries
							// data; a 1000 reply only logs the server's mes.
							if(data ==null||data.equals("")||data.equals("null")||data.equals("[]")){
							}else {
								JSONObject jsonData = JsonUtils.getJsonObject(data);
								try {
									ticket = jsonData.getString("ticket");
									order_id = jsonData.getString("order_id");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}else if (result.equals("1000")) {
							JSONObject jsonData = JsonUtils.getJsonObject(data);
							try {
								mes = jsonData.getString("mes");
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.e("devuser", "错误---------："+mes);
						}
						break;
					//充值确认
						case 3:
							// Only a success reply closes the screen; any other reply leaves it
							// open with no message.
							if (result.equals("1")) {                 
								finish();
								Toast.makeText(TopUpActivity.this, "充值成功,请等待余额到账", Toast.LENGTH_LONG).show();
							}
							break;
						case 4:
							if (result.equals("1")) {     
								if(data ==null||data.equals("")||data.equals("null")||data.equals("[]")){
								}else {
									JSONObject jsonData = JsonUtils.getJsonObject(data);
									try {
										// Stored globally so that TopUpDialog can show the last
										// four digits of the phone.
										Wconstants.mBankPhone = jsonData.getString("mobile_bind");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								Log.e("devuser", "绑定号码---------："+Wconstants.mBankPhone);
							}
							break;
					}	
			}

		}
	};

	/**
	 * 执行线程
	 */
	public void ThreadRun(final int flag,final String... params) {
		// Each call starts its own thread. The params are positional per flag: flags 1 and 4 take
		// the member id, 2 adds the amount, and 3 adds order id, ticket and code.
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = new JSONObject();
				String prot = "";
				String url = Wconstants.BMF_URL_BASE;
				switch (flag) {
					//银行卡账表查询
					case 1 :
						 prot ="Card/query";
	                     try {
	                		 data.put("member_id", params[0]);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The payload is encrypted together with the endpoint name into a single
						// msg form field and posted to one base URL, so prot, not the URL, selects
						// the endpoint.
						map.put("msg", et.Jso(prot, data));
						jsonStr = Logics.httpPost(url, map);
						Log.e("devuser", jsonStr);  
	                     msg.what = 1;
						break;
					 //充值
					case 2:
							 prot ="Trade/deposit";
		                     try {
		                		 data.put("member_id", params[0]);
		                		 data.put("money", params[1]);
		                		
							} catch (JSONException e) {
								e.printStackTrace();
							}
							map.put("msg", et.Jso(prot, data));
							jsonStr = Logics.httpPost(url, map);
							Log.e("devuser", jsonStr);  
		                     msg.what = 2;
							break;
					 //充值确认
					case 3:
							prot ="Trade/advance";
		                     try {
		                		 data.put("member_id", params[0]);
		                		 data.put("order_id", params[1]);
		                		 data.put("ticket", params[2]);
		                		 data.put("validate_code", params[3]);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							map.put("msg", et.Jso(prot, data));
							jsonStr = Logics.httpPost(url, map);
							Log.e("devuser", jsonStr);  
		                     msg.what = 3;
							break;
					case 4:
							prot ="User/que";
		                     try {
		                		 data.put("member_id", params[0]);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							map.put("msg", et.Jso(prot, data));
							jsonStr = Logics.httpPost(url, map);
							Log.e("devuser", jsonStr);  
		                     msg.what = 4;
							break;
					}
				// The reply is decrypted before parsing. A message is sent for every flag, so the
				// handler also sees a failed read as a null obj.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr)); // 网络获取的文件转jsonObject
				Log.e("devuser", dt.Jso(jsonStr));  
				handler.sendMessage(msg);
			}
		}.start();
	}  
	
	/*
	 * 确认充值对话框
	 */	
	public void TopUpDialog(){	
		// Views are looked up again on each opening, so the fields point at the latest dialog's
		// views, which the countdown and the deposit reply update.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		dlg.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		LinearLayout views = (LinearLayout) layoutInflater.inflate(R.layout.open_shortcut_payment_dialog, null);
		dlg.setView(views);
		phoneET = (EditText) views.findViewById(R.id.phoneET);
		authcodeET = (EditText) views.findViewById(R.id.authcodeET);
		mNumberAndPrivateTV = (TextView) views.findViewById(R.id.number_and_private_textview);
		authcodeTV = (TextView) views.findViewById(R.id.authcodeTV);
		cancelTV = (TextView) views.findViewById(R.id.cancelTV);
		confirmTV = (TextView) views.findViewById(R.id.confirmTV);
		phoneNums = Wconstants.mBankPhone;
		// If the bound phone is still unset or shorter than four characters, the substring throws
		// inside the try and the hint keeps its layout text.
		try {
			mNumberAndPrivateTV.setText("输入手机尾号"+phoneNums.substring(phoneNums.length()-4, phoneNums.length())+"接受的验证码");
		} catch (Exception e) {
		}
		authcodeTV.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Requesting a code creates the deposit order with the current amount. The reply
				// supplies order_id and ticket for confirmation. The button stays locked until the
				// countdown ends, so one tap makes one order and one countdown.
				ThreadRun(2,sp.getId(),mTopUpMoneyET.getText().toString());
				authcodeTV.setClickable(false);
				authcodeTV.setBackgroundResource(R.drawable.security_code_btn_down);
				authcodeTV.setTextColor(Color.BLACK);
				handlercode.post(runnable);
			}
		});
		cancelTV.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the countdown and resets it so that the next dialog starts from 90 again.
				handlercode.removeCallbacks(runnable);
				mTime = 91;
				dlg.cancel();
			}
		});
		confirmTV.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the order_id and ticket stored from the deposit reply, so it needs that
				// reply to have arrived first; the dialog closes whatever the result.
				ThreadRun(3,sp.getId(),order_id,ticket,authcodeET.getText().toString());
				handlercode.removeCallbacks(runnable);
				mTime = 91;
				dlg.cancel();
			}
		});
		dlg.show();
	}

	/*
	 * 验证码计时器Handler
	 */
	Handler handlercode = new Handler();

	/*
	 * 验证码计时器Runnable
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			if (mTime < 1) {
				authcodeTV.setText("获取验证码");
				authcodeTV.setClickable(true);
				authcodeTV.setBackgroundResource(R.drawable.security_code_btn_up);
				authcodeTV.setTextColor(Color.WHITE);
				mTime = 91;
				return;
			} else {
				// The next tick, about one second later, is scheduled before the text is updated.
				// Once mTime drops below 1, the branch above restores the button and ends the loop
				// by not reposting.
				handlercode.postDelayed(runnable, 998);
			}
			authcodeTV.setText("   " + --mTime + " 秒   ");
		}
	};

	// 判断手机号码
	private boolean judgePhoneNums(String phoneNum) {
		boolean isPhone = false;
		// Requires exactly 11 characters and passing the check in Verification; either failure
		// shows the same toast.
		if (isMatchLength(phoneNum, 11) && isMobileNO(phoneNum)) {
			isPhone = true;
		} else {
			Toast.makeText(TopUpActivity.this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		}
		return isPhone;
	}

	// 判断一个字符 串的位数
	public static boolean isMatchLength(String str, int length) {
		// An empty string gives false for any length, including 0.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length;
		}
	}

	// 判断是否为手机号码
	public static boolean isMobileNO(String mobileNums) {
		return !TextUtils.isEmpty(mobileNums) && Verification.isPhoneNumberValid(mobileNums);
	}
	// 是否是纯数字
	public static boolean isNumeric(String str) {
		// The pattern uses *, so the empty string counts as numeric: "" gives true, "12a" gives
		// false.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	
	/**
	 * Adds a centred, indeterminate ProgressBar over the content view; each call adds another one.
	 */
	private void createProgressBar() {
		FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		ProgressBar mProBar = new ProgressBar(TopUpActivity.this);
		mProBar.setLayoutParams(layoutParams);
		mProBar.setVisibility(View.VISIBLE);

		layout.addView(mProBar);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Cancels any pending countdown tick so it cannot update the dialog's views after the
			// activity is gone.
			handlercode.removeCallbacks(runnable);
		} catch (Exception e) {
	
		}
	
	}
	
}
