/*
 * A LinearLayout that overrides measurement so its size fits a grid of equal squares, hnum across
 * and vnum down, with spacing between them. When numFlag is 1 the available width is fixed and the
 * height is derived from it. Any other value fixes the available height and derives the width. The
 * attribute constructor reads all five settings from XML, while the one-argument constructor keeps
 * the defaults of 1, 1, 0, 0 and 1.
 */
package com.melvelia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melvelia.common.R;

public class RectangleLinearLayout extends LinearLayout {

	private int hnum = 1;// 一行几个
	private int vnum = 1;// 一列几个
	private int vspacing;// 垂直间距
	private int hspacing;// 水平间距
	private int numFlag = 1;

	public RectangleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The TypedArray must be recycled once the values are copied into fields, which happens at
		// the end of this constructor.
		TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.RectangleLinearLayout);
		hnum = a.getInteger(R.styleable.RectangleLinearLayout_hnum, 1);
		vnum = a.getInteger(R.styleable.RectangleLinearLayout_vnum, 1);
		vspacing = a.getInteger(R.styleable.RectangleLinearLayout_vspacing, 0);
		hspacing = a.getInteger(R.styleable.RectangleLinearLayout_hspacing, 0);
		numFlag  = a.getInteger(R.styleable.RectangleLinearLayout_numFlag, 1);
		a.recycle();
	}

	public RectangleLinearLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) takes the parent's offered size for EXACTLY and AT_MOST, and 0
		// for UNSPECIFIED, so the square size is based on all the room offered.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec)); // 获得控件有效空间
		int measuredWidth = getMeasuredWidth();
		int measuredHeight = getMeasuredHeight();
		if(hnum==2){
			System.out.println("asd");
		}
		if (numFlag == 1) {
			// Integer division floors the result. For example, width 1000, hnum 3 and hspacing 20
			// give (1000 - 40) / 3 = 320 per square, and with vnum 2 and vspacing 20 the height
			// becomes 320 * 2 + 20 = 660.
			int childWidth = (measuredWidth - (hnum - 1) * hspacing) / hnum; // 设置子孩子控件宽高相等

			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth,
					View.MeasureSpec.EXACTLY);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidth * vnum
					+ (vnum - 1) * vspacing, View.MeasureSpec.EXACTLY);
		} else {
			int countLineChildNum = hnum;// 每行几个
			// This mirrors the width branch. For example, height 660, vnum 2 and vspacing 20 give
			// (660 - 20) / 2 = 320, and with hnum 3 and hspacing 20 the width becomes 320 * 3 + 40
			// = 1000.
			int childWidth = (measuredHeight - (vnum - 1) * vspacing) / vnum;
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidth
					* countLineChildNum + (countLineChildNum - 1) * hspacing,
					View.MeasureSpec.EXACTLY);
			heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredHeight,
					View.MeasureSpec.EXACTLY);
		}

		// Passing EXACTLY specs makes LinearLayout lay out its children inside the derived grid
		// size rather than the parent's offer.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
