/*
 * Shows the about_us layout, and tapping the back image calls finish() to close this activity.
 */
package com.belvinex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.example.norvatro01.R;

public class AboutUsActivity extends FragmentActivity {
	private ImageView breakImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		breakImg=(ImageView)findViewById(R.id.breakImg);
		breakImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
