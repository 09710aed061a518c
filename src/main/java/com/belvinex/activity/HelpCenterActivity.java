/*
 * Help-center menu with a back button and two entries that open FundAccountActivity and
 * NounExplanationActivity. onCreate registers the activity itself as the click listener for all
 * three views, and onClick picks the action from the clicked view's id.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.norvatro01.R;

public class HelpCenterActivity extends Activity implements OnClickListener {
	private ImageView mBreakImg;
	private LinearLayout mFundAccountLayout ;
	private LinearLayout mExplanationOfNounsLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_help_center);
		mBreakImg=(ImageView) findViewById(R.id.breakImg);
		mFundAccountLayout=(LinearLayout) findViewById(R.id.fund_account_layout);
		mExplanationOfNounsLayout=(LinearLayout) findViewById(R.id.explanation_of_nouns_layout);
		mBreakImg.setOnClickListener(this);
		mFundAccountLayout.setOnClickListener(this);
		mExplanationOfNounsLayout.setOnClickListener(this);
	}
	/**
	 * Both entry screens start without finishing this one, so pressing back returns to the menu;
	 * any other id falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.breakImg:
			finish();
			break;
		case R.id.fund_account_layout:
			Intent intent=new Intent(HelpCenterActivity.this,FundAccountActivity.class);
			startActivity(intent);
			break;
		case R.id.explanation_of_nouns_layout:
			Intent Nounsintent=new Intent(HelpCenterActivity.this,NounExplanationActivity.class);
			startActivity(Nounsintent);
			break;

		default:
			break;
		}
		
	}
}
