/*
 * Binds HomeAB entries to rows showing a title and an image loaded through ShowImgs; tapping the
 * image opens that entry's product via UIHpler.onProductIntroduce. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bean.HomeAB;

import com.example.norvatro01.R;

import img.ShowImgs;

import java.util.List;

import start.UIHpler;

public class HomePhotourAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<HomeAB> mList;
	private ShowImgs showImgs;
	
	/**
	 * mList stays null with this constructor, so getCount throws NullPointerException.
	 */
	public HomePhotourAdapter(Context context) {
		this.mContext = context;
		mLayoutInflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * The list is held by reference, not copied.
	 */
	public HomePhotourAdapter(Context context, List<HomeAB> list) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.home_photour_adapter, null);
			viewHolder.picurlImg = (ImageView) convertView.findViewById(R.id.picurlImg);
			viewHolder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
			
			convertView.setTag(viewHolder);
		}
		else {
			// A recycled row reuses its holder, so every field below must be set on each bind or
			// data from another position would show.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.titleTV.setText(mList.get(position).getTitle());
		
		// A new ShowImgs is built per bind and kept in one field, so only the latest instance
		// stays referenced.
		showImgs = new ShowImgs(mContext);
		showImgs.setImgsUrl2(mList.get(position).getPicurl(), viewHolder.picurlImg);
		
		// The listener is replaced on each bind and captures the final position, so a recycled
		// view opens the product of its current row.
		viewHolder.picurlImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				System.out.println("--nidaye" + mList.get(position).getProduct_id());
				
				UIHpler.onProductIntroduce(mContext, mList.get(position).getProduct_id());
			}
		});
		
		return convertView;
	}


	public final class ViewHolder {
		public ImageView picurlImg;
		public TextView titleTV;
	}
}
