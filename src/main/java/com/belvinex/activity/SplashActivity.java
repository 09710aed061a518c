/*
 * Acts as a first-run guide: four inflated pages are shown in a ViewPager only while the "splash"
 * preference is "0", and otherwise the activity goes straight to HomeActivity and finishes.
 * Tapping the image on the last page opens the home screen, stores "1" and finishes, so later
 * launches skip the guide.
 */
package com.belvinex.activity;

import adapter.ViewPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.example.norvatro01.R;

import java.util.ArrayList;
import java.util.List;

import safety.SharePreferenceUtil;

/**
 * 功能简述：引导界面
 */
public class SplashActivity extends Activity {
	private ViewPager viewpager;
	private List<View> views;
	private ViewPagerAdapter adapter;
	private ImageView imageView1;

	private SharePreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activtiy_splash);
		views = new ArrayList<View>();
		viewpager = (ViewPager) this.findViewById(R.id.splash_vp);
		// Shares the "uid" preferences file with the other screens; the splash flag is stored
		// there.
		sp = new SharePreferenceUtil(this, "uid");
		View view1 = LayoutInflater.from(this).inflate(R.layout.sp1, null);
		View view2 = LayoutInflater.from(this).inflate(R.layout.sp2, null);
		View view3 = LayoutInflater.from(this).inflate(R.layout.sp3, null);
		View view4 = LayoutInflater.from(this).inflate(R.layout.sp4, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		views.add(view4);
		// Only the fourth page has a handler, so the guide can be left only from its last page.
		imageView1 = (ImageView) view4.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ============标记引导页已看过
				startActivity(new Intent(SplashActivity.this, HomeActivity.class));
				// Stores "1", so the check below takes the skip branch from now on.
				sp.setsplash("1");
				finish();
			}
		});
		adapter = new ViewPagerAdapter(views);
		// Any value other than "0" skips the guide; the adapter is built either way but only
		// attached when the guide is shown.
		if (sp.getsplash().equals("0")) {
			viewpager.setAdapter(adapter);
		} else {
			startActivity(new Intent(this, HomeActivity.class));
			finish();
		}
	}
}
