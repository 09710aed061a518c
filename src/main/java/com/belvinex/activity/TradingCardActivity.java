/*
 * Shows a three-tab screen where a radio group swaps the fragment in one content container and
 * slides a cursor image under the chosen tab. onCreate wires the check listener, sizes the cursor
 * to a third of the screen width through InitImageView, then checks the first button so the first
 * list appears. The listener reads mCurrIndex as the cursor's start offset and then overwrites it
 * with the new tab. Each tab's fragment is created on first use, kept in a field and reused on
 * later switches.
 */
package com.belvinex.activity;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.norvatro01.R;

import fragment.TopUpListFragment;
import fragment.TradingListFragment;
import fragment.WithdrawalListFragment;

public class TradingCardActivity extends FragmentActivity{
	
	private ImageView breakImg;
	private Context mContext;
	private RadioGroup radioGroup;
	private RadioButton buyButton,redemptionButton;
	/**
	 * Set by InitImageView to one third of the screen width in pixels; the cursor's width and
	 * every tab offset are multiples of it.
	 */
	private int mBmpW;//游标宽度
	private ImageView mCursor;// 游标
	/**
	 * Tab index, 0 to 2, that the cursor currently sits under; the listener uses it as the
	 * animation's start before overwriting it.
	 */
	private int mCurrIndex = 0;// 当前页面编号
	private Fragment mTradingList, mWithdrawalList, mTopUpList;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trading_card);
		
		
		mCursor = (ImageView) findViewById(R.id.cursor);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		buyButton = (RadioButton) findViewById(R.id.radio1);
		redemptionButton = (RadioButton) findViewById(R.id.radio2);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see
			 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged
			 * (android.widget.RadioGroup, int)
			 */
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Left-edge offset of each tab is arr[i] = i * mBmpW, so a 1080-pixel-wide screen
				// gives 0, 360 and 720; arr[0] stays 0 through default array initialization.
				int one = mBmpW; // 移动一页偏移
				int two = one * 2;// 移动两页偏移
				int[] arr = new int[3];
				arr[1] = mBmpW;
				arr[2] = two;
				Animation animation = null;
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				int tempIndex;
				if (checkedId == R.id.radio1) {
					tempIndex = 0;
				} else if (checkedId == R.id.radio2) {
					tempIndex = 1;
				} else if (checkedId == R.id.radio3) {
					tempIndex = 2;
				} else {
					tempIndex = 0;
				}
				// Slide direction depends on whether the new tab lies left of the current one;
				// each case below calls setCustomAnimations again, and that later call is the one
				// the transaction uses.
				if (tempIndex < mCurrIndex) {
					ft.setCustomAnimations(
							R.anim.slide_in_left,
							R.anim.slide_out_right, R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else {
					ft.setCustomAnimations(
							R.anim.slide_in_right,
							R.anim.slide_out_left, R.anim.slide_in_left,
							R.anim.slide_out_right);
				}

				switch (checkedId) {
				case R.id.radio1: {
					if (checkedId != 0) {
						// Moves the cursor from the current tab's offset back to 0; from tab 2 on
						// a 1080-pixel screen that is 720 to 0.
						animation = new TranslateAnimation(arr[mCurrIndex], 0,
								0, 0);
					}
					ft.setCustomAnimations(
							R.anim.slide_in_left,
							R.anim.slide_out_right,
							R.anim.slide_in_right,
							R.anim.slide_out_left);
					mCurrIndex = 0;
					System.out.println("fragment out " + mTopUpList);
					// The fragment is built once and kept, so returning to a tab reuses the same
					// instance; replace is skipped while it is already attached, which avoids
					// re-adding it.
					if (mTopUpList == null) {
						mTopUpList = Fragment.instantiate(TradingCardActivity.this,
								TopUpListFragment.class.getName(), null);
					}
					if (!mTopUpList.isAdded()) {
						ft.replace(R.id.fragmentcontent, mTopUpList);
						ft.addToBackStack(null);
					}
				}
					break;
				case R.id.radio2: {
					animation = new TranslateAnimation(arr[mCurrIndex], one, 0,
							0);
					ft.setCustomAnimations(
							R.anim.slide_in_right,
							R.anim.slide_out_left, R.anim.slide_in_left,
							R.anim.slide_out_right);
					mCurrIndex = 1;
					if (mTradingList == null) {
						mTradingList = Fragment.instantiate(TradingCardActivity.this,
								TradingListFragment.class.getName(), null);
					}
					if (!mTradingList.isAdded()) {
						ft.replace(R.id.fragmentcontent, mTradingList);
						ft.addToBackStack(null);
					}
				}
					break;
				case R.id.radio3: {
					animation = new TranslateAnimation(arr[mCurrIndex], two, 0,
							0);
					ft.setCustomAnimations(
							R.anim.slide_in_right,
							R.anim.slide_out_left, R.anim.slide_in_left,
							R.anim.slide_out_right);
					mCurrIndex = 2;
					if (mWithdrawalList == null) {
						mWithdrawalList = Fragment.instantiate(TradingCardActivity.this,
								WithdrawalListFragment.class.getName(), null);
					}
					if (!mWithdrawalList.isAdded()) {
						ft.replace(R.id.fragmentcontent, mWithdrawalList);
						ft.addToBackStack(null);
					}
				}
					break;
				default:
					break;
				}
				if (animation != null) {
					// Without fill-after the cursor would jump back to its layout position when
					// the 300 ms animation ends.
					animation.setFillAfter(true);// 参数  动画结束后保持结束时的位置
					animation.setDuration(300);//设置动画发生的时间
					mCursor.startAnimation(animation);//开始实现动画
				}
				// Committed even when no case matched, in which case the transaction carries only
				// the animation setting.
				ft.commit();
			}

		});
		// Runs before the check below so that any listener call the check triggers computes
		// offsets with mBmpW already set.
		InitImageView(0);//按屏宽初始化游标
		radioGroup.check(R.id.radio1);
		
		//返回
		breakImg = (ImageView) findViewById(R.id.breakImg);
		breakImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 游标
	 */
	private void InitImageView(int position) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);//获取到用户屏幕的基础信息
		int screenW = dm.widthPixels;  //widthPixels  获取到屏幕宽度 以像素为单位
		// Integer division: a 1080-pixel screen and a 1081-pixel screen both give 360, so any
		// remainder pixels are left uncovered.
		mBmpW = screenW / 3;
		
		ViewGroup.LayoutParams lp = mCursor.getLayoutParams();
		lp.width = mBmpW;
		lp.height=android.view.ViewGroup.LayoutParams.WRAP_CONTENT;//画面随ImageView的大小自己定义
		mCursor.setLayoutParams(lp);
		Matrix matrix = new Matrix();// 创建一个矩阵
		// Places the cursor image at the given tab's offset; onCreate passes 0, so it starts under
		// the first tab.
		matrix.postTranslate(mBmpW * position, 0);
		mCursor.setImageMatrix(matrix);// 设置动画初始位置
	}
	
	/**
	 * 退出
	 */
	@Override
	public void onBackPressed() {
		// finish runs after super, so the activity closes even when super has only popped a
		// fragment back-stack entry.
		super.onBackPressed();
		finish();
	}
	
}
