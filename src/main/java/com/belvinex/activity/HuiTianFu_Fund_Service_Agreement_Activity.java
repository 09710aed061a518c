/*
 * Shows the fund account service agreement layout; pressing back closes the screen.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.os.Bundle;

import com.example.norvatro01.R;

/*资金账户服务协议*/
public class HuiTianFu_Fund_Service_Agreement_Activity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huitianfu_fund_service_agreement);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
