/*
 * Shows the withdrawal layout with a back image that closes the screen; the code here reads no
 * input and makes no requests.
 */
package com.belvinex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.norvatro01.R;

public class WithdrawActivity extends FragmentActivity {
	
	private ImageView breakImg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw_deposit);
		//返回
		breakImg = (ImageView) findViewById(R.id.breakImg);
		breakImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
