/*
 * Displays the static saving-pot service agreement layout, and pressing back closes it.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.norvatro01.R;

public class PiggyBankServiceAgreementActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.piggy_bank_service_agreement_activity);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
