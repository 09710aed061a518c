/*
 * Alternative home screen built on a FragmentTabHost with four tabs. Each tab's fragment class,
 * label and pair of icons sit in parallel arrays indexed by tab position. initView ties the host
 * to the support FragmentManager and the realtabcontent container. It then adds one tab per
 * fragmentArray entry, each with an indicator view from getTabItemView, and opens on tab 2
 * (Profile).
 */
package com.belvinex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.norvatro01.R;

import fragment.HomeFragment;
import fragment.MoreFragment;
import fragment.ProductFragment;
import fragment.ProfileFragment;

import widget.FragmentTabHost;

/**
 * 主页
 */
public class HomeActivitye1 extends FragmentActivity{

    	//定义FragmentTabHost对象
    	private FragmentTabHost mTabHost;
    	//定义一个布局
		private LayoutInflater layoutInflater;
    	//定义数组，来存放Fragment界面
		private Class fragmentArray[] = {HomeFragment.class,ProductFragment.class
				,ProfileFragment.class,MoreFragment.class};
		/**
		 * Index i of this array, fragmentArray, mimage and mimage2 all describe the same tab, so
		 * the four arrays must stay the same length.
		 */
		private String mTextviewArray[] = {"Home", "Product", "Profile","More" };
		private int mimage[] = {R.drawable.home_up, R.drawable.product_up, R.drawable.profile_up, R.drawable.more_up};
		private int mimage2[] = {R.drawable.home_down, R.drawable.product_down, R.drawable.profile_down, R.drawable.more_down};
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// This layout and the icon ID come from com.melvelia.data.R; the other IDs come from
			// com.example.norvatro01.R.
			setContentView(com.melvelia.data.R.layout.activity_main);
			Log.i("wmlog", "------------------------------------我是新的------------------------------");
			initView();
		}
		
		/*
		 * 动态赋值方法
		 */
		private void initView() {
			// 获取LayoutInflater
			layoutInflater = LayoutInflater.from(this);
			// 实例化TabHost对象，得到TabHost
			mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			//FragmentManager管理Fragment的，selectFragment选择布局
			mTabHost.setup(this, getSupportFragmentManager(),R.id.realtabcontent);
			// The loop length comes from fragmentArray alone, so a longer fragmentArray would
			// index past the other arrays.
			int count = fragmentArray.length;
			for (int i = 0; i < count; i++) {
				// 为每一个Tab按钮设置图标、文字和内容
				TabHost.TabSpec tabSpec = mTabHost.newTabSpec(("tab" + i)).setIndicator(getTabItemView(i));
				// 将Tab按钮添加进Tab选项卡中
				mTabHost.addTab(tabSpec, fragmentArray[i], null);
			}
			// Index 2 is ProfileFragment.
			mTabHost.setCurrentTab(2);
		}
		
		private View getTabItemView(int index) {
			//读取布局，并返回给view
			View view = layoutInflater.inflate(R.layout.item_bottom_tab, null);
			ImageView image = (ImageView) view.findViewById(com.melvelia.data.R.id.icon);
			// The icon is picked once, when the indicator is built: the "up" drawable if the
			// ImageView has focus, the "down" drawable otherwise.
			if (image.isFocused()) {
				image.setImageResource(mimage[index]);
			}else{
				image.setImageResource(mimage2[index]);
			}
			TextView textView = (TextView) view.findViewById(R.id.name);
			textView.setText(mTextviewArray[index]);
			return view;
		}
}
