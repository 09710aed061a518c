/*
 * Sets a gesture password by asking for the same pattern twice. firstPattern holds the first
 * accepted drawing; a matching second drawing is saved through sp.setFun and the screen closes,
 * while a mismatch clears firstPattern and starts over. A pattern string shorter than four
 * characters is rejected at either step without changing the stage.
 */
package fun.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.norvatro01.R;

import fun.widget.GestureLockView;

import safety.SharePreferenceUtil;

/**
 * 设置手势密码: 绘制两次相同的图案(至少4个点)后存入 "uid" 的 fun。
 */
public class GestureEditActivity extends Activity implements GestureLockView.OnPatternListener {

	private ImageView breakImg;
	private TextView hintTV;
	private GestureLockView lockView;
	private SharePreferenceUtil sp;
	// 第一次绘制的图案, 为 null 时等待第一次绘制
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_edit);
		sp = new SharePreferenceUtil(this, "uid");
		breakImg = (ImageView) findViewById(R.id.breakImg);
		hintTV = (TextView) findViewById(R.id.gesture_hint);
		lockView = (GestureLockView) findViewById(R.id.gesture_lock_view);
		lockView.setOnPatternListener(this);
		breakImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onPatternComplete(String pattern) {
		// A short second attempt keeps the first pattern, so the user only redraws the
		// confirmation.
		if (pattern.length() < 4) {
			Toast.makeText(this, "至少连接4个点，请重新绘制", Toast.LENGTH_SHORT).show();
			lockView.clear();
			return;
		}
		if (firstPattern == null) {
			firstPattern = pattern;
			hintTV.setText("请再次绘制解锁图案");
			// The lock view is cleared after each step so the next drawing starts empty.
			lockView.clear();
		} else if (firstPattern.equals(pattern)) {
			sp.setFun(pattern);
			Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			// 两次不一致, 重新开始
			Toast.makeText(this, "两次绘制的图案不一致，请重新设置", Toast.LENGTH_SHORT).show();
			firstPattern = null;
			hintTV.setText("绘制解锁图案");
			lockView.clear();
		}
	}
}
