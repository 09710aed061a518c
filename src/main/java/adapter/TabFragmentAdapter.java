/*
 * Adds nothing to FragmentAdapter except a constructor that takes an ArrayList of Fragments.
 */
package adapter;

import java.util.ArrayList;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 产品页各标签的Fragment适配器, 同FragmentAdapter
 */
public class TabFragmentAdapter extends FragmentAdapter {

	public TabFragmentAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm, list);
	}
}
