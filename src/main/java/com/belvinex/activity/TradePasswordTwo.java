/*
 * Second trade-password screen: it reuses the first step's layout with a different title, and only
 * the back image has an action, which closes the screen.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.norvatro01.R;

/**
 * 再次设置交易密码页面
 *
 */
public class TradePasswordTwo extends Activity implements View.OnClickListener{

	private ImageView mBreakImg;
	private TextView mTitleTV,mSendOneTV;
	private EditText mTradePasswordET;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as TradePasswordOne, so the view ids match it.
		setContentView(R.layout.activity_trade_password);
		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mSendOneTV= (TextView) findViewById(R.id.send_one_textview);
		mTradePasswordET = (EditText) findViewById(R.id.trade_password_edittext);
		mTitleTV = (TextView)findViewById(R.id.title_textview);
		mTitleTV.setText("再次设置交易密码");
		mBreakImg.setOnClickListener(this);
		mSendOneTV.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.breakImg:
				finish();
					break;
	
			default:
				break;
		}
	}
}
