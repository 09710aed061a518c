/*
 * Draws a 3×3 unlock grid and turns a touch gesture into a string of point indices. A touch down
 * clears earlier state, each down or move event selects at most one untouched point within reach,
 * and the lift hands the ordered indices to the listener. pointStates and path are shared by touch
 * handling, showWrong and onDraw: states pick the dot colours and path gives the order of the
 * connecting lines.
 */
package fun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import fun.common.Constants;

/**
 * 3×3 手势图案: 点 0..8 按行编号, 按下/滑动选点, 抬起时把图案(如 "0125")交给监听器。
 */
public class GestureLockView extends View {

	/** 抬起手指时回调绘制的图案 */
	public interface OnPatternListener {
		void onPatternComplete(String pattern);
	}

	private static final int COLOR_NORMAL = Color.parseColor("#BDBDBD");
	private static final int COLOR_SELECTED = Color.parseColor("#1E88E5");
	private static final int COLOR_WRONG = Color.parseColor("#E53935");

	private int[] pointStates = new int[9];
	/**
	 * Indices in the order they were selected; select only adds points still NORMAL, so one
	 * gesture never repeats an index.
	 */
	private List<Integer> path = new ArrayList<Integer>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private float touchX, touchY;
	private boolean touching = false;

	public GestureLockView(Context context) {
		super(context);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	/** 点 index 的状态, Constants.POINT_STATE_* 之一 */
	public int getPointState(int index) {
		return pointStates[index];
	}

	/** 所有点恢复为正常状态 */
	public void clear() {
		path.clear();
		for (int i = 0; i < 9; i++) {
			pointStates[i] = Constants.POINT_STATE_NORMAL;
		}
		touching = false;
		invalidate();
	}

	/** 把图案 pattern 中的点显示为错误状态 */
	public void showWrong(String pattern) {
		clear();
		for (int i = 0; i < pattern.length(); i++) {
			// Characters outside '0'..'8' are skipped, so "0a3" marks points 0 and 3; a repeated
			// digit is added to path twice.
			int index = pattern.charAt(i) - '0';
			if (index >= 0 && index < 9) {
				path.add(index);
				pointStates[index] = Constants.POINT_STATE_WRONG;
			}
		}
		invalidate();
	}

	private float cellSize() {
		// Side of one cell of the square grid that fits the view; a 300×400 view gives cells of
		// 100.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		// Centres the grid in any spare width; in the 300×400 example index 5 (column 2) lands at
		// x = 0 + 2.5 × 100 = 250.
		return (getWidth() - cellSize() * 3) / 2 + (index % 3 + 0.5f) * cellSize();
	}

	private float centerY(int index) {
		// Row is index / 3; index 5 in that example sits at y = (400 − 300) / 2 + 1.5 × 100 = 200.
		return (getHeight() - cellSize() * 3) / 2 + (index / 3 + 0.5f) * cellSize();
	}

	/** 触点落在某个未选中的点上则选中它 */
	private void select(float x, float y) {
		// Hit radius is 0.4 of a cell, wider than the drawn dot at 0.3, and the loop stops at the
		// first hit.
		float r = cellSize() * 0.4f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i);
			float dy = y - centerY(i);
			if (dx * dx + dy * dy <= r * r && pointStates[i] == Constants.POINT_STATE_NORMAL) {
				pointStates[i] = Constants.POINT_STATE_SELECTED;
				path.add(i);
				break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clear();
			touching = true;
			select(touchX, touchY);
			break;
		case MotionEvent.ACTION_MOVE:
			select(touchX, touchY);
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			// A gesture that touched no point produces no callback; the path stays drawn until the
			// next touch down or showWrong.
			if (!path.isEmpty() && listener != null) {
				StringBuilder sb = new StringBuilder();
				for (int index : path) {
					sb.append(index);
				}
				listener.onPatternComplete(sb.toString());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clear();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	private int colorOf(int state) {
		if (state == Constants.POINT_STATE_SELECTED) {
			return COLOR_SELECTED;
		} else if (state == Constants.POINT_STATE_WRONG) {
			return COLOR_WRONG;
		}
		return COLOR_NORMAL;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float radius = cellSize() * 0.3f;
		// 连线
		if (!path.isEmpty()) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(radius / 4);
			// One colour for all lines, taken from the first point; every point on the path shares
			// the same state.
			paint.setColor(colorOf(pointStates[path.get(0)]));
			for (int i = 1; i < path.size(); i++) {
				canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)),
						centerX(path.get(i)), centerY(path.get(i)), paint);
			}
			if (touching) {
				int last = path.get(path.size() - 1);
				canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
			}
		}
		// 九个点
		paint.setStyle(Paint.Style.FILL);
		// Dots are drawn after the lines so they cover the line ends.
		for (int i = 0; i < 9; i++) {
			paint.setColor(colorOf(pointStates[i]));
			canvas.drawCircle(centerX(i), centerY(i), radius, paint);
		}
	}
}
