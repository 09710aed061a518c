/*
 * Shows the signed-in member's invitation code and referral rewards, and lets the member share the
 * code or read the reward rules. onCreate binds the views, fills the code from preferences and
 * calls ThreadRun(1, member id). ThreadRun posts the "My/invitation" request on a background
 * thread and hands the parsed reply to handler with what = 1. The handler runs on the main thread
 * and writes the received, future and total amounts into three text views, or toasts the server's
 * "mes" for any other result code. Sharing and the rules dialog run only when their views are
 * tapped.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.norvatro01.R;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.Wconstants;

public class MyRecommendActivity extends FragmentActivity {
	private ImageView breakImg;
	private TextView shareTV,reward;
	private TextView orangekey;
	/**
	 * Opened on the "uid" preferences; it supplies both the member id sent to the server and the
	 * invitation code shown and shared.
	 */
	private SharePreferenceUtil sp;
	

	private TextView mInvitation_hasTV;
	private TextView mInvitation_futureTV;
	private TextView mInvitation_predictfTV;
	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main looper and handleMessage may touch views. A null msg.obj means the reply could not be
	 * obtained or parsed.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = (JSONObject) msg.obj;
            String result = "";
            String data = "";
            if (jsonObject == null) {
                ToastUtil.showDebug2(MyRecommendActivity.this, "网络连接失败，获取不到信息");
            } else {
                // The three keys are read in order, so a missing "result" or "data" leaves that
                // value as "". A missing "timestamp" only prints a stack trace, because it is read
                // last and its value is unused.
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
                            // Empty data shows both rewards as 0.00.
                            String invitation_has = "0";
                            String invitation_future = "0";
                            float invitation_predictf = 0.0f;
                         // 保留2位小数
                    		DecimalFormat fnum = new DecimalFormat("##0.00");   
                            // The values "", "null" and "[]" skip parsing, so the zero defaults
                            // stay in place.
                            if (!data.equals("") && !data.equals("null") && data != null && !data.equals("[]")) {
                                JSONObject jsonData = JsonUtils.getJsonObject(data);
                                try {
                                    invitation_has = jsonData.getString("invitation_has");
                                    invitation_future = jsonData.getString("invitation_future");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            // Both amounts must be numeric strings. "12.5" parses to 12.5f, but a
                            // non-numeric value throws NumberFormatException out of handleMessage,
                            // because nothing here catches it.
                            float invitation_hasf = new Float(invitation_has);
                            float invitation_futuref =new Float(invitation_future);
                            invitation_predictf=invitation_futuref+invitation_hasf;
                            mInvitation_hasTV.setText(fnum.format(invitation_hasf));
                            mInvitation_futureTV.setText(fnum.format(invitation_futuref));
                            // The total has two decimals like its parts: 12.5 + 7.5 shows as "￥20.00".
                            mInvitation_predictfTV.setText("￥"+fnum.format(invitation_predictf));

                        Log.e("AppLog", "111111.00000000");
                            
                        }else if(result.equals("1000")){
                        	// Code "1000" and every other code take the same path: they toast the
                        	// "mes" field of data, or an empty toast when that field can't be
                        	// read.
                        	JSONObject jsonData = JsonUtils.getJsonObject(data);
                        	String mes = "";
                            try {
                                mes = jsonData.getString("mes");
                               
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Toast.makeText(MyRecommendActivity.this, mes, Toast.LENGTH_LONG).show();
                        	
                        }else{
                        	 JSONObject jsonData = JsonUtils.getJsonObject(data);
                        	 String mes = "";
                             try {
                                 mes = jsonData.getString("mes");
                                 
                             } catch (Exception e) {
                                 e.printStackTrace();
                             }
                             Toast.makeText(MyRecommendActivity.this, mes, Toast.LENGTH_LONG).show();
                        }
                    	
                    default:
                        break;
                }

            }


        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recommend);
		sp = new SharePreferenceUtil(this, "uid");
		orangekey = (TextView) findViewById(R.id.orangekey);
		breakImg=(ImageView) findViewById(R.id.breakImg);
		shareTV = (TextView) findViewById(R.id.shareTV);
		reward=(TextView) findViewById(R.id.reward);
		// The code shown comes straight from preferences, so it appears before the network reply
		// arrives.
		orangekey.setText(sp.getinvitationcode());
		
		mInvitation_hasTV = (TextView) findViewById(R.id.invitation_has_textview);
		mInvitation_futureTV = (TextView) findViewById(R.id.invitation_future_textview);
		mInvitation_predictfTV = (TextView) findViewById(R.id.invitation_predict_textview);
		

		breakImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		shareTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
				
			}
		});
		reward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RewardDialogs();
				
			}
		});
		
		// The rewards are requested once per onCreate, so they refresh only when the activity is
		// recreated.
		ThreadRun(1, sp.getId());
	
		
	}
	
	/**
	 * Calls show() before the window's content is replaced, so the dialog window already exists
	 * when reward_rules is set into it. A tap anywhere on reward_rules_layout cancels the dialog.
	 */
	public void RewardDialogs() {
		final AlertDialog dlg1 = new AlertDialog.Builder(this).create();
        dlg1.show();
        // 关键在下面的两行,使用window.setContentView,替换整个对话框窗口的布局
        Window window1 = dlg1.getWindow();
        window1.setContentView(R.layout.reward_rules);
        LinearLayout RulesLayout=(LinearLayout) window1.findViewById(R.id.reward_rules_layout);
        RulesLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg1.cancel();
            }
        });
        dlg1.show();

    }

	/**
	 * Runs the request on a new thread, because Android forbids network calls on the main thread.
	 * flag picks the request and params[0] is the member id. With any flag other than 1, jsonStr
	 * stays "" and msg.what stays 0, which the handler ignores.
	 */
	public void ThreadRun( final int flag, final String... params) {
        new Thread() {
            public void run() {
                String prot = "";
                EncryptionText et = new EncryptionText();
                DecodeText dt = new DecodeText();
                Message msg = new Message();
                String jsonStr = "";
                HashMap<String, String> map = new HashMap<>();
                String url = Wconstants.BMF_URL_BASE;
                JSONObject data = new JSONObject();

                switch (flag) {
                    case 1:
                        prot = "My/invitation";

                        try {
                            data.put("member_id", params[0]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        et.Jso(prot, data);
                        Log.e("AppLog", et.Jso(prot, data));
                        // prot and data are encoded together into the single "msg" form field, so
                        // every request posts to the same base URL.
                        map.put("msg", et.Jso(prot, data));
                        jsonStr = Logics.httpPost(url, map);
                        Log.e("AppLog", "---:" + jsonStr);
                        msg.what = 1;
                        break;
                    default:
                        break;
                }
                // The reply is passed through DecodeText.Jso and then parsed. When parsing yields
                // null, the handler reports it as a network failure.
                msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
                Log.e("AppLog", "00000000000000000000000000000000000");
                handler.sendMessage(msg);

            }

        }.start();
    }
	/**
	 * Initializes ShareSDK on every tap. It then fills a OnekeyShare whose link, site link and
	 * text all embed the current invitation code, so each share carries the member's own code.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		// title标题
		oks.setTitle(getString(R.string.share1));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://app-host.example/home/download/app/code/"+sp.getinvitationcode());
		// text是分享文本
		oks.setText("推荐码:"+sp.getinvitationcode());
		oks.setImageUrl("http://app-host.example/Public/Images/app_icon.png");
		oks.setUrl("http://app-host.example/home/download/app/code/"+sp.getinvitationcode());
		// comment是我对这条分享的评论
		oks.setComment("这是一个值得信赖的投资理财平台");
		// site是分享此内容的网站名称
		oks.setSite(getString(com.melvelia.data.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://app-host.example/home/download/app/code/"+sp.getinvitationcode());
		// Non-silent, so the share stays interactive instead of posting at once.
		oks.setSilent(false);

		// All three callbacks are empty, so a share's success, failure or cancel has no effect on
		// this screen.
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				
			}
		});

		oks.show(this);
		
		
	}
	
	

}
