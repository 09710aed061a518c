/*
 * Lets a user set a new login password for a phone number by first requesting a verification code
 * and then sending the new password with that code. ThreadRun does each request on a background
 * thread and posts the decoded reply to handler on the main thread, using msg.what to say which
 * request it was (2 for the code, 1 for the password). Tapping the code button checks the phone
 * number, disables the button and starts runnable, which counts down once a second on handlercode
 * and enables the button again at zero. On a successful password change, getData saves the
 * returned id and invitation code in the "uid" preferences and the home screen opens.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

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

public class RegisterPassActivity extends FragmentActivity implements
		View.OnClickListener {
	private TextView mTitleTV, authcodeTV, completeTV;
	private EditText phoneET, invitationET,passET, authcodeET1,againpassET,nameET;
	private ImageView breakImg;
	private int resendSeconds = 60;
	/**
	 * Holds 91 so that runnable's pre-decrement shows 90 first; the label then counts down to 0
	 * before the button is reset.
	 */
	private int mTime = 90 + 1;// 发送验证码的倒计时
	private boolean passboolean = false;
	private SharePreferenceUtil sp;
	/**
	 * Handles what -9 by showing the resend label with resendSeconds, and -8 by restoring the
	 * button text, making it clickable and setting resendSeconds back to 30.
	 */
	private Handler handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -9:
				authcodeTV.setText("重新发送" + "(" + resendSeconds + ")");
				break;
			case -8:
				authcodeTV.setText("获取验证码");
				authcodeTV.setClickable(true);
				resendSeconds = 30;
				break;
			}

		}

	};
	/**
	 * Gets replies from ThreadRun on the main thread; msg.obj is the parsed reply, or null when
	 * the response could not be decoded into JSON.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {

				Log.e("apptrace", "-------------没有数据----------" + msg.what);
				ToastUtil.showDebug2(RegisterPassActivity.this, "网络连接失败,获取不到信息");
			} else {
				
				// 正常
				String result = "";
				String data = "";
				// If a key is missing, the JSONException leaves result as "" so the switch below
				// goes to its failure branches; timestamp is read but not used.
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					String timestamp = jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
			
				switch (msg.what) {
			
				case 1:
					Log.e("apptrace", "怎么不跳转");
					// "1" marks success; any other value makes data be parsed as JSON, and its
					// "mes" text is shown, or the not-registered message when data does not parse.
					if (result.equals("1")) {
						getData(data);
						Toast.makeText(RegisterPassActivity.this, "密码修改成功", Toast.LENGTH_SHORT).show();
						UIHpler.onHomel(RegisterPassActivity.this);
						finish();
					} else {
						JSONObject json = JsonUtils.getJsonObject(data);
						Toast.makeText(RegisterPassActivity.this, json == null ? "此手机号未注册" : json.optString("mes"), Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:// 获取验证码
					// Keeps the button disabled after a successful code request; empty, "null" or
					// "[]" data only raises a debug toast.
					if (result.equals("1")) {
						authcodeTV.setClickable(false);
						authcodeTV.setBackgroundResource(R.drawable.security_code_btn_down);
						authcodeTV.setTextColor(Color.BLACK);
						if (data == null || data.equals("")
								|| data.equals("null") || data.equals("[]")) {
							ToastUtil.showDebug2(RegisterPassActivity.this, "没有数据啦");
							return;
						}

					} else {
						Toast.makeText(RegisterPassActivity.this, "验证码返回错误",
								Toast.LENGTH_SHORT).show();
					}
					break;

				// Any other what value, such as 0 from an unknown ThreadRun type, is only logged.
				default:
					int event = msg.arg1;
					int result2 = msg.arg2;
					Object data2 = msg.obj;
					Log.e("eventtrace", result2 + "   " + event);
					Log.e("event", "event=" + event);
					break;

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_password);
		// Uses the same "uid" preferences file that getData writes to and SplashActivity reads.
		sp = new SharePreferenceUtil(this, "uid");
		init();
	}

	public void init() {

		mTitleTV = (TextView) findViewById(R.id.title_textview);
		phoneET = (EditText) findViewById(R.id.phoneET);
		passET = (EditText) findViewById(R.id.passET);
		againpassET = (EditText) findViewById(R.id.aginpassET);
		authcodeET1 = (EditText) findViewById(R.id.authcodeET1);
		authcodeTV = (TextView) findViewById(R.id.authcodeTV);
		completeTV = (TextView) findViewById(R.id.completeTV);
		breakImg = (ImageView) findViewById(R.id.breakImg);

		mTitleTV.setText("修改登录密码");
		passET.setHint("请输入登入密码");
		authcodeTV.setOnClickListener(this);
		breakImg.setOnClickListener(this);
		completeTV.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The phone text is read before the switch, so both the code request and the final check
		// use what was typed at the moment of the tap.
		String phone = phoneET.getText().toString();
		switch (v.getId()) {
		case R.id.breakImg:
			finish();
			break;
		case R.id.authcodeTV://获取验证码
			if (judgePhoneNums(phone)) {
				// The button is disabled and restyled before the countdown is posted, and runnable
				// enables it again when it reaches zero.
				authcodeTV.setClickable(false);
				authcodeTV
						.setBackgroundResource(R.drawable.security_code_btn_down);
				authcodeTV.setTextColor(Color.BLACK);
				handlercode.post(runnable);
				ThreadRun(2, phone);
			}

			break;
		case R.id.completeTV:
			// Accepts 7 to 18 characters inclusive: "abc1234" (7) passes, "abc123" (6) is
			// rejected.
			if (passET.getText().toString().length()<=18&&passET.getText().toString().length()>=7) {
			} else {
				Toast.makeText(this, "密码长度大于6且小于18", Toast.LENGTH_LONG).show();
				return;
			}
			// Both fields must hold at least one digit and one letter, for example "abc1234".
			if (isdis(passET.getText().toString()) && isdis(againpassET.getText().toString())) {
			} else {
				Toast.makeText(this, "密码至少包含数字和字母", Toast.LENGTH_SHORT).show();
				return;
			}
			// 验证码随请求发送, 由服务端校验
			if (authcodeET1.getText().toString().length() == 4) {
			} else {
				passET.setText("");
				againpassET.setText("");
				Toast.makeText(this, "验证码错误", Toast.LENGTH_LONG).show();
				return;
			}
			if (passET.getText().toString().equals(againpassET.getText().toString())) {
			} else{
				passET.setText("");
				againpassET.setText("");
				Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
				return;
			}
				passboolean = true;
			
			// The phone number is checked again here, because it may have changed since the code
			// was requested.
			if (judgePhoneNums(phone)) {
				ThreadRun(1, phoneET.getText().toString(), passET.getText()
						.toString(), authcodeET1.getText().toString());
			}
			break;

		}
	}
	/**
	 * Holds at most one SelectUser, because getData clears the list before adding to it.
	 */
	ArrayList<SelectUser> mScheduleList = new ArrayList<SelectUser>();
	 /**
	 * <br>功能简述:请求线程(1:修改密码 2:获取验证码)
	 * @param what 请求类型
	 * @param params 请求参数
	 */
	public void ThreadRun(final int what,final String...params) {
		// Each call starts a new thread that builds the JSON body, lets et.Jso turn it into the
		// "msg" form field, posts it to BMF_URL_BASE, then decodes the reply with DecodeText and
		// posts it to handler; for a what other than 1 or 2, content stays "" and msg.what stays
		// 0.
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				Message msg = new Message();
				String content = "";
				HashMap<String, String> map = new HashMap<String,String>();
				String url=Wconstants.BMF_URL_BASE;
				JSONObject data = new JSONObject();
				String prot;
				switch (what) {
				case 1:
					prot = "User/forget";
					try {
						// params are positional: mobile, then the new password, then the
						// verification code.
						data.put("mobile", params[0]);
						data.put("pwd", params[1]);
						data.put("code", params[2]);
					} catch (Exception e) {
						e.printStackTrace();
					}	
					et.Jso(prot,data);
						map.put("msg",et.Jso(prot, data));
					
						content = Logics.httpPost(url, map);
						Log.e("apptrace",
								content);
						msg.what = 1;
					break;
				// ====发验证码
				case 2:
					prot = "App/verify";
					JSONObject data2 = new JSONObject();
					try {
						data2.put("mobile", params[0]);
						
					} catch (Exception e) {
						e.printStackTrace();
					}	
						et.Jso(prot,data2);
						map.put("msg",et.Jso(prot, data2));
						content = Logics.httpPost(url, map);
						Log.e("apptrace",
								content);
						msg.what = 2;
					break;
				}
				// Decoding happens after the switch, so the same path turns both kinds of reply
				// into msg.obj.
				DecodeText dt = new DecodeText();
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(content));
				handler.sendMessage(msg);
			}

		}.start();

	}
	
	
	/**
	 * Ignores empty, "null" or "[]" data; all seven keys are read before the preferences are
	 * written, so a missing key stops with no preference change.
	 */
	public void getData(String data) {
		if (data == null || data.equals("")
				|| data.equals("null") || data.equals("[]")) {
			return;
		}
		// ============设置数据
		JSONObject jsonData = JsonUtils.getJsonObject(data);
		mScheduleList.clear();
		try {
			SelectUser selectUser = new SelectUser();
			selectUser.setId(jsonData.getString("id"));//自定义id
			selectUser.setMobile(jsonData.getString("mobile"));
			selectUser.setName(jsonData.getString("name"));
			selectUser.setTypename(jsonData.getString("typename"));
			selectUser.setPhotourl(jsonData.getString("photourl"));
			selectUser.setCreatetime(jsonData.getString("createtime"));
			selectUser.setInvitationcode(jsonData
					.getString("invitationcode"));
			sp.setinvitationcode(selectUser.getInvitationcode());
			sp.setId(jsonData.getString("id"));
			mScheduleList.add(selectUser);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断手机号码是否合理
	 * 
	 * @param phoneNums
	 */
	private boolean judgePhoneNums(String phoneNums) {
		// Needs exactly 11 characters and passing Verification.isPhoneNumberValid; the failure
		// toast is shown here, so callers only need to stop.
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;
		}
		Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT)
				.show();
		return false;
	}

	/**
	 * 判断一个字符串的位数
	 */
	public static boolean isMatchLength(String str, int length) {
		// An empty string is rejected at once; otherwise only an exact length match passes, so
		// "1381234567" (10 characters) fails for a length of 11.
		if (str.isEmpty()) {
			return false;
		} else {
			return str.length() == length ? true : false;
		}
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobileNums) {
		return !TextUtils.isEmpty(mobileNums) && Verification.isPhoneNumberValid(mobileNums);
	}

	/**
	 * <br>
	 * 功能简述:创建progressBar
	 */
	private void createProgressBar() {
		// 获取activity的根视图
		FrameLayout rootView = (FrameLayout) findViewById(android.R.id.content);

		// WRAP_CONTENT with CENTER gravity puts the spinner in the middle of the content
		// FrameLayout, on top of the inflated layout.
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.CENTER;
		ProgressBar mProBar = new ProgressBar(this);
		mProBar.setLayoutParams(fl);
		mProBar.setVisibility(View.VISIBLE);
		rootView.addView(mProBar);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		try {
			// Removes a pending countdown step so that runnable does not keep updating authcodeTV
			// after the activity is destroyed.
			handlercode.removeCallbacks(runnable);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Returns true only when at least one digit and one letter appear: "abcdefg" gives false,
	 * "abc1234" gives true. Character.isLetter also counts letters outside ASCII.
	 */
	public boolean isdis(String str) {
		boolean digit = false;
		boolean letter = false;
		for (int i = 0; i < str.length(); i++) {
			if (Character.isDigit(str.charAt(i))) {
				digit = true;
			}
			if (Character.isLetter(str.charAt(i))) {
				letter = true;
			}
		}
		return digit && letter;
	}

	/**
	 * Created on the main thread as a field, so runnable always runs on the main thread and can
	 * touch views.
	 */
	Handler handlercode = new Handler();

	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			// Once mTime drops below 1, the button label, clickability and colours are restored
			// and mTime goes back to 91 for the next request.
			if (mTime < 1) {

				authcodeTV.setText("获取验证码");
				authcodeTV.setClickable(true);
				authcodeTV.setBackgroundResource(R.drawable.security_code_btn_up);
				authcodeTV.setTextColor(Color.WHITE);
				mTime = 90 + 1;
			} else {
				// Schedules the next step about one second later before updating the label, so the
				// chain continues until mTime reaches 0.
				handlercode.postDelayed(this, 998);
				authcodeTV.setText("   " + (--mTime) + " 秒   ");
			}
		}
	};

}
