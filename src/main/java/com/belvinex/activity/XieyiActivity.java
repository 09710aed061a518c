/*
 * Shows the registration agreement layout and closes the screen when the back image is tapped or
 * the back key is pressed.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.norvatro01.R;

/*注册协议*/
public class XieyiActivity extends Activity {

	private ImageView breakImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi_activity);
		// The layout must contain breakImg, or the listener call fails on a null view.
		breakImg = (ImageView) findViewById(R.id.breakImg);
		breakImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
