/*
 * Shows a paged, pull-to-refresh list of the member's products, requested with state "3".
 * onCreateView asks for page 1, onRefresh resets to page 1 and onLoadMore asks for the next page.
 * Each request posts on its own thread and returns through the main-thread handler. On result "1",
 * the handler passes the data to getData, which fills MyFinancialMessageList and builds a new
 * adapter. The adapter reads rows from that shared list by position and computes rate and earning
 * figures for display and for the detail screen.
 */
package fragment;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.MyFinancialDao;

import com.example.norvatro01.R;
import com.melvelia.common.listview.XListView;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

/**
 * 申购中投资清单
 */
public class  FinancialList2Fragment extends  Fragment implements XListView.IXListViewListener {
	private AllFinancialAdpater mAdapter;
	private XListView mListView;
	/**
	 * Set by onLoadMore and applied by getData. It starts at 0, so the first page opens at the
	 * top.
	 */
	private int stop_position;
	private SharePreferenceUtil spId;
	/**
	 * Set to 1 on create and on refresh, and incremented by onLoadMore. getData reads it to decide
	 * whether to clear the rows.
	 */
	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.product2_fragment_listview, container, false);
		spId = new SharePreferenceUtil(getActivity(), "uid");

		mListView = (XListView) view.findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		page = 1;

		Log.e("lihua", "ID:" + spId.getId());

		// Sends member_id, the state "3" and the page number as strings.
		ThreadRun(1, spId.getId(), "3", page + "");

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its activity. getActivity() is then
			// null, so the reply is dropped before any toast or view work.
			if (getActivity() == null) {
				return;
			}
			org.json.JSONObject jsonObject = (org.json.JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(getActivity(), "网络连接失败，获取不到信息");
			} else {
				// Both strings start as "". A missing "result" key leaves result empty, which
				// takes the error-toast branch below.
				String result = "", data = "";

				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 1:
					// Only result "1" reaches getData. Any other value, including "" from a
					// missing key, shows the error toast.
					if (result.equals("1")) {
						getData(data);
					} else {
						Toast.makeText(getActivity(), "数据报错", Toast.LENGTH_LONG)
								.show();
					}
					break;
				}
			}
		}
	};

	public void ThreadRun(int flag, String... params) {
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<String, String>();
				org.json.JSONObject jo = new org.json.JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				String prot = "";

				switch (flag) {
				case 1:
					prot = "Product/myProduct";
					try {
						jo.put("member_id", params[0]);
						jo.put("state", params[1]);
						jo.put("page", params[2]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("msg", et.Jso(prot, jo));
					jsonStr = Logics.httpPost(url, map);
					Log.e("lihua", jsonStr);
					msg.what = 1;
					break;
				}
				Log.e("lihua", dt.Jso(jsonStr));
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);
			};
		}.start();
	}

	ArrayList<MyFinancialDao> MyFinancialMessageList = new ArrayList<MyFinancialDao>();

	/**
	 * Page 1 replaces the rows; later pages are added after them. On empty data the old rows stay,
	 * but the adapter is still rebuilt.
	 */
	public void getData(String data) {
		if (data.equals("") || data.equals("null") || data == null
				|| data.equals("[]")) {
			Toast.makeText(getActivity(),"没有数据啦",Toast.LENGTH_LONG).show();
		} else {
			JSONArray ja = JsonUtils.getJSONArray(data);
			if (page == 1) {
				// Rows are cleared only for page 1, so later pages add to them. For example, page
				// 2 with 10 rows after 10 rows gives 20.
				MyFinancialMessageList.clear();
			}
			for (int i = 0; i < ja.length(); i++) {
				MyFinancialDao mMyFinancialDao = new MyFinancialDao();
				// A row is added only after all eight keys are read. A missing key throws, and
				// only that row is skipped.
				try {
					mMyFinancialDao.setMember_id(ja.getJSONObject(i)
							.getString("member_id"));
					mMyFinancialDao.setProduct_id(ja.getJSONObject(i)
							.getString("product_id"));
					mMyFinancialDao.setMoney(ja.getJSONObject(i).getString(
							"money"));
					mMyFinancialDao.setName(ja.getJSONObject(i).getString(
							"name"));
					mMyFinancialDao.setReturnrate(ja.getJSONObject(i)
							.getString("returnrate"));
					mMyFinancialDao
							.setDay_income(ja.getJSONObject(i).getString(
									"day_income"));
					mMyFinancialDao.setEnddate(ja.getJSONObject(i).getString(
							"enddate"));
					mMyFinancialDao.setDay(ja.getJSONObject(i)
							.getString("day"));

					MyFinancialMessageList.add(mMyFinancialDao);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("zhaolei", "1111111111111111111"
				+ MyFinancialMessageList.size());
		// A new adapter is set on every reply, and setSelection moves back to stop_position,
		// because setAdapter resets the scroll.
		mAdapter = new AllFinancialAdpater();
		mListView.setAdapter(mAdapter);
		mListView.setSelection(stop_position);
	}

	@Override
	public void onRefresh() {
		// The work runs 1000 ms later, on the main thread, through a Handler created here.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The list is emptied and shown empty at once. The page-1 reply then refills it
				// through getData.
				MyFinancialMessageList.clear();
				mAdapter = new AllFinancialAdpater();
				page = 1;
				ThreadRun(1, spId.getId(), "3", page + "");

				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// The refresh header is stopped as soon as the request starts, not when the reply
				// comes in.
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(Wconstants.NOW_TIME);
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				page++;
				ThreadRun(1, spId.getId(), "3", page + "");
				// The position taken here, before setAdapter scrolls back to the top, is applied
				// when getData rebuilds the adapter for the reply.
				stop_position = mListView.getFirstVisiblePosition() + 1;
				mAdapter = new AllFinancialAdpater();
				mListView.setAdapter(mAdapter);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(Wconstants.NOW_TIME);
			}
		}, 1000);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Sets the support Fragment's private mChildFragmentManager field to null on this
			// instance, looked up by name through reflection. If the field does not exist or
			// cannot be set, a RuntimeException is thrown from onDetach.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	// 申购中的适配器
	public class AllFinancialAdpater extends BaseAdapter {
		@Override
		public int getCount() {
			return MyFinancialMessageList.size();
		}

		/**
		 * getItem and getItemId are not used by this list. getView reads MyFinancialMessageList
		 * directly by position.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.financial_list_adapter, null);
				viewHolder.mAllLayout = (LinearLayout) convertView
						.findViewById(R.id.allLayout);
				viewHolder.mFinancialNameTV = (TextView) convertView
						.findViewById(R.id.financial_name_textview);
				viewHolder.mFinancialMoneyTV = (TextView) convertView
						.findViewById(R.id.financial_money_textview);
				viewHolder.mFinancialEarningTV = (TextView) convertView
						.findViewById(R.id.financial_earning_textview);
				viewHolder.mFinancialRateTV = (TextView) convertView
						.findViewById(R.id.financial_rate_textview);
				viewHolder.mWanEarningTV = (TextView) convertView
						.findViewById(R.id.wan_earning_textview);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			MyFinancialMessageList.get(position).getProduct_id();

			// Percent format multiplies by 100 and keeps at most three decimals, so 0.0725 is
			// shown as "7.25%".
			final NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMaximumFractionDigits(3);
			// Money and rate arrive as strings. A value that is not a number throws
			// NumberFormatException here, while the row is being drawn.
			Float money = new Float(MyFinancialMessageList.get(position)
					.getMoney());

			// Money is rounded half-up to 5 decimals through BigDecimal and then turned back into
			// a float.
			BigDecimal bd = new BigDecimal(money.floatValue());
			float financilMoney = bd.setScale(5, BigDecimal.ROUND_HALF_UP)
					.floatValue();

			Float rate = new Float(MyFinancialMessageList.get(position)
					.getReturnrate());

			BigDecimal bd2 = new BigDecimal(rate.floatValue());
			// The earnings use the rate as the server sent it, the same value the shown percent
			// uses.
			float financilRate = bd2.floatValue();

			// With money 10000 and rate 0.0725, daily earning is 10000 × 0.0725 / 365 ≈ 1.99. This
			// value is passed only to the detail screen.
			final float financilEarning = financilMoney * financilRate / 365;
			// The earning per 10000 is 10000 × rate / 365. With rate 0.0725 this is about 1.986,
			// shown as "1.99".
			final float wanEarning = (10000 * financilRate) / 365;

			// "###.00" keeps two decimals but drops a leading zero, so 0.5 prints as ".50". d2
			// uses the same pattern and is final so the click listener can use it.
			DecimalFormat df = new DecimalFormat("###.00");
			final DecimalFormat d2 = new DecimalFormat("###.00");

			viewHolder.mFinancialNameTV
					.setText(MyFinancialMessageList.get(position).getName());

			viewHolder.mFinancialMoneyTV.setText("持有 "
					+ MyFinancialMessageList.get(position).getMoney() + "元");
			viewHolder.mFinancialEarningTV.setText("日收+ "
					+ MyFinancialMessageList.get(position).getDay_income());
			viewHolder.mFinancialRateTV.setText("年化 "
					+ nf.format((new Float(MyFinancialMessageList.get(position).getReturnrate()))));
			viewHolder.mWanEarningTV.setText("万元收益 "
					+ df.format(wanEarning));
			
			// A new listener is set on every bind and captures this row's position. It passes the
			// name, acceptance, formatted daily earning, money, percent rate, end date and day to
			// the detail screen.
			viewHolder.mAllLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHpler.onFinadetail(getActivity(),
							MyFinancialMessageList.get(position).getName(),
							MyFinancialMessageList.get(position).getAcceptance(),
							d2.format(financilEarning),
							MyFinancialMessageList.get(position).getMoney(),
							nf.format(new Float(MyFinancialMessageList.get(position).getReturnrate())),
							MyFinancialMessageList.get(position).getEnddate(),
							MyFinancialMessageList.get(position).getDay());
				}
			});
			return convertView;
		}

	}

	/**
	 * Static and stored as the row view's tag, holding the six views looked up when a row is
	 * inflated.
	 */
	public static class ViewHolder {
		private LinearLayout mAllLayout;
		private TextView mFinancialNameTV, mFinancialMoneyTV,
				mFinancialEarningTV, mFinancialRateTV, mWanEarningTV;
	}

}
