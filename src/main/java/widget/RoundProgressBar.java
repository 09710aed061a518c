/*
 * Draws a grey ring, a red arc from the top whose sweep is progress percent of a full turn, and
 * the percent text centred inside.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条: 灰色圆环上用红色圆弧表示进度(百分比), 中间显示百分比文字.
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	// 当前进度, 满值为100
	private int progress;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置进度(百分比), 并重绘
	 */
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float roundWidth = 4 * density; // 圆环宽度
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Insets by half the stroke so the ring stays inside the view: a 100×100 view at density 2
		// gives 50 − 4 = 46.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		if (radius <= 0) {
			return;
		}

		// 背景圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(Color.parseColor("#dddddd"));
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度圆弧, 从顶部顺时针
		paint.setColor(Color.parseColor("#e84a3c"));
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at −90°, the top; progress 25 sweeps 90° clockwise.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);

		// 中间的百分比文字
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		paint.setColor(Color.parseColor("#333333"));
		// Text size scales with the ring: 0.6 × radius.
		paint.setTextSize(radius * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Shifting the baseline by half of ascent plus descent centres the glyphs vertically on
		// cy.
		canvas.drawText(progress + "%", cx, cy - (fm.ascent + fm.descent) / 2, paint);
	}
}
