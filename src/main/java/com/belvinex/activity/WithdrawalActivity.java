/*
 * Shows the withdrawal screen, where the user moves money from the account balance to a bound bank
 * card. onCreate reads the balance passed in, builds the views and starts a card query (flag 1) on
 * a background thread. The reply fills in the bank name, card tail number and logo. The confirm
 * click checks the card, the balance and the typed amount, then sends a withdraw request (flag 2).
 * Both replies return through the main-thread handler, keyed by msg.what. That handler shares the
 * progress dialog field with onClick and writes the card state into shared preferences and static
 * fields.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.MyProgressdialog;
import Tools.ToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.norvatro01.R;

import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.Wconstants;

/**提现界面
 */
public class WithdrawalActivity extends Activity implements View.OnClickListener{
	private TextView mForgotPasswrodTV;
	private ImageView mBankLogoImg,mBreakImg;
	private TextView mBankMessageTV,mCardNameTV,mAccountBalanceTV,mAffirmTV;
	private EditText mWithdrawalMoneyET,mTradePasswordET;
	/**
	 * Holds the text of the "balance" extra. It is shown as typed, compared as the string "0" in
	 * onClick, and parsed as a float for the amount check.
	 */
	private String balance;
	private SharePreferenceUtil sp,spCardId,spBankPosition;
	private Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal);
		// Each helper works on its own preference store, named "uid", "card_id" and
		// "bankPosition"; sp.getId() supplies member_id for both requests.
		sp = new SharePreferenceUtil(this,"uid");
		spCardId = new SharePreferenceUtil(this,"card_id");
		spBankPosition = new SharePreferenceUtil(this,"bankPosition");
		
		// getMyIntent must run before initView, because initView writes balance into the balance
		// view.
		getMyIntent();
		initView();
		ThreadRun(1, sp.getId());
		setLinster();
	}
	
	public void getMyIntent(){
		Intent intent = getIntent();
		balance = intent.getStringExtra("balance");
	}
	
	private void initView() {
		mBreakImg = (ImageView)findViewById(R.id.breakImg);
		mBankLogoImg = (ImageView)findViewById(R.id.bank_logo_img);
		mBankMessageTV = (TextView)findViewById(R.id.bank_message_textview);
		mCardNameTV = (TextView)findViewById(R.id.card_name_textview);
		mAccountBalanceTV = (TextView)findViewById(R.id.account_balance_textview);
		mAffirmTV = (TextView)findViewById(R.id.affirm_withdrawal_textview);
		mForgotPasswrodTV = (TextView)findViewById(R.id.forgot_passwrod_textview);
		mWithdrawalMoneyET = (EditText)findViewById(R.id.withdrawal_money_edittext);
		mTradePasswordET = (EditText)findViewById(R.id.trade_password_edittext);
		
		mAccountBalanceTV.setText(balance);
	}

	private void setLinster() {
		mBreakImg.setOnClickListener(this);
		mAffirmTV.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.breakImg:
			finish();
			break;
		case R.id.affirm_withdrawal_textview:
			// A card id of "0" is what the handler stores when the card query returns no card, so
			// that reply blocks withdrawal here.
			if(spCardId.getCardId().equals("")||spCardId.getCardId().equals("0")){
				Toast.makeText(this, "请先绑卡", Toast.LENGTH_LONG).show();
			}else{
				if(balance.equals("0")){
					Toast.makeText(this, "当前账户余额为0,不可提现", Toast.LENGTH_LONG).show();
				}else{
					if(mWithdrawalMoneyET.getText().toString().equals("")){
						Toast.makeText(this,"请输入提现金额",Toast.LENGTH_LONG).show();
					}else{
						try{
							// Text that is not a number, such as "abc" or "1.2.3", throws
							// NumberFormatException and ends in the catch below. Zero or less,
							// such as "-5", is rejected here.
							if((Float.parseFloat(mWithdrawalMoneyET.getText().toString()) < 0)||(Float.parseFloat(mWithdrawalMoneyET.getText().toString()) ==0)){
								Toast.makeText(this,"请输入合法金额",Toast.LENGTH_LONG).show();
							}else{
								// With balance "100.50" and amount "200", 200 > 100.5, so the
								// request is not sent.
								if(Float.parseFloat(mWithdrawalMoneyET.getText().toString()) > Float.parseFloat(balance)){
									Toast.makeText(this,"当前提现金额大于账户余额,不可提现",Toast.LENGTH_LONG).show();
								}else{
									// The handler dismisses this dialog on a null reply and on the
									// results "1" and "1000". The server checks the trade password.
									dialog = MyProgressdialog.dialog(this, "正在提现......");
									dialog.show();
									// The amount goes out as the typed text, for example "50", not
									// as the parsed float.
									ThreadRun(2, sp.getId(),mWithdrawalMoneyET.getText().toString(),mTradePasswordET.getText().toString());
								}
							}
						}catch(Exception e){
							Toast.makeText(this,"请输入提现金额",Toast.LENGTH_LONG).show();
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * An empty string also matches, because the pattern allows zero digits; a decimal point or a
	 * minus sign does not match.
	 */
	public static boolean isNumeric(String str){ 
		  Pattern pattern = Pattern.compile("[0-9]*"); 
		  return pattern.matcher(str).matches();    
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. msg.what is 1 for the card query and 2 for the withdraw request.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(WithdrawalActivity.this, "网络连接失败,获取不到信息");
				// 网络连接额失败
				if(dialog != null&&dialog.isShowing()){
					dialog.dismiss();
				}
			} else {
				// Both strings start as "". If "result" is missing, the exception leaves both
				// empty, and neither switch branch acts.
				String result = "",data = "";
				
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch(msg.what){
				case 1:
					if (result.equals("1")) {
						if (data.equals("") || data.equals("null")
								|| data == null||data.equals("[]")) {
							// 没有绑定的银行卡
							if(dialog != null&&dialog.isShowing()){
								dialog.dismiss();
							}
							// MyApplication.card_id and the preference both become "0", the marker
							// onClick tests. The position preference gets "0" while the static
							// position gets 100.
							spCardId.setCardId("0");
							MyApplication.card_id  = "0";
							
							spBankPosition.setBankPositon("0");
							Wconstants.mBankPosition = 100;
							
						}else{
							// The reply data is split on "^". Field 1 is matched against the bank
							// short codes, field 2 supplies the tail number and field 3 goes into
							// the card-name view.
							String datas[] = data.split("\\^");
							
							// The loop does not break, so on duplicate codes the last match wins.
							// With no match, mBankPosition keeps its earlier value.
							for(int i=0;i<Wconstants.mBankForShorts.length;i++){
								if(Wconstants.mBankForShorts[i].equals(datas[1])){
									spBankPosition.setBankPositon(""+i);
									Wconstants.mBankPosition = i;
								}
							}
							if(dialog != null&&dialog.isShowing()){
								dialog.dismiss();
							}
							
							Log.e("lihua","-----------:"+data);
							
							// Takes the last four characters of field 2, so "1234567890123456"
							// gives "3456".
							String private_str = datas[2].substring(datas[2].length()-4,datas[2].length());
							// An unknown short code right after a no-card reply leaves 100, which has no name or logo.
							if(Wconstants.mBankPosition < Wconstants.mBankNames.length){
								mBankMessageTV.setText(Wconstants.mBankNames[Wconstants.mBankPosition]+"  尾号"+private_str);
							}
							mCardNameTV.setText(datas[3]);
							if(Wconstants.mBankPosition < Wconstants.mBankLogos.length){
								mBankLogoImg.setImageResource(Wconstants.mBankLogos[Wconstants.mBankPosition]);
							}
						}
					}
					break;
				case 2:
					// On success the dialog is closed. A "SUCCESS" status only shows a toast. Any
					// other status shows the review toast and closes the screen.
					if (result.equals("1")) {
						if(dialog != null&&dialog.isShowing()){
							dialog.dismiss();
						}
						if (!data.equals("") && !data.equals("null")
								&& data != null && !data.equals("[]")) {
							JSONObject jo = JsonUtils.getJsonObject(data);
							try {
								if(jo.getString("withdraw_status").equals("SUCCESS")){
									// success
									Toast.makeText(WithdrawalActivity.this,"提现成功",Toast.LENGTH_LONG).show();
								}else{
									// process
									Toast.makeText(WithdrawalActivity.this,"等待提现审核",Toast.LENGTH_LONG).show();
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}else if(result.equals("1000")){
						if(dialog != null&&dialog.isShowing()){
							dialog.dismiss();
						}
						JSONObject jo = JsonUtils.getJsonObject(data);
						String mes = "";
						try {
							mes = jo.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						Log.e("lihua", "错误---------："+mes);
						Toast.makeText(WithdrawalActivity.this,mes,Toast.LENGTH_LONG).show();
					}
					break;
				}
			}
		}
	};
	
	/**
	 * Flag 1 takes member_id. Flag 2 takes member_id, money and the trade password. The request is
	 * sent encrypted in the "msg" form field, and the reply is decoded before it is parsed.
	 */
	public void ThreadRun(int flag,String... params){
		// Each call starts a new thread, so the network post never runs on the main thread. The
		// filled Message is handed to the handler.
		new Thread(){
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String,String> map = new HashMap<String,String>();
				JSONObject jo = new JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				String prot = "";
				
				switch(flag){
				case 1:
					prot  ="Card/query";
					try {
						jo.put("member_id", params[0]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("msg", et.Jso(prot, jo));
					jsonStr = Logics.httpPost(url, map);
					Log.e("lihua", jsonStr);
					msg.what = 1;
					break;
				case 2:
					prot  ="Trade/withdraw";
					try {
						jo.put("member_id", params[0]);
						jo.put("money", params[1]);
						jo.put("pwd_trade", params[2]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("msg", et.Jso(prot, jo));
					jsonStr = Logics.httpPost(url, map);
					Log.e("lihua", jsonStr);
					msg.what = 2;
					break;
				}
				// The message is sent for every flag. For an unknown flag, jsonStr is still "".
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				Log.e("lihua", dt.Jso(jsonStr));
				handler.sendMessage(msg);
			};
		}.start();
	}
	
}
