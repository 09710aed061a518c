/*
 * Shows a list of strings as feedback rows, each with the text and two date labels. Rows are
 * recycled through a ViewHolder tag, and both dates are today's date as yyyy-MM-dd at bind time,
 * not a date stored with the entry.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.norvatro01.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SuggestionFeedbackAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<String> mList = new ArrayList<String>();

	/**
	 * mList starts as an empty ArrayList here, so no rows appear.
	 */
	public SuggestionFeedbackAdapter(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * The caller's list is kept by reference, so changes to it show after notifyDataSetChanged.
	 */
	public SuggestionFeedbackAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		this.mList = list;
		mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.suggestion_feedback_adapter, null);
			viewHolder.contentTV = (TextView) convertView.findViewById(R.id.contentTV);
			viewHolder.mytime = (TextView) convertView.findViewById(R.id.mytime);
			viewHolder.wmtime = (TextView) convertView.findViewById(R.id.wmtime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.contentTV.setText(mList.get(position));
		Date date = new Date();
		// The pattern uses the default locale and device time zone, so a row bound just after
		// midnight shows the new day; the SuppressLint annotation covers the locale warning.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println(dateFormat.format(date));
		String time = dateFormat.format(date);
		viewHolder.mytime.setText(time);
		// mytime and wmtime get the same string, so the two labels never differ.
		viewHolder.wmtime.setText(time);
		return convertView;
	}

	public final class ViewHolder {
		public TextView contentTV;
		public TextView mytime;
		public TextView wmtime;
	}
}
