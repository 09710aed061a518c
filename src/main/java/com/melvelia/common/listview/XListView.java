/*
 * Adds pull-to-refresh at the top of a ListView and pull-up or tap to load more at the bottom.
 * During a drag, onTouchEvent grows the header container's height or the footer's bottom margin.
 * On release it decides whether to call onRefresh or onLoadMore, then hands the spring-back to a
 * Scroller that computeScroll applies frame by frame, with mScrollBack choosing which view it
 * drives. The mPullRefreshing and mPullLoading flags block repeat callbacks until the caller
 * reports completion through stopRefresh or stopLoadMore.
 */
package com.melvelia.common.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.melvelia.common.R;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的 ListView
 */
public class XListView extends ListView {

	/**
	 * NORMAL is idle, READY means releasing now would trigger the action, and LOADING means the
	 * action is running.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Values of mScrollBack: with HEADER, computeScroll applies the Scroller value as the header
	 * height; with FOOTER, as the footer's bottom margin.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Finger movement is divided by this, so a 90 px drag moves the header or footer by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f; // 拖动阻尼

	/**
	 * -1 means no gesture is being tracked; each release sets it back to -1.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderView;
	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/**
	 * Full content height: pulling the container past it arms a refresh, and while refreshing the
	 * header rests at this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	/**
	 * Bottom margin the footer must exceed for a release to load more; 50 dp, which is 100 px at
	 * density 2.
	 */
	private int mPullLoadDelta;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Makes sure the footer is added only once, however often setAdapter is called.
	 */
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContainer = (LinearLayout) mHeaderView.findViewById(R.id.xlistview_header_container);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// Read from the layout params, so the header content needs a fixed height in its layout;
		// MATCH_PARENT or WRAP_CONTENT would give a negative constant.
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		// 头部不是列表项, 不会触发 OnItemClickListener
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mPullLoadDelta = (int) (50 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次, 放在最后
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any running load, so the footer returns to its idle text.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** 刷新完成, 收起头部 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			// The flag is cleared before resetHeaderHeight, so the header collapses to 0 instead
			// of stopping at full height.
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 加载完成, 恢复底部 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only the footer's text and progress change; its margin is left as it is.
			setFooterState(STATE_NORMAL);
		}
	}

	/** 头部显示的刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderState(int state) {
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mHeaderHint.setText("松开刷新数据");
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? "松开载入更多" : "查看更多");
	}

	private int getVisibleHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at 0 so an upward drag cannot write a negative height, which layout would read
		// as a size constant.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// Adds the drag step to the current height, e.g. 30 px plus a 20 px step gives 50 px.
		setVisibleHeaderHeight((int) delta + getVisibleHeaderHeight());
		// While refreshing, the state is left alone so the loading hint stays.
		if (!mPullRefreshing) {
			setHeaderState(getVisibleHeaderHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
		// Keeps the list at its first row so the drag stretches the header instead of scrolling
		// the list.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getVisibleHeaderHeight();
		// Nothing to do when the header is already closed, or when refreshing without being pulled
		// past full height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		// 刷新中停在头部高度, 否则收起
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		// Example: refreshing at 150 px with a full height of 100 animates by -50 to 100; not
		// refreshing at 80 px animates by -80 to 0.
		mScrollBack = SCROLLBACK_HEADER;
		// Only the Scroller's y value is used, and it carries a height rather than a scroll
		// offset.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		setFooterBottomMargin(getFooterBottomMargin() + (int) delta);
		if (!mPullLoading) {
			setFooterState(getFooterBottomMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Ignores the call when loading is disabled or already running, for both the footer tap
		// and the pull-up release.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last position when no ACTION_DOWN was seen, so the first move gives a zero
		// delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes priority when the first row is visible, and once open it also
			// follows upward moves so it can be pushed shut. The footer branch applies at the last
			// row, where an upward move, a negative delta, widens the margin, so the delta is
			// negated.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉, 拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// 松手: 超过头部高度则刷新, 底部拉够距离则加载更多
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only if it is enabled, not already running and pulled past full
				// header height; the state turns to loading before the listener runs.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getVisibleHeaderHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs even when no refresh starts, so a short pull springs back.
				resetHeaderHeight();
			}
			// getCount includes the header and footer rows, so this holds when the footer row is
			// visible.
			if (getLastVisiblePosition() == getCount() - 1) {
				// mEnablePullLoad is checked inside startLoadMore.
				if (getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// super still handles the event, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while the animation runs; each frame applies the current value and asks for another
		// redraw.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setVisibleHeaderHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	/** 下拉刷新、加载更多的回调 */
	public interface IXListViewListener {
		/**
		 * Called after a release past full header height; the caller must call stopRefresh when
		 * done, or later refreshes stay blocked.
		 */
		public void onRefresh();

		/**
		 * Called from startLoadMore; the caller must call stopLoadMore to allow the next load.
		 */
		public void onLoadMore();
	}
}
