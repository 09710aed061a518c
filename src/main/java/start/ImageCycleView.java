/*
 * Banner carousel: a ViewPager of remote images with a row of dot indicators and a handler task
 * that advances the page every three seconds. setImageResources copies the URLs, rebuilds the
 * dots, sets a new adapter and restarts the timer; the page-change listener keeps the dots in
 * step, and attach and detach start and stop the timer.
 */
package start;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.norvatro01.R;

import img.RemoteImageHelper;

import java.util.ArrayList;

/**
 * 广告轮播: 网络图片 + 圆点指示, 每隔几秒自动翻页
 */
public class ImageCycleView extends FrameLayout {

	private static final long CYCLE_DELAY = 3000;

	private ViewPager mViewPager;
	private LinearLayout mDotGroup;
	private ArrayList<String> mImageUrls = new ArrayList<String>();
	private ImageCycleViewListener mListener;
	private RemoteImageHelper mImageHelper = new RemoteImageHelper();
	/**
	 * Bound to the looper of the thread that builds the view, normally the main one.
	 */
	private Handler mHandler = new Handler();

	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// With zero or one image the task neither turns the page nor reposts, which ends the
			// cycle.
			if (mImageUrls.size() > 1) {
				// Wraps to the first page: with 3 images, page 2 goes to (2 + 1) % 3 = 0.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImageUrls.size());
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.image_cycle_view, this);
		mViewPager = (ViewPager) findViewById(R.id.image_cycle_pager);
		mDotGroup = (LinearLayout) findViewById(R.id.image_cycle_dots);
		// Fires for automatic and swiped page changes alike; a swipe does not reset the timer.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setDot(position);
			}
		});
	}

	/**
	 * @param imageUrlList 图片地址
	 * @param listener 点击回调
	 * @param stype 类型, 首页固定传 0 (网络图片), 只有这一种
	 */
	public void setImageResources(ArrayList<String> imageUrlList,
			ImageCycleViewListener listener, int stype) {
		// 复制一份, 调用方之后改动列表不影响翻页
		mImageUrls = imageUrlList == null ? new ArrayList<String>() : new ArrayList<String>(imageUrlList);
		mListener = listener;

		// 8 dp in pixels; at density 2 each dot is 16 px with 8 px margins on both sides.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		// Clears dots from any earlier call so the count matches the new list.
		mDotGroup.removeAllViews();
		for (int i = 0; i < mImageUrls.size(); i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			mDotGroup.addView(new View(getContext()), lp);
		}
		mViewPager.setAdapter(new ImageCycleAdapter());
		setDot(0);
		startImageCycle();
	}

	// 当前页的圆点白色, 其余灰色
	private void setDot(int position) {
		for (int i = 0; i < mDotGroup.getChildCount(); i++) {
			mDotGroup.getChildAt(i).setBackgroundColor(
					i == position ? Color.WHITE : Color.parseColor("#80888888"));
		}
	}

	private void startImageCycle() {
		// Removing first keeps repeated calls, such as a set followed by an attach, from queuing
		// several timers.
		mHandler.removeCallbacks(mCycleTask);
		if (mImageUrls.size() > 1) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the timer so the pending task no longer fires after the view leaves the window.
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onImageClick(position, v);
					}
				}
			});
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			mImageHelper.loadImage(imageView, mImageUrls.get(position));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);
	}
}
