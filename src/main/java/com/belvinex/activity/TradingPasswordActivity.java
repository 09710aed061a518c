/*
 * Lets a user reset the trading password by phone number: one button requests a verification code
 * and starts a 90-second countdown, and the other validates the form and submits the number, the
 * new six-digit password and the code. ThreadRun makes each request on a new thread, encrypting a
 * JSON body into the msg form field, posting it, decrypting the reply and passing the parsed
 * object to handler with what set to the request flag. handler then runs on the main thread. It
 * reports errors or, after a successful reset, saves the returned user id and invitation code and
 * opens the home screen.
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
import android.view.ViewGroup;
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

/**
 * 找回交易密码和修改交易密码页
 */
public class TradingPasswordActivity extends FragmentActivity implements View.OnClickListener{
	
	private ImageView breakImg;//返回
	private EditText phoneET,passET,againpassET,authcodeET1,invitationET,nameET;//手机号码,交易密码,验证交易密码,验证码,邀请码
	private TextView mTitleTV,authcodeTV,completeTV;//忘记交易密码,获取验证码,完成
	private SharePreferenceUtil sp; 
	/**
	 * One above 90 because the countdown decrements before displaying, so the first value shown is
	 * 90.
	 */
	private int mTime = 90+1;//验证码时间
	/**
	 * Receives parsed replies from ThreadRun; msg.what is 1 for the reset request and 2 for the
	 * code request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			String result = "",data = "";
			
			// A null object means the reply could not be fetched, decrypted or parsed into JSON.
			if (jsonObject == null) {
				Log.e("devlog", "-------------没有数据----------"+msg.what);
				ToastUtil.showDebug2(TradingPasswordActivity.this, "网络连接失败,获取不到信息");
			} else {
				// If a key is missing, getString throws and the later assignments are skipped;
				// result can then stay an empty string, which sends control to the failure branch.
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				switch (msg.what) {
				case 1:// 重置支付密码接口
					Log.e("devlog","怎么不跳转");
					if (result.equals("1")) {
						getData(data);
						
						Toast.makeText(TradingPasswordActivity.this, "修改成功",Toast.LENGTH_SHORT).show();
						UIHpler.onHomel(TradingPasswordActivity.this);
						finish();
					} else {
						// On failure, data is read for an error text under mes; when it yields no
						// object, the unregistered-number message is shown instead.
						JSONObject json = JsonUtils.getJsonObject(data);
						Toast.makeText(TradingPasswordActivity.this, json == null ? "此手机号未注册" : json.optString("mes"),Toast.LENGTH_SHORT).show();
					}
					break;
					
				case 2:// 验证码接口
					if (result.equals("1")) {
						// A successful code request only shows a message when data is empty;
						// otherwise success is silent.
						if (data == null || data.equals("") || data.equals("null") || data.equals("[]")) {
							ToastUtil.showDebug2(TradingPasswordActivity.this, "没有数据啦");
						}
					} else {
						Toast.makeText(TradingPasswordActivity.this, "验证码返回错误",Toast.LENGTH_SHORT).show();
					}
					
					break;
					
				}
			}
		}
	};
	
	
	ArrayList<SelectUser> mScheduleList = new ArrayList<SelectUser>();
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_trading);
		sp = new SharePreferenceUtil(TradingPasswordActivity.this,"uid");
		init();
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		mTitleTV = (TextView) findViewById(R.id.title_textview);
		phoneET = (EditText) findViewById(R.id.phoneET);
		passET = (EditText) findViewById(R.id.passET);
		againpassET = (EditText) findViewById(R.id.aginpassET);
		authcodeET1 = (EditText) findViewById(R.id.authcodeET1);
		authcodeTV = (TextView) findViewById(R.id.authcodeTV);
		completeTV = (TextView) findViewById(R.id.completeTV);
		breakImg = (ImageView) findViewById(R.id.breakImg);
		
		mTitleTV.setText("修改交易密码");
		passET.setHint("请输入交易密码");
		
		authcodeTV.setOnClickListener(this);
		breakImg.setOnClickListener(this);
		completeTV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		String phoneNums = phoneET.getText().toString();
		
		switch (v.getId()) {
		case R.id.breakImg://返回
			finish();
			break;
		case R.id.authcodeTV://获取验证码
			if(judgePhoneNums(phoneNums)){
				// The button is disabled and restyled before the request, so it cannot be tapped
				// again until the countdown restores it.
				authcodeTV.setClickable(false);
				authcodeTV.setBackgroundResource(R.drawable.security_code_btn_down);
				authcodeTV.setTextColor(Color.BLACK);
				handlercode.post(runnable);
				ThreadRun(2,phoneNums);
			}
			break;
		case R.id.completeTV://完成
			// Checks run in order: both passwords six characters, code four characters, passwords
			// equal, phone valid; the first failure stops with its own message, and a wrong code
			// length also clears both password fields.
			if(againpassET.getText().toString().length()==6&&passET.getText().toString().length()==6){
				// 验证码随请求发送, 由服务端校验
				if(authcodeET1.getText().toString().length() == 4){//校验验证码位数
					if(passET.getText().toString().equals(againpassET.getText().toString())){
						if(judgePhoneNums(phoneET.getText().toString())){
							ThreadRun(1,phoneET.getText().toString(),passET.getText().toString(),authcodeET1.getText().toString());
						}
					} else {
						passET.setText("");
						againpassET.setText("");
						Toast.makeText(TradingPasswordActivity.this, "两次密码输入不一致 , 请重新输入", Toast.LENGTH_LONG).show();
					}
				} else {
					passET.setText("");
					againpassET.setText("");
					Toast.makeText(TradingPasswordActivity.this, "验证码错误", Toast.LENGTH_LONG).show();
				}
				
			} else {
				Toast.makeText(TradingPasswordActivity.this, "交易密码必须是6位", Toast.LENGTH_LONG).show();
			}
			break;
		}
		
	}
	
	
	/*
	 * 验证码
	 */
	Handler handlercode = new Handler(); 
	/**
	 * Ticks about once a second: starting from 91 it shows 90, 89 and so on down to 0, then on the
	 * next run it restores the button and resets mTime to 91 for the next request.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(mTime < 1){
				authcodeTV.setText("获取验证码");
				authcodeTV.setClickable(true);
				authcodeTV.setBackgroundResource(R.drawable.security_code_btn_up);
				authcodeTV.setTextColor(Color.WHITE);
				mTime = 90 + 1;
			}else{
				// Reposts itself before updating the text, so the loop continues until mTime drops
				// below 1 or onDestroy removes it.
				handlercode.postDelayed(this,998);
				authcodeTV.setText("   "+(--mTime) + " 秒   ");
			}
		}
	}; 
	
	
	/**
	 * 请求线程
	 * @param flag
	 * @param params
	 */
	public void ThreadRun(final int flag,final String...params){
		
			// Network work runs off the main thread, and results come back only through handler,
			// which is the code that touches the views.
			new Thread() {
					@Override
					public void run() {
						EncryptionText et = new EncryptionText();
						Message msg = new Message();
						String jsonDate = "";
						HashMap<String,String> map = new HashMap<String,String>();
						String url = Wconstants.BMF_URL_BASE;
						String prot="";
						JSONObject data = new JSONObject();
						
						switch (flag) {
						case 1:
							prot = "User/forget";
							try {
								data.put("mobile",params[0]);
								data.put("pwd_trade", params[1]);
								data.put("code", params[2]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							et.Jso(prot,data);
							// The request name and JSON body are encrypted together by
							// EncryptionText into the single msg form field.
							map.put("msg", et.Jso(prot,data));
							jsonDate = Logics.httpPost(url,map);  
							
							Log.e("devlog",jsonDate);
							
							msg.what = 1;
							break;
							
						case 2:
							prot = "App/verify";
							try {
								data.put("mobile",params[0]);
							} catch (Exception e) {
								e.printStackTrace();
							}
							et.Jso(prot,data);
							map.put("msg", et.Jso(prot,data));
							jsonDate = Logics.httpPost(url,map);  
							
							Log.e("devlog",jsonDate);
							
							msg.what = 2;
							break;

						}
						
						// The reply is decrypted before parsing; if the parsed object is null,
						// handler reports a network failure.
						DecodeText dt = new DecodeText();
						Log.e("devlog",dt.Jso(jsonDate));
						msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonDate));
						handler.sendMessage(msg);
					}
			}.start();
		}
	
