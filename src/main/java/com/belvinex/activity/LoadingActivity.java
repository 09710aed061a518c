/*
 * Startup screen that shows the loading layout and routes the user after a two-second Timer delay.
 * With a stored user ID, it restores UserId, the card ID and the bank position into static fields.
 * It then opens GestureVerifyActivity if a getFun value is stored, or HomeActivity if not. Without
 * an ID it marks IS_LOOK and opens SplashActivity. Either way the activity finishes itself.
 */
package com.belvinex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.norvatro01.R;

import fun.activity.GestureVerifyActivity;

import java.util.Timer;
import java.util.TimerTask;

import safety.SharePreferenceUtil;

import start.Wconstants;

public class LoadingActivity extends FragmentActivity {

	private ImageView LoadingImg;
	private TextView LoadingTV;
	private SharePreferenceUtil sp;
	private SharePreferenceUtil sp2;
	private SharePreferenceUtil spCardId;
	private SharePreferenceUtil spBankPisition;
	private Timer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		sp = new SharePreferenceUtil(this,"uid");
		spCardId = new SharePreferenceUtil(this, "card_id");
		spBankPisition = new SharePreferenceUtil(this, "bankPosition");
		timer = new Timer();
		LoadingImg = (ImageView) findViewById(R.id.loadingImg);
		LoadingTV = (TextView) findViewById(R.id.loadingTV);
		TimerTask tast = new TimerTask() {
			@Override
			public void run() {
				if(!sp.getId().equals("")){
					Wconstants.UserId = sp.getId();
					MyApplication.card_id = spCardId.getCardId();
					Log.e("wmlog", "-------------银行卡-----------："+spCardId.getCardId());
					Log.e("wmlog", "-------------用户ID-----------："+sp.getId());
					if(!MyApplication.card_id.equals("")){
						// Parsed only when a card ID is stored. The values HomeActivity writes
						// ("0" or an index such as "3") parse as integers.
						Wconstants.mBankPosition = Integer.parseInt(spBankPisition.getBankPositon());
					}
					if(!sp.getFun().equals("")){
						Log.i("wmlog", "----------------"+sp.getFun()+"------------");
						startActivity(new Intent(LoadingActivity.this, GestureVerifyActivity.class));
						Log.i("wmlog", "----------------"+sp.getFun()+"------------");
					}
					else{
						startActivity(new Intent(LoadingActivity.this, HomeActivity.class));					
						System.out.println("--homeactivity");
					}
					
				}else{
						// Without a stored user ID, IS_LOOK is set before opening the guide, which
						// goes on to HomeActivity; HomeActivity clears it on back.
						Wconstants.IS_LOOK = true;
						startActivity(new Intent(LoadingActivity.this, SplashActivity.class));						
					
				}
				finish();
			}
		};
		// The delay is in milliseconds: 2000 ms is two seconds.
		timer.schedule(tast, 2000); // 2s后执行代码块中的工作
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the pending task, so leaving within the two seconds triggers no navigation.
		timer.cancel();
	}
	
}
