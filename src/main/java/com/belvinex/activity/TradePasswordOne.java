/*
 * First step of setting a trade password. The user enters it, and only text of exactly six
 * characters is passed on to the second step through UIHpler.onTradePasswordTwo; the back image
 * closes the screen.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.norvatro01.R;

import start.UIHpler;

/**
 * 设置交易密码
 *
 */
public class TradePasswordOne extends Activity implements View.OnClickListener{

	private ImageView mBreakImg;
	private TextView mTitleTV,mSendOneTV;
	private EditText mTradePasswordET;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_password);
		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mSendOneTV= (TextView) findViewById(R.id.send_one_textview);
		mTradePasswordET = (EditText) findViewById(R.id.trade_password_edittext);
		mTitleTV = (TextView)findViewById(R.id.title_textview);
		mTitleTV.setText("设置交易密码");
		mBreakImg.setOnClickListener(this);
		mSendOneTV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.breakImg:
				finish();
					break;
			case R.id.send_one_textview:
					// Empty input and any other length get different toasts. The check counts
					// characters, so six letters pass here too.
					if(mTradePasswordET.getText().toString().length()==0){
						Toast.makeText(TradePasswordOne.this, "请输入交易密码", Toast.LENGTH_LONG).show();
					}else if (mTradePasswordET.getText().toString().length()==6) {
						UIHpler.onTradePasswordTwo(TradePasswordOne.this,mTradePasswordET.getText().toString());
					}else {
						Toast.makeText(TradePasswordOne.this, "请输入完整交易密码", Toast.LENGTH_LONG).show();
					}
				
				break;
	
			default:
				break;
		}
	}
	
	
}
