/*
 * Clips an ImageView's drawing to the largest circle centred in the view.
 */
package img;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形ImageView: 把图片裁剪成圆形显示(如头像).
 */
public class CircleImageView extends ImageView {
	private Path path = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Nothing at all is drawn when there is no drawable or the view has no size yet.
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		// 以控件中心为圆心, 短边的一半为半径
		path.reset();
		// A 200×100 view gives centre (100, 50) and radius 50.
		path.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving and restoring limits the clip to this image's drawing.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
