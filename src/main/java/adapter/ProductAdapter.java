/*
 * Renders ProductIndex entries as product cards: name, optional introduction, acceptance, return
 * rate as a percentage, term, minimum purchase, a round progress bar for the bought share and a
 * buy button styled by sell-out state. Tapping the card opens the product introduction; tapping
 * the buy button checks the stored id and remark from SharePreferenceUtil and routes to login,
 * certification or the purchase screen. Rows are recycled through a ViewHolder tag.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.ProductIndex;

import com.example.norvatro01.R;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import safety.SharePreferenceUtil;

import start.UIHpler;

import widget.RoundProgressBar;

public class ProductAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<ProductIndex> mList = new ArrayList<ProductIndex>();

	/**
	 * Scratch values shared by all rows and rewritten on every getView call.
	 */
	private float returnratefloat,progressfloat;
	/**
	 * Recreated with the name "uid" on every getView; the buy listeners read this field when
	 * tapped, so they use the instance from the latest bind.
	 */
	private SharePreferenceUtil sp;

	/**
	 * mList starts as an empty ArrayList, so this adapter shows no rows.
	 */
	public ProductAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(this.mContext);
	}

	public ProductAdapter(Context context, List<ProductIndex> list) {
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
		sp = new SharePreferenceUtil(mContext, "uid");
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.product_list_adapter, null);
			viewHolder.mAllLayout = (LinearLayout) convertView
					.findViewById(R.id.alllayout);
			viewHolder.introduction = (TextView) convertView.findViewById(R.id.introduction);
			viewHolder.mBuy = (TextView) convertView.findViewById(R.id.buyTV);
			viewHolder.poductName = (TextView) convertView.findViewById(R.id.productname);
			viewHolder.acceptance = (TextView) convertView.findViewById(R.id.acceptance);
			viewHolder.returnrate = (TextView) convertView.findViewById(R.id.returnrate);
			viewHolder.day = (TextView) convertView.findViewById(R.id.day);
			viewHolder.lowpurchase = (TextView) convertView.findViewById(R.id.lowpurchase);
			viewHolder.mRRoundProgressBar = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// getReturnrate is a fraction in string form; the percent format multiplies by 100 and
		// keeps up to three decimals, e.g. "0.0825" shows as 8.25%. A non-numeric string throws
		// NumberFormatException.
		returnratefloat = new Float(mList.get(position).getReturnrate());
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMaximumFractionDigits(3);
		Log.e("ProductAdapter", "收益率2：" + nf.format(returnratefloat));
		progressfloat = new Float(mList.get(position).getBuyrate());

		// iBuyrate is only logged; the progress bar uses progressfloat.
		int iBuyrate = (int) (Float.parseFloat(mList.get(position).getBuyrate())*100);
		Log.e("ProductAdapter", iBuyrate + "  :..................购买率");
		Log.e("ProductAdapter", Float.parseFloat(mList.get(position).getBuyrate()) * 100 + "  :购买率");
		
		// The buy rate fraction is scaled to whole percent and truncated, e.g. 0.456 gives 45.
		viewHolder.mRRoundProgressBar.setProgress((int) (progressfloat*100));

		viewHolder.poductName.setText(mList.get(position).getName());
		// An empty introduction hides the view; the other branch must set VISIBLE again because a
		// recycled row may have been hidden. A null introduction throws here.
		if(mList.get(position).getIntroduction().equals("")) {
			viewHolder.introduction.setVisibility(View.GONE);
		}
		else {
			viewHolder.introduction.setVisibility(View.VISIBLE);
			viewHolder.introduction.setText(mList.get(position).getIntroduction());
		}
		viewHolder.acceptance.setText(mList.get(position).getAcceptance());
		viewHolder.returnrate.setText(nf.format(returnratefloat));
		viewHolder.day.setText(mList.get(position).getDay());
		viewHolder.lowpurchase.setText(mList.get(position).getLowpurchase()+"元起购");

		viewHolder.mAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHpler.onProductIntroduce(mContext, mList.get(position).getId());
			}
		});

		// Is_down "0" gets the white buy-now style and "1" the gray sold-out style; any other
		// value leaves the button as a recycled row last styled it.
		if("0".equals(mList.get(position).getIs_down())){
			viewHolder.mBuy.setText("立即抢购");
			viewHolder.mBuy.setTextColor(Color.WHITE);
			viewHolder.mBuy.setBackgroundResource(R.drawable.ljqg_btn);
		}else if("1".equals(mList.get(position).getIs_down())){
			viewHolder.mBuy.setText("已抢购完");
			viewHolder.mBuy.setTextColor(Color.GRAY);
			viewHolder.mBuy.setBackgroundResource(R.drawable.ljqg_btn_gray);
		}


		viewHolder.mBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty stored id sends the user to login; a remark of "0" opens certification,
				// which casts mContext to Activity and so needs an Activity context.
				if (!sp.getId().equals("")) {
					if( sp.getremark().equals("0")){
						UIHpler.onNameAfetyCertification((Activity) mContext);
					}
					else{

						// Only is_down "0" opens the purchase screen, passing the row's day, name,
						// id, return rate, minimum purchase, end and due dates; "1" shows a
						// sold-out toast and other values do nothing.
						if( mList.get(position).getIs_down().equals("0")){
						UIHpler.onBuyProduct(mContext, mList.get(position).getDay(), mList.get(position).getName(), mList.get(position).getId(), mList.get(position).getReturnrate(), mList.get(position).getLowpurchase(), mList.get(position).getEnddate(),mList.get(position).getDuedate());
						} else if(mList.get(position).getIs_down().equals("1")){
							Toast.makeText(mContext, "该产品已经被抢完", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					UIHpler.onLogin(mContext);
				}
			}
		});


		return convertView;
	}

	public final class ViewHolder {
		public TextView poductName;
		public TextView introduction;
		public TextView acceptance;
		public TextView returnrate;
		public TextView day;
		public TextView lowpurchase;
		public LinearLayout mAllLayout;
		public TextView mBuy;
		public RoundProgressBar mRRoundProgressBar;
	}

}
