/*
 * Shows a member's withdrawal records in a pull-to-refresh list for a range of days chosen with
 * two date pickers. onCreateView runs one query at once over a fixed range, and the confirm button
 * runs it again with the picked days. ThreadRun sends an encrypted request on a background thread
 * and posts the decoded JSON to handler. The handler checks the result and passes the data to
 * getData, which refills topupMessageList and attaches a new WithdrawaAdapter. The adapter reads
 * that shared list directly, so every change to it must be followed by notifyDataSetChanged or a
 * new adapter.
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

public class WithdrawalListFragment extends Fragment implements
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Rows the adapter draws; getData clears and refills it, and the confirm button empties it
	 * before a new query.
	 */
	ArrayList<TopUpMessgeDao> topupMessageList = new ArrayList<TopUpMessgeDao>();
	private WithdrawaAdapter mAdapter;
	private XListView mListView;
	private TextView trading_et1, trading_et2;
	private Button btn;
	private Dialog dialog;
	private SharePreferenceUtil spId;
	/**
	 * Days picked as yyyyMMdd strings; the confirm button appends "000000" to make 14-digit query
	 * times.
	 */
	private String date1, date2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.trading_listview, container, false);

		// Preferences stored under "uid"; getId supplies the member_id sent with every query.
		spId = new SharePreferenceUtil(getActivity(), "uid");

		Log.e("zhangsan", "-----------shenmegui----------");
		mListView = (XListView) view.findViewById(R.id.listview);
		trading_et1 = (TextView) view.findViewById(R.id.trading_et1);
		trading_et2 = (TextView) view.findViewById(R.id.trading_et2);
		btn = (Button) view.findViewById(R.id.trading_ok);
		btn.setOnClickListener(this);
		trading_et1.setOnClickListener(this);
		trading_et2.setOnClickListener(this);

		// Only the pull-down gesture is enabled, and onRefresh just ends its animation, so pulling
		// never reloads data.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		// This first query runs with a fixed 14-digit range, before any day has been picked.
		ThreadRun(1, spId.getId(), "20160201000000", "20160301000000");

		return view;
	}

	/**
	 * For flag 1, params must be the member id, then the start time, then the end time. Any other
	 * flag sends nothing, leaving jsonStr empty and msg.what at 0, which the handler's switch
	 * ignores.
	 */
	public void ThreadRun(final int flag, final String... params) {
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = new JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				switch (flag) {
				case 1:
					String prot = "Trade/withdraw_query";
					try {
						data.put("member_id", params[0]);
						data.put("start_time", params[1]);
						data.put("end_time", params[2]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The whole request is one form field, "msg", holding the encrypted route plus
					// data; the reply is decrypted with dt.Jso before it is parsed.
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("zhangsan", jsonStr);
					msg.what = 1;
					break;

				}
				Log.e("zhangsan", dt.Jso(jsonStr));
				// The handler treats a null object here as a failed connection.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				// The Handler passes the parsed reply back to its own thread, where the views and
				// topupMessageList are changed.
				handler.sendMessage(msg);

			}

		}.start();

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment has left its activity; with no activity
			// there is no context for toasts or inflating, so the reply is dropped.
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
				// If "result" is missing, it stays "" and the reply falls into the error branch.
				// "timestamp" is fetched but never used.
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
					// Only "1" means success; any other value shows the server's "mes" text from
					// inside data, if data parses as an object.
					if (result.equals("1")) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						getData(data);
					} else {
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							if (jsonData != null) {
								Toast.makeText(getActivity(),
										jsonData.getString("mes"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					// Dismissing again here covers both branches, so the progress dialog never
					// stays up after a reply.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					break;

				}
			}

		};

	};

	/**
	 * Empty, "null" or "[]" data only shows a toast and leaves the list as it is. The confirm
	 * button has already cleared it, so that search shows no rows.
	 */
	public void getData(String data) {
		if (data != null && !data.equals("") && !data.equals("null")
				&& !data.equals("[]")) {
			JSONArray jsonArray = JsonUtils.getJSONArray(data);

			topupMessageList.clear();
			// An element missing any of the four keys throws and is skipped, while the rows before
			// and after it are still added.
			for (int i = 0; i < jsonArray.length(); i++) {
				TopUpMessgeDao mTopUpMessgeDao = new TopUpMessgeDao();
				try {
					mTopUpMessgeDao.setMoney(jsonArray.getJSONObject(i)
							.getString("money"));
					mTopUpMessgeDao.setOrder_id(jsonArray.getJSONObject(i)
							.getString("order_id"));
					mTopUpMessgeDao.setState(jsonArray.getJSONObject(i)
							.getString("state"));
					mTopUpMessgeDao.setTime(jsonArray.getJSONObject(i)
							.getString("time"));
					topupMessageList.add(mTopUpMessgeDao);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		} else {
			Toast.makeText(getActivity(), "没有数据啦", Toast.LENGTH_LONG).show();
		}
		Log.e("lisi", "1111111111111111111" + topupMessageList.size());
		// A new adapter is built every time instead of notifying the old one. It reads
		// topupMessageList, so it shows the result just built.
		mAdapter = new WithdrawaAdapter();
		mListView.setAdapter(mAdapter);

	}

	/**
	 * Reloads nothing: after 1000 ms it ends the header animation and stamps Wconstants.NOW_TIME
	 * as the refresh time.
	 */
	@Override
	public void onRefresh() {
		// 刷新动作会自动调用该方法
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 注意结束刷新事件
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// 更新刷新时间
				mListView.setRefreshTime(Wconstants.NOW_TIME);
			}
		}, 1000);

	}

	/**
	 * Same delayed stop as onRefresh; pull-to-load is turned off in onCreateView, so the list does
	 * not use this path.
	 */
	@Override
	public void onLoadMore() {
		// 触底加载动作会自动调用该方法
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 注意结束刷新事件
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// 更新刷新时间
				mListView.setRefreshTime(Wconstants.NOW_TIME);
			}
		}, 1000);

	}

	/**
	 * Sets the support Fragment's private mChildFragmentManager to null by reflection after
	 * detaching. If that field does not exist under this name, the RuntimeException thrown here
	 * ends the detach with a crash.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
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

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView mItemTypeImg;
		TextView mItemNameTV, mItemMonyTV, mItemTimeTV, mItemTypeTV;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.trading_et1:
			Calendar c = Calendar.getInstance();
			// Only the start date of each dialog is used and the end date is ignored. For example,
			// 2016, month index 0, day 5 gives month "1"→"01" and day "5"→"05", so date1 =
			// "20160105".
			new DoubleDatePickerDialog(getActivity(), 0,
					new DoubleDatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker startDatePicker,
								int startYear, int startMonthOfYear,
								int startDayOfMonth,
								DatePicker endDatePicker, int endYear,
								int endMonthOfYear, int endDayOfMonth) {

							String year1 = new StringBuilder().append(startYear)
									.toString();
							String month1 = new StringBuilder().append(
									startMonthOfYear + 1).toString();
							String day1 = new StringBuilder().append(
									startDayOfMonth).toString();

							if (month1.length() == 1) {
								month1 = "0" + month1;
							}

							if (day1.length() == 1) {
								day1 = "0" + day1;
							}

							date1 = new StringBuilder().append(year1)
									.append(month1).append(day1).toString();

							trading_et1.setText(date1);

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH)).show();

			break;
		case R.id.trading_et2:
			Calendar c2 = Calendar.getInstance();
			// The same formatting as the first picker, but the result goes to date2 and the second
			// text view.
			new DoubleDatePickerDialog(getActivity(), 0,
					new DoubleDatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker startDatePicker,
								int startYear, int startMonthOfYear,
								int startDayOfMonth,
								DatePicker endDatePicker, int endYear,
								int endMonthOfYear, int endDayOfMonth) {

							String year2 = new StringBuilder().append(startYear)
									.toString();
							String month2 = new StringBuilder().append(
									startMonthOfYear + 1).toString();
							String day2 = new StringBuilder().append(
									startDayOfMonth).toString();

							if (month2.length() == 1) {
								month2 = "0" + month2;
							}

							if (day2.length() == 1) {
								day2 = "0" + day2;
							}

							date2 = new StringBuilder().append(year2)
									.append(month2).append(day2).toString();

							trading_et2.setText(date2);

						}
					}, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH),
					c2.get(Calendar.DAY_OF_MONTH), false).show();
			break;
		case R.id.trading_ok:
			// No query until both days are picked, each as an 8-digit yyyyMMdd.
			if (trading_et2.getText().toString().equals("")
					|| trading_et1.getText().toString().equals("")
					|| trading_et2.getText().toString().length() != 8
					|| trading_et1.getText().toString().length() != 8) {
				break;
			}
			// The progress dialog stays up until the handler dismisses it when the reply arrives.
			dialog = MyProgressdialog.dialog(getActivity(), "更新中......");
			dialog.show();
			// Clears old rows while the new query runs. mAdapter cannot be null here, since rows
			// exist only after getData has made an adapter.
			if (topupMessageList != null && topupMessageList.size() > 0) {
				topupMessageList.clear();
				mAdapter.notifyDataSetChanged();
			}
			// For example, date1 "20160105" becomes "20160105000000", so the range runs from
			// midnight of the first day to midnight of the second.
			ThreadRun(1, spId.getId(), date1 + "000000", date2 + "000000");

			break;

		}
	}

	/**
	 * Reads topupMessageList directly, so the list must only change on the UI thread, followed by
	 * notifyDataSetChanged.
	 */
	public class WithdrawaAdapter extends BaseAdapter {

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
			ViewHolder viewHolder = null;
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = LayoutInflater.from(getActivity()).inflate(
						R.layout.trading_card_adapter, null);
				viewHolder.mItemTypeImg = (ImageView) contentView
						.findViewById(R.id.typeImg);
				viewHolder.mItemNameTV = (TextView) contentView
						.findViewById(R.id.nameTV);
				viewHolder.mItemMonyTV = (TextView) contentView
						.findViewById(R.id.monyTV);
				viewHolder.mItemTimeTV = (TextView) contentView
						.findViewById(R.id.timeTV);
				viewHolder.mItemTypeTV = (TextView) contentView
						.findViewById(R.id.type_textview);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			// Amounts are shown negative, with "-" put before the server's money string.
			viewHolder.mItemMonyTV.setText("-"
					+ topupMessageList.get(position).getMoney());
			String time = topupMessageList.get(position).getTime();
			// time is read as yyyyMMddHHmmss plus any trailing digits. For example,
			// "20160105134501" becomes "2016-01-05 13:45:01".
			if (!time.equals("") && time.length() > 1) {
				String mTime = time.substring(0, 4) + "-"
						+ time.substring(4, 6) + "-" + time.substring(6, 8)
						+ " " + time.substring(8, 10) + ":"
						+ time.substring(10, 12) + ":"
						+ time.substring(12, time.length());
				viewHolder.mItemTimeTV.setText(mTime);
			}
			// Icon and both labels are fixed for every row; the record's state field is not shown.
			viewHolder.mItemTypeImg.setImageResource(R.drawable.icon_tixian);
			viewHolder.mItemNameTV.setText("向银行卡提现");
			viewHolder.mItemTypeTV.setText("提现成功");
			return contentView;
		}

	}

}
