/*
 * Verifies a drawn unlock pattern: the activity listens to its GestureLockView and, on each finger
 * lift, compares the pattern string with the one stored in the "uid" preferences, opening
 * HomeActivity on a match and marking the drawn points as wrong otherwise.
 */
package fun.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.belvinex.activity.HomeActivity;
import com.example.norvatro01.R;

import fun.widget.GestureLockView;

import safety.SharePreferenceUtil;

/**
 * 手势密码验证: 图案与 "uid" 的 fun 相同则进入首页, 否则提示重试。
 */
public class GestureVerifyActivity extends Activity implements GestureLockView.OnPatternListener {

	private TextView hintTV;
	private GestureLockView lockView;
	private SharePreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gesture_verify);
		sp = new SharePreferenceUtil(this, "uid");
		hintTV = (TextView) findViewById(R.id.gesture_hint);
		lockView = (GestureLockView) findViewById(R.id.gesture_lock_view);
		lockView.setOnPatternListener(this);
	}

	@Override
	public void onPatternComplete(String pattern) {
		if (pattern.equals(sp.getFun())) {
			startActivity(new Intent(this, HomeActivity.class));
			// Finishing removes the lock screen from the back stack, so Back from the home page
			// cannot return to it.
			finish();
		} else {
			lockView.showWrong(pattern);
			hintTV.setText("密码错误，请重试");
		}
	}
}
