/*
 * Help-center screen that shows more_help_center and looks up two layouts and the back image. No
 * click listener is registered on them, so the empty onClick switch is not reached from these
 * views.
 */
package com.belvinex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.norvatro01.R;

public class MoreHelpCenter extends FragmentActivity implements View.OnClickListener {

	private ImageView breakImg;

	private LinearLayout mFundAccountLayout;
	private LinearLayout mExplanationOfNounsLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_help_center);
		init();
	}

	/**
	 * This only looks up views; nothing here attaches behaviour to them.
	 */
	public void init() {
		mFundAccountLayout = (LinearLayout) findViewById(R.id.fund_account_layout);
		mExplanationOfNounsLayout = (LinearLayout) findViewById(R.id.explanation_of_nouns_layout);

		breakImg = (ImageView) findViewById(R.id.breakImg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
