/*
 * Shows the fund_account layout as a FragmentActivity and adds no behaviour of its own.
 */
package com.belvinex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.example.norvatro01.R;

public class FundAccount extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_account);
	}
}