	/**
	 * 保存返回的用户信息
	 * @param data
	 */
	public void getData(String data){
		JSONObject jsonObject;
		// Empty, "null" or "[]" data is ignored, so nothing is saved.
		if (data == null || data.equals("") || data.equals("null") || data.equals("[]")) {
			
		} else {
			jsonObject = JsonUtils.getJsonObject(data);
			// Cleared first so the list holds at most the one user parsed here.
			mScheduleList.clear();
			// All seven keys must be present; a missing one throws before the preferences are
			// written, leaving the stored id and invitation code unchanged.
			try {
				 SelectUser selectUser = new SelectUser();
				 selectUser.setId(jsonObject.getString("id"));
				 selectUser.setMobile(jsonObject.getString("mobile"));
				 selectUser.setName(jsonObject.getString("name"));
				 selectUser.setTypename(jsonObject.getString("typename"));
				 selectUser.setPhotourl(jsonObject.getString("photourl"));
				 selectUser.setCreatetime(jsonObject.getString("createtime"));
				 selectUser.setInvitationcode(jsonObject.getString("invitationcode"));
				 sp.setinvitationcode(selectUser.getInvitationcode());
				 
				 sp.setId(selectUser.getId());
				 
				 mScheduleList.add(selectUser);
				 
            } catch (Exception e) {
                    e.printStackTrace();
            }

		}
	}
	
	
	
