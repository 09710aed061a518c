/*
 * Lists question-and-answer pairs from two string-array resources under a fixed title, with a back
 * button. onCreate loads both arrays before attaching the adapter, because the inner adapter reads
 * them for each row. Row n shows its 1-based number, answer_arrays[n] and ask_arrays[n].
 */
package com.belvinex.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.norvatro01.R;

public class FundAccountActivity extends Activity implements OnClickListener{
	/**
	 * answer_arrays sets the row count; ask_arrays needs at least as many entries, or getView
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private String [] answer_arrays;
	private String [] ask_arrays;
	private FundAccountAdapter mAdapter;
	private TextView mTitleTV;
	private ImageView mBreakImg;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_account);
		Resources res = getResources();
		answer_arrays = res.getStringArray(R.array.answer_arrays);
		ask_arrays = res.getStringArray(R.array.ask_arrays);
		mTitleTV=(TextView) findViewById(R.id.title_textview);
		mBreakImg=(ImageView) findViewById(R.id.breakImg);
		mListView=(ListView) findViewById(R.id.listview);
		mTitleTV.setText("资金账户");
		mAdapter=new FundAccountAdapter();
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
	 * Holds one row's three text views; a new one is built on each getView call and is not stored
	 * on the row view.
	 */
	public class ViewHolder{
		private TextView mDaTV;
		private TextView mNumberTV;
		private TextView mWenTV;
	}
	public class FundAccountAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return answer_arrays.length;
		}
		/**
		 * getItem returns null and getItemId returns 0 for every position, so rows can't be looked
		 * up through the adapter; getView reads the arrays directly.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and the passed convertView is overwritten, so
			// recycled views are never reused. Example: position 0 shows the number "1".
			ViewHolder viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(FundAccountActivity.this).inflate(R.layout.fund_account_item, null);
			viewHolder.mDaTV=(TextView) convertView.findViewById(R.id.da_text);
			viewHolder.mNumberTV=(TextView) convertView.findViewById(R.id.number_text);
			viewHolder.mWenTV=(TextView) convertView.findViewById(R.id.wen_text);
			viewHolder.mDaTV.setText(answer_arrays[position]);
			viewHolder.mNumberTV.setText((position+1)+"");
			viewHolder.mWenTV.setText(ask_arrays[position]);
			return convertView;
		}
		
	}
	
}
