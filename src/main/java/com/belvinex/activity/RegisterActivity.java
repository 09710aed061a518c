/*
 * Collects sign-up details on an Android screen, checks them locally and posts them to a server on
 * a background thread. Tapping the code button checks the phone number, starts a countdown that
 * disables the button and requests a verification code. Tapping complete checks the trade
 * password, code length, login password and phone before sending a register request. ThreadRun
 * encrypts a per-request JSON payload, posts it, decodes the reply and passes a JSONObject to the
 * main-thread handler, keyed by Message.what. On a successful register, getData saves the returned
 * id and invitation code before the home screen opens.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bean.SelectUser;

import com.belvinex.login.Verification;
import com.example.norvatro01.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

public class RegisterActivity extends FragmentActivity implements View.OnClickListener {

	private TextView tv, authcodeTV, completeTV;
	private EditText passET, againpassET, authcodeET, nameET, invitationET;
	//交易密码
	private EditText mTradePasswordET;
	//再次交易密码
	private EditText mAgainTradePasswordET;
	private EditText phoneET;
	private ImageView breakImg;
	//传递个人信息
	private SharePreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		// Created before any request can run, so getData can later write the id and invitation
		// code under the "uid" preferences.
		sp = new SharePreferenceUtil(this, "uid");
		tv = (TextView) findViewById(R.id.tv_xieyi);
		// Must follow setContentView, because findViewById only finds views in the inflated
		// layout.
		init();
		
		/**
		 * 点击查看协议
		 */
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(RegisterActivity.this, XieyiActivity.class);
				startActivity(i);
			}
		});
	}

	/**
	 * 初始化各资源
	 */
	public void init() {
		nameET = (EditText) findViewById(R.id.nameET);
		phoneET = (EditText) findViewById(R.id.phoneET);
		passET = (EditText) findViewById(R.id.passET);
		againpassET = (EditText) findViewById(R.id.againpassET);
		authcodeET = (EditText) findViewById(R.id.authcodeET);
		invitationET = (EditText) findViewById(R.id.invitationET);
		authcodeTV = (TextView) findViewById(R.id.authcodeTV);
		//交易密码
		mTradePasswordET = (EditText) findViewById(R.id.trade_password_edittext);
		//再次交易密码
		mAgainTradePasswordET = (EditText) findViewById(R.id.again_trade_pass_edittext);
		completeTV = (TextView) findViewById(R.id.completeTV);
		breakImg = (ImageView) findViewById(R.id.breakImg);

		// The activity is the listener for all three views; onClick tells them apart by view id.
		authcodeTV.setOnClickListener(this);
		breakImg.setOnClickListener(this);
		completeTV.setOnClickListener(this);
	}

	// 标记密码格式是否通过校验
	private boolean passboolean = false;
	private int countdown = 60;

	@Override
	public void onClick(View v) {
		String phoneNums = phoneET.getText().toString();
		switch (v.getId()) {
		case R.id.breakImg:// 返回
			finish();
			break;
		case R.id.authcodeTV:// 验证码
			if (judgePhoneNums(phoneNums)) {
				// The button is disabled before the countdown starts, so repeated taps cannot
				// start a second countdown or request; the runnable re-enables it when the count
				// runs out.
				authcodeTV.setClickable(false);
				authcodeTV.setBackgroundResource(R.drawable.security_code_btn_down);
				authcodeTV.setTextColor(Color.BLACK);
				handlercode.post(runnable);
				ThreadRun(2, phoneNums);

			}
			break;
		case R.id.completeTV:// 完成
			//交易密码必须是六位且两次输入一致
			if(!(mAgainTradePasswordET.getText().toString().length() == 6)||!(mTradePasswordET.getText().toString().length() == 6)||!(mTradePasswordET.getText().toString().equals(mAgainTradePasswordET.getText().toString()))){
				Toast.makeText(this, "请正确输入交易密码,交易密码限制长为6位", Toast.LENGTH_LONG).show();
				mTradePasswordET.setText("");
				mAgainTradePasswordET.setText("");
			} else {
				// 验证码随注册请求发送, 由服务端校验
				if (authcodeET.getText().toString().length() == 4) {
					if (passET.getText().toString().equals(againpassET.getText().toString())) {
						// Strict bounds allow 7 to 17 characters, e.g. "abc1234" (7) passes while
						// "abc123" (6) clears both fields.
						if ((passET.getText().toString().length() > 6) && (passET.getText().toString().length() < 18)) {
							if (isdis(passET.getText().toString().trim()) && isdis(againpassET.getText().toString())) {// 设置密码必须是数字+英文的组合
								passboolean = true;
							} else {
								Toast.makeText(this, "密码至少包含数字和字母", Toast.LENGTH_SHORT).show();
								// Each break here leaves the switch, so no request is sent.
								break;
							}
						} else {
							passET.setText("");
							againpassET.setText("");
							Toast.makeText(this, "输入7到18位数的密码", Toast.LENGTH_LONG).show();
							break;
						}
						if (passboolean) {
							// Only rejects a trimmed number that is empty or shorter than 11; the
							// code button path uses the stricter judgePhoneNums instead.
							if (phoneET.getText().toString().trim().equals("") || phoneET.getText().toString().trim().length() < 11) {
								Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();

							} else {
								// Argument order must match the indexes read in ThreadRun case 1:
								// name, pwd, invitationcode, mobile, pwd_trade, code.
								ThreadRun(1, nameET.getText().toString(), passET.getText().toString(), invitationET
										.getText().toString(), phoneET.getText().toString(),mTradePasswordET.getText().toString(), authcodeET.getText().toString());
								// Set as soon as the request thread starts, before any reply
								// arrives.
								Wconstants.IS_LOOK = false;
							}
						}
					} else {

						passET.setText("");
						againpassET.setText("");
						Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
						break;
					}
				} else {
					Toast.makeText(this, "验证码错误,请重新输入", Toast.LENGTH_LONG).show();
					break;
				}
				break;
			}
		}
	}

	/**
	 * 创建线程发送请求
	 * 
	 * @param requestCode 1 注册, 2 获取验证码
	 * @param args 请求参数
	 */
	public void ThreadRun(final int requestCode, final String... args) {
		// Network work runs off the main thread; all view updates wait for handleMessage.
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				String prot = "";
				HashMap<String, String> params = new HashMap<String, String>();
				String strResult = "";
				// Both requests go to the same base URL; prot, packed into the encrypted payload,
				// selects the server action.
				String url = Wconstants.BMF_URL_BASE;
				JSONObject data = new JSONObject();
				Message message;
				message = new Message();
				switch (requestCode) {
				case 1:// 注册
					prot = "User/register";
					try {
						data.put("name", args[0]);
						data.put("pwd", args[1]);
						data.put("invitationcode", args[2]);
						data.put("mobile", args[3]);
						data.put("pwd_trade", args[4]);
						data.put("code", args[5]);
					} catch (Exception e) {
						e.printStackTrace();
					}

					et.Jso(prot, data);
					// The encrypted payload travels as the single form field "msg".
					params.put("msg", et.Jso(prot, data));
					strResult = Logics.httpPost(url, params);
					message.what = 1;
					break;

				case 2:// 获取验证码
					prot = "App/verify";
					try {
						data.put("mobile", args[0]);
					} catch (Exception e) {
						e.printStackTrace();
					}

					et.Jso(prot, data);
					params.put("msg", et.Jso(prot, data));
					strResult = Logics.httpPost(url, params);
					Log.e("RegisterLog", strResult);
					message.what = 2;
					break;
				default:
					break;
				}

				// Decoding runs for every request code; for an unknown code strResult stays "" and
				// message.what stays 0, which the handler's default case ignores.
				DecodeText decodeText = new DecodeText();
				Log.e("RegisterLog", decodeText.Jso(strResult));
				// A null result here is reported by the handler as a connection failure.
				message.obj = JSONObjectTool.getJsonObject(decodeText.Jso(strResult));
				handler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(RegisterActivity.this, "网络连接失败,获取不到信息");
			} else {
				String result = "", data = "";
				try {
					// If a key is missing, the catch leaves that value as "", so a reply without
					// "result" falls into the failure branches.
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 1:// 注册
					// Success is the string "1", not a number.
					if (result.equals("1")) {
						getData(data);
						Toast.makeText(RegisterActivity.this, "恭喜你,注册成功", Toast.LENGTH_SHORT).show();
						UIHpler.onHomel( RegisterActivity.this);
					} else {
						JSONObject json;
						try {
							// On failure, data is read as a JSON object whose "mes" field holds
							// the message to show.
							json = JsonUtils.getJsonObject(data);
							if (json != null) {
								Toast.makeText(RegisterActivity.this, json.getString("mes"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;

				case 2:// 验证码
					if (result.equals("1")) {
						// A successful code request shows only a debug toast when data is empty;
						// otherwise nothing is shown.
						if (data.equals("") || data.equals("null") || data.equals("[]")) {
							ToastUtil.showDebug2(RegisterActivity.this, "没有数据啦");
						}
					} else {
						Toast.makeText(RegisterActivity.this, "验证码返回错误", Toast.LENGTH_SHORT).show();
					}

					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Holds at most one user, because getData clears it before each add.
	 */
	ArrayList<SelectUser> mScheduleList = new ArrayList<SelectUser>();

	public void getData(String data) {
		// Skips the placeholder replies "", "null" and "[]".
		if (!data.equals("") && !(data.equals("null") || data == null) && !data.equals("[]")) {
			JSONObject json = JsonUtils.getJsonObject(data);
			mScheduleList.clear();
			try {

				SelectUser user = new SelectUser();
				user.setId(json.getString("id"));
				user.setMobile(json.getString("mobile"));
				user.setName(json.getString("name"));
				user.setTypename(json.getString("typename"));
				user.setPhotourl(json.getString("photourl"));
				user.setCreatetime(json.getString("createtime"));
				user.setInvitationcode(json.getString("invitationcode"));
				// Preferences are written only after every getString above succeeds; a missing key
				// throws first and nothing is stored.
				sp.setinvitationcode(user.getInvitationcode());
				sp.setId(user.getId());
				mScheduleList.add(user);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler handlercode = new Handler();
	/**
	 * Starts at 91, so the first tick shows 90; after 0 is shown the next tick finds mTime below
	 * 1, restores the button and resets to 91, about 91 ticks in all.
	 */
	private int mTime = 91;
	Runnable runnable = new Runnable() {
		public void run() {
			if (mTime < 1) {
				authcodeTV.setText("获取验证码");
				authcodeTV.setClickable(true);
				authcodeTV.setBackgroundResource(R.drawable.security_code_btn_up);
				authcodeTV.setTextColor(Color.WHITE);
				mTime = 91;
			} else {
				// Reposts itself before updating the text, giving roughly one tick per 998 ms
				// until the count reaches zero.
				handlercode.postDelayed(this, 998);
				authcodeTV.setText("   " + --mTime + " 秒   ");
			}
		}
	};

	/**
	 * 通过正则表达式验证输入的是否是手机号码
	 * 
	 * @param phoneNums
	 * @return true if the match is successful
	 */
	private boolean judgePhoneNums(String phoneNums) {
		boolean isMatch = false;
		// The number must be exactly 11 characters and also pass Verification.isPhoneNumberValid;
		// otherwise a toast is shown and false returned.
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			isMatch = true;
		} else {
			Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		}
		return isMatch;
	}

	/**
	 * 判断字符串长度
	 * 
	 * @param str
	 * @param length
	 * @return true if matches
	 */
	public static boolean isMatchLength(String str, int length) {
		// An empty string never matches, whatever length is asked for.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	/**
	 * 判断是不是手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// TextUtils.isEmpty returns true for both null and "", so those never reach the validator.
		return !TextUtils.isEmpty(mobiles) && Verification.isPhoneNumberValid(mobiles);
	}

	/**
	 * 创建进度栏
	 */
	private void createProgressBar() {
		// The spinner is added to the activity's root content frame, centred over the existing
		// layout.
		FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
		FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		tParams.gravity = Gravity.CENTER;
		// ProgressBar
		ProgressBar mProBar = new ProgressBar(this);
		mProBar.setLayoutParams(tParams);
		mProBar.setVisibility(View.VISIBLE);
		layout.addView(mProBar);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Removing the pending countdown stops the runnable from updating views after the
			// activity is destroyed.
			handlercode.removeCallbacks(runnable);

		} catch (Exception e) {

		}

	}

	/**
	 * 判断密码是否为数字+字母的组合
	 * 
	 * @param str
	 * @return
	 */
	public boolean isdis(String str) {
		// str是要判断的String
		boolean digit = false;
		boolean letter = false;
		// Any one digit plus any one letter anywhere is enough, e.g. "abc123" returns true and
		// "abcdef" false; other characters are ignored, and Character.isLetter also accepts
		// non-Latin letters.
		for (int i = 0; i < str.length(); i++)
			if (Character.isDigit(str.charAt(i))) {
				// 循环取得每个字符
				digit = true;
				// 如果是数字,置标志为true
			}// 判断结束
			else if (Character.isLetter(str.charAt(i)))
				letter = true;
		if (digit && letter) {
			return true;
		} else {
			return false;
		}
	}

}
