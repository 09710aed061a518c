/*
 * A TextView that makes itself its own click listener from every constructor, so each tap shows a
 * long toast with fixed text.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class MyTestView extends TextView implements View.OnClickListener{
	public MyTestView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		test();
	}

	public MyTestView(Context context, AttributeSet attrs) {
		super(context, attrs);
		test();
	}

	public MyTestView(Context context) {
		super(context);
		test();
	}

	public void test(){
		setOnClickListener(this);
	}
	
	@Override
	public void onClick(View arg0) {
		// Uses the view's own context, so no extra reference is needed.
		Toast.makeText(getContext(), "asddasd", Toast.LENGTH_LONG).show();
	}
}
