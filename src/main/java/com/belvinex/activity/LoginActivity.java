/*
 * Login screen that checks an 11-digit phone number and posts it with the password as "User/login"
 * to Wconstants.BMF_URL_BASE on a worker thread. The reply is decoded and sent as a JSONObject to
 * handler, which runs on the main thread. On result "1", getData copies the user into selectUser,
 * the "uid" preferences, MyApplication.card_id and Wconstants.UserId, and then the screen
 * finishes. On "1000" the password field is cleared. lookImg opens home without logging in.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView breakImg;
	private ImageView lookImg;

	private TextView loginTV;
	private TextView retridvepassTV;
	private TextView register;

	private EditText phoneET;
	private EditText passET;

	/**
	 * Preferences named "uid". getData writes the invitation code, id and remark here, and the
	 * other screens read the member id back from it.
	 */
	private SharePreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		sp = new SharePreferenceUtil(this, "uid");
		// The splash flag is set to "1" every time this screen is created, whether or not login
		// succeeds.
		sp.setsplash("1");

		Log.e("App", "44444444444444444444444444444");

		breakImg = (ImageView) findViewById(R.id.breakImg);
		lookImg = (ImageView) findViewById(R.id.lookImg);

		loginTV = (TextView) findViewById(R.id.loginTV);
		retridvepassTV = (TextView) findViewById(R.id.retridvepassTV);
		register = (TextView) findViewById(R.id.register);

		phoneET = (EditText) findViewById(R.id.phoneET);
		passET = (EditText) findViewById(R.id.passET);

		breakImg.setOnClickListener(this);
		loginTV.setOnClickListener(this);
		lookImg.setOnClickListener(this);
		retridvepassTV.setOnClickListener(this);
		register.setOnClickListener(this);

	}

	/**
	 * params[0] is the mobile and params[1] the password. The only caller, the loginTV click,
	 * always passes both.
	 */
	public void ThreadRun(final String... params) {
		new Thread() {
			@Override
			public void run() {
				EncryptionText et = new EncryptionText();
				String prot = "User/login";
				Message msg = new Message();
				HashMap<String, String> map = new HashMap<String, String>();
				String url = Wconstants.BMF_URL_BASE;							
				JSONObject data = new JSONObject();
				// If put throws, the trace is printed and the request is still sent with whatever
				// fields were already added.
				try {
					data.put("mobile", params[0]);					
					data.put("pwd", params[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}

				et.Jso(prot, data);
				// The encoded payload goes under the form key "msg"; the other activities use the
				// same key.
				map.put("msg", et.Jso(prot, data));

				// The blocking HTTP post is the reason this work runs off the main thread.
				String jsonStr = Logics.httpPost(url, map);
				msg.what = 1;
				DecodeText dt = new DecodeText();
				Log.e("AppLog", dt.Jso(jsonStr));
				// A reply that cannot be turned into JSON arrives as a null obj, and the handler
				// reports that as a network failure.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);
			};
		}.start();
	}

	// 下载出错的信息，未联网等
	Handler handler = new Handler() {
		// The handler is created as a field while the activity is constructed, so it is bound to
		// the main looper and may touch views.
		public void handleMessage(Message msg) {
			// result starts as "" so that, if "result" is missing, neither the "1" nor the "1000"
			// branch matches.
			String result = "";
			String data = null;
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {

				ToastUtil.showDebug2(LoginActivity.this, "网络连接失败，获取不到信息");
			} else {
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					// The timestamp value is thrown away. If the key is missing, the exception
					// comes after result and data are already set.
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 登录结果解析
				if (msg.what == 1) {
					if (result.equals("1")) {
						ToastUtil.showDebug2(LoginActivity.this, "登录成功");
						getData(data);
						Log.e("AppLog", selectUser.getId() + "111111.00000000");
						// lookImg sets IS_LOOK after it has already opened home, so in that case
						// this screen only closes itself. Otherwise home is opened first.
						if (Wconstants.IS_LOOK) {
							Log.i("AppLog", "---------------是否关闭1");
							
							if(ProductIntroduceActivity.instance == null){
								Log.e("AppLog", "111111111111111111111111");
							}else{
								Log.e("AppLog", "222222222222222222222222222");
							}
							
							finish();
						} else {
							UIHpler.onHomel(LoginActivity.this);


							Log.i("AppLog", "---------------是否关闭");


							finish();
						}
					}
					// For "1000", only the password is cleared; the phone number stays for a
					// retry.
					if (result.equals("1000")) {
						Toast.makeText(LoginActivity.this, "手机号或密码错误", Toast.LENGTH_LONG)
								.show();

						passET.setText("");
					}
				}
			}
		}
	};

	/**
	 * Cleared and refilled with the single shared selectUser on each successful parse.
	 */
	ArrayList<SelectUser> mScheduleList = new ArrayList<SelectUser>();

	/**
	 * The same instance is reused on each login, so its fields are overwritten and not recreated.
	 */
	SelectUser selectUser = new SelectUser();

	/**
	 * Null, "", "null" and "[]" are skipped. Fields are read in order, so a missing key stops at
	 * that point: the values copied earlier stay, and the preferences, card_id and UserId below
	 * are not updated.
	 */
	public void getData(String data) {
		if (null != data && !data.equals("") && !data.equals("null")
				&& !data.equals("[]")) {
			JSONObject jsonData = JsonUtils.getJsonObject(data);
			mScheduleList.clear();
			try {

				selectUser.setId(jsonData.getString("id"));
				selectUser.setMobile(jsonData.getString("mobile"));
				selectUser.setName(jsonData.getString("name"));
				selectUser.setTypename(jsonData.getString("typename"));
				selectUser.setIs_real_name(jsonData.getString("is_real_name"));
				selectUser.setPhotourl(jsonData.getString("photourl"));
				selectUser.setCreatetime(jsonData.getString("createtime"));
				selectUser.setInvitationcode(jsonData
						.getString("invitationcode"));
				// Both branches end with card_id equal to the server value. "0" is the marker that
				// MyAccountActivity reads as no card bound.
				if(!jsonData.getString("card_id").equals("0")){
					MyApplication.card_id = jsonData.getString("card_id");
				} else {
					MyApplication.card_id = "0";
				}
				sp.setinvitationcode(selectUser.getInvitationcode());
				sp.setId(selectUser.getId());
				// Only "1" is stored as is; any other value becomes "0". MyAccountActivity sends
				// remark "0" to name certification before a top-up.
				if (selectUser.getIs_real_name().equals("1")) {
					sp.setremark(selectUser.getIs_real_name());
				} else {
					sp.setremark("0");
				}

				Wconstants.UserId = selectUser.getId();
				Log.i("AppLog", "-------我登入了-------------"+Wconstants.UserId);
				mScheduleList.add(selectUser);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.breakImg:
			finish();
			break;

		case R.id.loginTV:
			// Only the phone number is checked, so an empty password is still sent.
			if (judgePhoneNums(phoneET.getText().toString())) {
				ThreadRun(phoneET.getText().toString(), passET.getText()
						.toString());
			}
			break;

		case R.id.retridvepassTV:
			UIHpler.onRegisterPass(this);
			break;
		case R.id.register:
			UIHpler.onRegister(this);
			break;
		case R.id.lookImg:
			Wconstants.IS_LOOK = true;
			UIHpler.onHomel(this);
			finish();
			break;
		}
	}

	/**
	 * 判断手机号是否正确
	 */
	private boolean judgePhoneNums(String phoneNums) {
		// Shows the error toast itself, so callers only need the boolean.
		if (isMatchLength(phoneNums, 11) && isMobileNO(phoneNums)) {
			return true;
		}
		Toast.makeText(LoginActivity.this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Compares the exact length: for example, "1380013" has 7 characters, not 11, so it returns
	 * false.
	 */
	public static boolean isMatchLength(String str, int length) {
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
		// Checks that the string is not empty before passing the format check to Verification.
		return !TextUtils.isEmpty(mobileNums) && Verification.isPhoneNumberValid(mobileNums);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("AppLog", "555555555555555555555555555555555");
	}

}
