/*
 * Shows the quick cash withdrawal agreement layout and closes the screen when back is pressed.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.norvatro01.R;

public class QuickCashWithdrawalAgreementActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_cash_withdrawal_agreement_activity);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
