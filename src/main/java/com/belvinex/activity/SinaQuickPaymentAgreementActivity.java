/*
 * Displays a static quick payment agreement layout, and a back press runs the default handling and
 * then finish.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.norvatro01.R;

public class SinaQuickPaymentAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_quick_payment_agreement_activity);
	}

	/**
	 * 返回键回调的方法
	 */
	@Override
	public void onBackPressed() {
		// The default back handling already finishes an Activity, so finish is called a second
		// time.
		super.onBackPressed();
		finish();
	}
	
}
