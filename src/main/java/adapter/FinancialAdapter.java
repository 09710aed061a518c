/*
 * Supplies exactly three identical rows, each inflated fresh from financial_list_adapter with no
 * view recycling, whose click opens product "10002" through UIHpler.onProductIntroduce.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.example.norvatro01.R;

import start.UIHpler;

public class FinancialAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mAllLayout;
	

	public FinancialAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	
	
	@Override
	public int getCount() {
		// The count is fixed and getItem returns null, so the rows carry no data of their own.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
			convertView = mLayoutInflater.inflate(R.layout.financial_list_adapter, null);
			// mAllLayout is a field overwritten on each call; the listener is attached right
			// after, so each row still gets its own.
			mAllLayout = (LinearLayout) convertView.findViewById(R.id.allLayout);
			
		mAllLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHpler.onProductIntroduce(mContext, "10002");
				
				
			}
		});
			
		return convertView;
	}
	
}
