/*
 * Subclasses the support-library FragmentTabHost with only its two constructors, adding no
 * behaviour.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 底部导航用的FragmentTabHost, 功能来自support包的FragmentTabHost.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

	public FragmentTabHost(Context context) {
		super(context);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
