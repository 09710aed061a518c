/*
 * Lists a member's top-ups into the saving pot for a chosen time range. onViewCreated starts one
 * query at once; afterwards the user picks a start and an end day through date dialogs and presses
 * OK, which shows a progress dialog, empties the list and runs the query again. ThreadRun sends
 * the Trade/deposit_query request on a background thread, handler receives the parsed reply on the
 * main thread, and getData rebuilds topupMessageList, the list that TopupAdapter reads row by row.
 * Pulling to refresh only resets the list header and fetches nothing.
 */
package fragment;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.MyProgressdialog;
import Tools.ToastUtil;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.TopUpMessgeDao;

import com.example.norvatro01.R;
import com.melvelia.common.listview.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.Wconstants;

import widget.DoubleDatePickerDialog;

public class TopUpListFragment extends Fragment implements XListView.IXListViewListener, View.OnClickListener{

	private XListView mListView;
	private TopupAdapter mAdapter;
	private TextView trading_et1;
	private TextView trading_et2;
	private Dialog dialog;
	private Button btn;
	private String date1,date2;
	private SharePreferenceUtil spId;
	/**
	 * Filled only by getData and read by TopupAdapter; each rebuild clears it first, so after a
	 * reply it holds only that reply's rows.
	 */
	ArrayList<TopUpMessgeDao> topupMessageList=new ArrayList<TopUpMessgeDao>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trading_listview, container, false);
		spId = new SharePreferenceUtil(getActivity(), "uid");
		Log.e("dengweiqiang", "-----------shenmegui----------");
		mListView = (XListView) view.findViewById(R.id.listview);
		trading_et1 = (TextView) view.findViewById(R.id.trading_et1);
		trading_et2 = (TextView) view.findViewById(R.id.trading_et2);
		btn = (Button) view.findViewById(R.id.trading_ok);
		btn.setOnClickListener(this);
		trading_et1.setOnClickListener(this);
		trading_et2.setOnClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		return view;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.e("dengweiqiang", "ID:"+spId.getId());
		// The first query runs as soon as the view exists, with the member id and a fixed start
		// and end time in the same 14-digit form that the OK button builds.
		ThreadRun(1,spId.getId(),"20160201000000","20160301000000");
	}
	/**
	 * For flag 1, params must be the member id, the start time and the end time, in that order;
	 * the reply goes back to handler as a Message rather than touching views from this thread.
	 */
	public void ThreadRun(final int flag, final String ... params) {
		new Thread() {

			@Override
			public void run() {
				/* 实例对象 */
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();

				/* 实例变量 */
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = new JSONObject();

				/* 接口公共参数 */
				String url = Wconstants.BMF_URL_BASE;

				/* 本地公共配置 */
				switch (flag) {
				case 1:
					String prot = "Trade/deposit_query";
					try {
						data.put("member_id", params[0]);
						data.put("start_time", params[1]);
						data.put("end_time", params[2]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The route name and JSON body go through EncryptionText together and are
					// posted as the single form field msg to the shared base URL; the reply goes
					// through DecodeText before it is parsed.
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("dengweiqiang", jsonStr);
					msg.what = 1;
					break;
				}
				Log.e("dengweiqiang", dt.Jso(jsonStr));
				
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	/**
	 * Both the failure-toast path and the case 1 path dismiss the progress dialog if it is
	 * showing, so the spinner started by the OK button closes once the reply is handled.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(getActivity(), "网络连接失败，获取不到信息");
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} else {
				String result = "";
				String data = "";
				try {
					// If one of these reads throws, result stays empty and case 1 falls into the
					// error branch.
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 1:
					if (result.equals("1")) {
						try {
							// data must be a non-empty JSON array; if it is an object or is
							// missing, getJSONArray throws, the exception is caught and the list
							// keeps its current rows.
							if (((jsonObject
									.getJSONArray("data").length()) > 0) && (jsonObject
									.getJSONArray("data") !=null )) {
								getData(data);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						
					} else {
						// Any result other than 1 is treated as an error whose text sits under mes
						// inside data; it is shown as a long toast when that text parses.
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							if (jsonData != null) {
								Toast.makeText(getActivity(), jsonData.getString("mes"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;
				
				
				}
			}
		}
	};

	// 解析数据
		public void getData(String data) {
			// Empty text, the literal null and an empty array are all treated as no rows: a toast
			// says so and the list is left as it was, though the adapter is still replaced below.
			if (!data.equals("") && !data.equals("null") && data != null
					&& !data.equals("[]")) {
				JSONArray jsonArray = JsonUtils.getJSONArray(data);
				
				// Cleared before parsing, so a new reply replaces the rows from the last query
				// rather than adding to them.
				topupMessageList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					TopUpMessgeDao mTopUpMessgeDao = new TopUpMessgeDao();
					try {
						// getString throws when a key is absent, so a record missing any of money,
						// order_id, state or time is skipped whole; an empty value only leaves
						// that field unset.
						if (!jsonArray.getJSONObject(i).getString("money")
								.equals("")) {
							mTopUpMessgeDao.setMoney(jsonArray.getJSONObject(i)
									.getString("money"));
						}
						if (!jsonArray.getJSONObject(i).getString("order_id").equals("")) {
							mTopUpMessgeDao.setOrder_id(jsonArray.getJSONObject(i).getString("order_id"));
						}
						if (!jsonArray.getJSONObject(i).getString("state").equals("")) {
							mTopUpMessgeDao.setState(jsonArray.getJSONObject(i).getString("state"));
						}
						if (!jsonArray.getJSONObject(i).getString("time")
								.equals("")) {
							mTopUpMessgeDao.setTime(jsonArray.getJSONObject(i)
									.getString("time"));
						}
						topupMessageList.add(mTopUpMessgeDao);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Toast.makeText(getActivity(), "没有数据啦", Toast.LENGTH_LONG).show();
			}
			mAdapter = new TopupAdapter();
			mListView.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
		}

	@Override
	public void onRefresh() {
		// Only ends the refresh animation after 1000 ms and updates the shown refresh time; no
		// request is made, so pulling does not reload the records.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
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
			// Uses reflection to set the support Fragment's private mChildFragmentManager to null
			// once detached; if that field does not exist in the library in use, detaching fails
			// with a RuntimeException.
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

	public class TopupAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return topupMessageList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return topupMessageList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			ViewHolder viewHolder;
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = LayoutInflater.from(getActivity()).inflate(
						R.layout.trading_card_adapter, null);
				viewHolder.mItemTypeImg = (ImageView) contentView.findViewById(R.id.typeImg);
				viewHolder.mItemNameTV = (TextView) contentView.findViewById(R.id.nameTV);
				viewHolder.mItemMonyTV = (TextView)contentView.findViewById(R.id.monyTV);
				viewHolder.mItemTimeTV=(TextView)contentView.findViewById(R.id.timeTV);
				viewHolder.mItemTypeTV = (TextView) contentView.findViewById(R.id.type_textview);
				contentView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) contentView.getTag();
			}
			viewHolder.mItemMonyTV.setText("+" + topupMessageList.get(position).getMoney());
			String time = topupMessageList.get(position).getTime();
			// Each time string needs at least 12 characters for these cuts: characters 0-3, 4-5
			// and 6-7 become the date joined by dashes, and 8-9, 10-11 and the rest become the
			// time joined by colons.
			if ((!time.equals("")) && (time.length() > 1)) {
				String mTime = time.substring(0, 4) + "-"
						+ time.substring(4, 6) + "-" + time.substring(6, 8)
						+ " " + time.substring(8, 10) + ":"
						+ time.substring(10, 12) + ":"
						+ time.substring(12, time.length());
				viewHolder.mItemTimeTV.setText(mTime);
			}
			// Icon, title and status text are the same on every row; only the amount, shown with a
			// leading plus, and the time come from the record.
			viewHolder.mItemTypeImg.setImageResource(R.drawable.icon_chongzhi);
			viewHolder.mItemNameTV.setText("向存钱罐充值");
			viewHolder.mItemTypeTV.setText("支付成功");
			return contentView;
		}
		
	}
	private static class ViewHolder {
		ImageView mItemTypeImg;
		TextView mItemNameTV;
		TextView mItemMonyTV;
		TextView mItemTimeTV;
		TextView mItemTypeTV;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// 开始日期
		case R.id.trading_et1:
			Calendar c = Calendar.getInstance();
			new DoubleDatePickerDialog(getActivity(),
					0, new DoubleDatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker startDatePicker,
						int startYear, int startMonthOfYear,
						int startDayOfMonth, DatePicker endDatePicker,
						int endYear, int endMonthOfYear, int endDayOfMonth) {
					String year = String.valueOf(startYear);
					// The picker's month is zero-based, so one is added; month and day are then
					// padded to two digits, so month index 2 and day 7 give 03 and 07, and the
					// result is an 8-character yyyyMMdd string.
					String month = String.valueOf(startMonthOfYear + 1);
					String day = String.valueOf(startDayOfMonth);
					if (month.length() == 1) {
						month = "0" + month;
					}
					if (day.length() == 1) {
						day = "0" + day;
					}
					date1 = year + month + day;
					trading_et1.setText(date1);
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH) , c.get(Calendar.DAY_OF_MONTH) ).show();
			break;
		// 结束日期
		case R.id.trading_et2:
			Calendar c2 = Calendar.getInstance();
			new DoubleDatePickerDialog(getActivity(),
					0, new DoubleDatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker startDatePicker,
						int startYear, int startMonthOfYear,
						int startDayOfMonth, DatePicker endDatePicker,
						int endYear, int endMonthOfYear, int endDayOfMonth) {
					// Like the start dialog, this callback reads the start picker's year, month
					// and day and stores them as the end day in date2.
					String year = String.valueOf(startYear);
					String month = String.valueOf(startMonthOfYear + 1);
					String day = String.valueOf(startDayOfMonth);
					if (month.length() == 1) {
						month = "0" + month;
					}
					if (day.length() == 1) {
						day = "0" + day;
					}
					date2 = year + month + day;
					trading_et2.setText(date2);
				}
			}, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH),
			c2.get(Calendar.DAY_OF_MONTH), false).show();
			break;
		case R.id.trading_ok:
			// No query until both days are picked, each as an 8-digit yyyyMMdd.
			if ((trading_et2.getText().toString().equals(""))
					|| (trading_et1.getText().toString().equals(""))
					|| (trading_et2.getText().toString().length() != 8)
					|| (trading_et1.getText().toString().length() != 8)) {

			} else {
				dialog = MyProgressdialog.dialog(getActivity(), "更新中......");
				
				dialog.show();
				// Empties the shown rows right away, so the old range is not displayed while the
				// new query runs.
				if (topupMessageList != null &&topupMessageList.size() > 0) {
					topupMessageList.clear();
					mAdapter.notifyDataSetChanged();
				}
				// Appending six zeros turns each picked day into the same 14-digit form as the
				// first load; date1 and date2 are set together with the text views, so they match
				// what was checked above.
				ThreadRun(1, spId.getId(),
						date1+"000000", date2+"000000");
			}
			break;
		}
	}

}
