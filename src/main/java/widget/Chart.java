/*
 * Draws a fixed chart on a white background: a gray grid box from (30,30) to (310,300) with axis
 * labels, then two translucent filled shapes whose corner points are hard-coded. onDraw clears the
 * canvas and calls drawAxis, which ends by calling drawLine, so the fills are painted over the
 * grid. Every draw call uses one shared Paint, and each method sets its color, stroke width or
 * style before drawing, so settings left by one step carry into the next. onMeasure asks for
 * enough room for the grid when the parent does not fix the size.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class Chart extends View {
	/**
	 * Created in initPaint from both constructors, so it is set before any drawing happens.
	 */
	private Paint mPaint;
	
	public Chart(Context context) {
		super(context);
		initPaint();
	}
	
	public Chart(Context context,AttributeSet attrs){
		super(context, attrs);
		initPaint();
	}

	/**
	 * Anti-aliasing is the only setting that stays fixed; the drawing methods set color, stroke
	 * width and style each time they run.
	 */
	void initPaint(){
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}
	
	public void drawAxis(Canvas canvas){
		mPaint.setColor(Color.rgb(204, 204, 204));
		mPaint.setStrokeWidth(2);
		// Thick lines at y=30, 165 and 300 plus verticals at x=30 and 310 form the frame and its
		// center line, since 165 is halfway between 30 and 300.
		canvas.drawLine(30, 30, 310, 30, mPaint);
		canvas.drawLine(30, 165, 310, 165, mPaint);
		canvas.drawLine(30, 300, 310, 300, mPaint);
		canvas.drawLine(30, 30, 30, 300, mPaint);
		canvas.drawLine(310, 30, 310, 300, mPaint);
		mPaint.setStrokeWidth(1);
		// Thin lines split each half again: (30+165)/2=97.5 and (165+300)/2=232.5.
		canvas.drawLine(30, 97.5f, 310, 97.5f, mPaint);
		canvas.drawLine(30, 232.5f, 310, 232.5f, mPaint);
		
		int i, x = 90, y = 250;
		// X labels 1 to 4 land at x=90, 150, 210 and 270, all at y=320, below the frame.
		for(i = 0;i < 4; i++){
			canvas.drawText(""+(i+1), x, 320, mPaint);
			x += 60;
		}
		// Y labels step up by 50 pixels as the value rises, so "50" is at y=250 and "250" at y=50,
		// drawn at x=0 to the left of the frame.
		for(i = 0;i < 5; i++){
			canvas.drawText(""+(i+1)*50, 0, y, mPaint);
			y -= 50;
		}
		
		// Called last so the filled shapes cover the grid beneath them.
		drawLine(canvas);
	}
	
	public void drawPoints(Canvas canvas){
		
	}
	
	public void drawLine(Canvas canvas){
		// FILL stays set on the shared paint after this method returns.
		mPaint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		
		// Both shapes start on the center line at y=165 and end on it at x=230; filling closes the
		// path, so this one hangs below the center line and the second rises above it.
		path.moveTo(30, 165);
		path.lineTo(30, 190);
		path.lineTo(50, 200);
		path.lineTo(70, 220);
		path.lineTo(170, 250);
		path.lineTo(230, 220);
		path.lineTo(230, 165);
		// Alpha 200 of 255 lets the grid show faintly through each fill.
		mPaint.setColor(Color.argb(200, 255, 128, 102));
		canvas.drawPath(path, mPaint);
		
		Path path2 = new Path();
		path2.moveTo(30, 165);
		path2.lineTo(30, 90);
		path2.lineTo(50, 85);
		path2.lineTo(70, 40);
		path2.lineTo(110, 50);
		path2.lineTo(230, 80);
		path2.lineTo(230, 165);
		mPaint.setColor(Color.argb(200, 72, 163, 255));
		canvas.drawPath(path2, mPaint);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Clearing first is needed because each onDraw repaints the whole view.
		canvas.drawColor(Color.WHITE);
		drawAxis(canvas);		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width, height;
		// EXACTLY means the parent fixed the size; otherwise the view asks for its content plus
		// padding, e.g. width 280+30=310 reaches the frame's right edge and height 300+30=330
		// covers the labels at y=320.
		if(widthSpecMode == MeasureSpec.EXACTLY){
			width = widthSpecSize;
		}else {
			width = 280 + 30 + getPaddingLeft() + getPaddingRight();
		}
		
		if(heightSpecMode == MeasureSpec.EXACTLY){
			height = heightSpecSize;
		}else {
			height = 300 + 30 + getPaddingTop() + getPaddingBottom();
		}
		
		setMeasuredDimension(width, height);
	}
}