	/**
	 * 判断手机
	 * @param phoneNums
	 * @return
	 */
	public boolean judgePhoneNums(String phoneNums) {
			boolean isMatch = false;
			
			// Valid only with exactly 11 characters that also pass
			// Verification.isPhoneNumberValid; otherwise a toast is shown and false is returned.
			if(isMatchLength(phoneNums, 11)&&isMobileNO(phoneNums)) {
				isMatch = true;
				
			} else {
				Toast.makeText(this, "手机号码输入有误！", Toast.LENGTH_SHORT).show();
			}
			return isMatch;
	}
	/**
	 * 判断手机号码位数
	 * @param str
	 * @param length
	 * @return
	 */
	public static boolean isMatchLength(String str,int length) {
		if (str.isEmpty()) {
			return false;
		} else {
			// True only when the length equals the requested value exactly.
			return str.length() == length ? true : false;
		}
	}
	
	/**
	 * 验证手机号码
	 * @param mobileNums
	 * @return 
	 */
	public static boolean isMobileNO(String mobileNums) {
		return !TextUtils.isEmpty(mobileNums) && Verification.isPhoneNumberValid(mobileNums);
	}
	/**
	 * 加载等待框
	 */
	private void createProgressBar() {
		// Each call adds one more centered spinner on top of the activity's content root.
		FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT);
	    layoutParams.gravity = Gravity.CENTER;
	    ProgressBar mProBar = new ProgressBar(this);//定义一个ProgressBar
	    mProBar.setLayoutParams(layoutParams);
	    mProBar.setVisibility(View.VISIBLE);  //设置圆圈显示   
	    layout.addView(mProBar);
	}
	/**
	 * 结束时关闭计时器
	 */
	@Override
	protected void onDestroy () {
		super .onDestroy();
		try {
			// Stops the countdown so it does not keep reposting and updating views after the
			// activity is destroyed.
			handlercode.removeCallbacks(runnable);
		} catch (Exception e){
		}
	}
	
	/**
	 * 退出
	 */
	@Override
	public void onBackPressed() {
		// finish runs after super, so the activity closes even if super has already handled the
		// press.
		super.onBackPressed();
		finish();
	}
	
}
