/*
 * Shows a numbered glossary of terms. onCreate loads two parallel string-array resources, one of
 * terms and one of explanations, and an inner BaseAdapter turns each index into one row of the
 * list. The screen reuses the fund_account layout with a new title, and its back image finishes
 * the activity.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.norvatro01.R;

public class NounExplanationActivity extends Activity implements
		View.OnClickListener {
	// 名词解释数组
	private String[] noun_arrays;
	// 名词解释简介数组
	private String[] explain_arrays;

	private TextView mTitleTV;
	private ImageView mBreakImg; // 返回
	private NounExplanationAdapter mAdapter;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_account);

		Resources res = getResources();
		noun_arrays = res.getStringArray(R.array.noun_arrays);
		explain_arrays = res.getStringArray(R.array.explain_arrays);

		mTitleTV = (TextView) findViewById(R.id.title_textview);
		mTitleTV.setText("名词解释");
		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new NounExplanationAdapter();
		mListView.setAdapter(mAdapter);

		mBreakImg.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.breakImg:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created fresh for each row and never stored with setTag, so it only groups the three lookups
	 * inside getView.
	 */
	public class ViewHolder {
		private TextView mNounTV;
		private TextView mExplanationTV;
		private TextView mNumberTV;

	}

	public class NounExplanationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count comes from explain_arrays, so noun_arrays must have at least as many
			// entries, or getView indexes past its end.
			return explain_arrays.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are built straight from the arrays by position, so no item object or id is
			// provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView. Because the parent is
			// null, the item root's own layout parameters are not applied.
			View view = LayoutInflater.from(NounExplanationActivity.this)
					.inflate(R.layout.noun_explanation_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.mNounTV = (TextView) view
					.findViewById(R.id.noun_textview);
			viewHolder.mExplanationTV = (TextView) view
					.findViewById(R.id.explanation_textview);
			viewHolder.mNumberTV = (TextView) view
					.findViewById(R.id.number_textview);

			viewHolder.mExplanationTV.setText(explain_arrays[position]);
			viewHolder.mNounTV.setText(noun_arrays[position]);
			// Evaluated left to right as (position + 1) + "", so position 0 shows "1" and not
			// "01".
			viewHolder.mNumberTV.setText(position + 1 + "");

			return view;
		}

	}
}
