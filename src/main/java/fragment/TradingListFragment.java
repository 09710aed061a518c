/*
 * Shows a member's trade records for a chosen date range. A background thread posts an encrypted
 * query, decrypts the reply and hands the parsed JSON to the handler on the UI side. The handler
 * passes the record array to getData, which fills TradingMessageList and installs a new
 * TradingAdapter. The two date fields and the confirm button rebuild the range and rerun the same
 * query. Pull-to-refresh only closes its indicator and does not fetch anything.
 */
package fragment;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.MyProgressdialog;
import Tools.ToastUtil;

import android.annotation.SuppressLint;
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

import bean.TradingMessgeDao;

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

@SuppressLint({ "HandlerLeak", "NewApi", "ValidFragment" })
public class TradingListFragment extends Fragment implements
		XListView.IXListViewListener,View.OnClickListener {

	private TextView trading_et1, trading_et2;
	private Button btn;
	private SharePreferenceUtil spId;
	private XListView mListView;
	private TradingAdapter mAdapter;
	private Dialog dialog;
	// Days picked in onClick, each as an 8-digit yyyyMMdd string; the confirm button appends
	// "000000" to each to form the query range.
	private String date1,date2;
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.trading_listview, container, false);
		spId=new SharePreferenceUtil(getActivity(), "uid");
		Log.e("trading", "-----------shenmegui----------");
		mListView = (XListView) view.findViewById(R.id.listview);
		trading_et1=(TextView) view.findViewById(R.id.trading_et1);
		trading_et2=(TextView) view.findViewById(R.id.trading_et2);
		btn=(Button) view.findViewById(R.id.trading_ok);
		btn.setOnClickListener(this);
		trading_et1.setOnClickListener(this);
		trading_et2.setOnClickListener(this);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true); // 设置下拉刷新
		mListView.setXListViewListener(this); // 添加监听
		return view;
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load runs as soon as the view exists, before any date is picked. It uses the
		// stored member id and a fixed range in the same 14-digit yyyyMMddHHmmss form.
		ThreadRun(1,spId.getId(),"20160201000000","20160301000000");
	}
	/***
	 * 开启线程
	 * @param flag
	 *            标记
	 * @param params
	 */
	public void ThreadRun(final int flag, final String... params) {
		// The HTTP call runs off the UI thread. Its only way back is handler.sendMessage, so the
		// UI is touched only in handleMessage.
		new Thread() {
			@Override
			public void run() {
				EncryptionText et=new EncryptionText();
				DecodeText dt=new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = new JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				switch (flag) {
				case 1:
					// The route name and the JSON body are combined and encrypted by et.Jso. The
					// result is sent as the single form field "msg" to the base URL.
					String prot="Trade/trade_query";
					try {
						data.put("member_id", params[0]);
						data.put("start_time", params[1]);
						data.put("end_time", params[2]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("msg",et.Jso(prot,data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("trading",jsonStr);
					msg.what = 1;
					break;
				}
				// The reply is decrypted and parsed even when flag matched no case. In that case
				// jsonStr stays "", and msg.what stays 0, so the handler's default branch ignores
				// the message.
				Log.e("trading",dt.Jso(jsonStr));
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);

			}
		}.start();
	}
	/***
	 * 接收线程
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its activity; there is then no
			// context for toasts or dialogs.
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
				// If any key is missing, result stays "" and the code takes the failure branch,
				// which reads "mes" from data.
				try {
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
							// getJSONArray throws when "data" is not an array. The catch then
							// skips getData, but the dialog below is still dismissed.
							if (jsonObject.getJSONArray("data")
									.length() > 0) {
								getData(data);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					} else {
						// On failure the server's "data" is read as an object, and its "mes" text
						// is shown as a long toast.
						JSONObject jsonData = JsonUtils
								.getJsonObject(data);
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

				default:
					break;
				}
			}
		}
	};

	// Shared by getData, which fills it, the confirm button, which clears it, and TradingAdapter,
	// which reads it. All three run on the UI thread.
	ArrayList<TradingMessgeDao> TradingMessageList=new ArrayList<TradingMessgeDao>() ;
	/***
	 * 解析JSON
	 */
	public void getData(String data) {
		JSONArray jsonArray;
		// An empty or "null" payload only shows a toast. The list is not cleared here, so the
		// adapter set below shows whatever rows remain.
		if(data==null||data.equals("")||data.equals("null")||data.equals("[]")){
			Toast.makeText(getActivity(), "没有数据啦", Toast.LENGTH_LONG).show();
		}else{
			jsonArray = JsonUtils.getJSONArray(data);
			TradingMessageList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				TradingMessgeDao mTradingMessgeDao=new TradingMessgeDao();
				// A record missing any of the five fields throws and is skipped by the catch, so
				// the other records are still added.
				try {
					mTradingMessgeDao.setMoney(jsonArray.getJSONObject(i).getString("money"));
					mTradingMessgeDao.setOrder_id(jsonArray.getJSONObject(i).getString("order_id"));
					mTradingMessgeDao.setState(jsonArray.getJSONObject(i).getString("state"));
					mTradingMessgeDao.setTime(jsonArray.getJSONObject(i).getString("time"));
					mTradingMessgeDao.setComment(jsonArray.getJSONObject(i).getString("comment"));
					TradingMessageList.add(mTradingMessgeDao);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// A fresh adapter is set on every call instead of notifying the old one. This also makes
		// mAdapter non-null whenever the list has rows.
		mAdapter= new TradingAdapter();
		mListView.setAdapter(mAdapter);
	}
	/***
	 * ListView下滑刷新
	 */
	@Override
	public void onRefresh() {
		// Stops the refresh indicator after 1000 ms without starting a query; a new query comes
		// only from the confirm button.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh(); // 停止刷新
				mListView.stopLoadMore();// 停止加载
				mListView.setRefreshTime(Wconstants.NOW_TIME);// 设置刷新时间
			}
		}, 1000);
	}
	/***
	 * ListView触底加载
	 */
	@Override
	public void onLoadMore() {
		// Same timed reset as onRefresh; pull-load is disabled in onCreateView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh(); // 停止刷新
				mListView.stopLoadMore();// 停止加载
				mListView.setRefreshTime(Wconstants.NOW_TIME);// 设置刷新时间
			}
		}, 1000);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Uses reflection to set the support Fragment's private mChildFragmentManager field to
		// null after detach. If that field is missing or not writable, the failure is rethrown as
		// a RuntimeException.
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
	/***
	 * 日期筛选
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.trading_et1:
			
			Calendar c = Calendar.getInstance();
			new DoubleDatePickerDialog(getActivity(), 0, new DoubleDatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker startDatePicker, int startYear,
			int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker,
			int endYear, int endMonthOfYear, int endDayOfMonth) {
					// Only the start picker's values are used. The month arrives zero-based, so
					// startYear 2016, startMonthOfYear 2 and startDayOfMonth 5 become "2016",
					// "03", "05", which join to "20160305".
					String year=new StringBuilder().append(startYear).toString();
					String month=new StringBuilder().append((startMonthOfYear + 1)).toString();
					String day=new StringBuilder().append(startDayOfMonth).toString();
					if(month.length()==1){
						month="0"+month;
					}
					if(day.length()==1){
						day="0"+day;
					}
					date1=new StringBuilder().append(year)
					.append(month)
					.append(day).toString();
					trading_et1.setText(date1);
				}
			}
			, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			
			break;
		case R.id.trading_et2:
			Calendar c2 = Calendar.getInstance();
			new DoubleDatePickerDialog(getActivity(), 0, new DoubleDatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker startDatePicker, int startYear,
			int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker,
			int endYear, int endMonthOfYear, int endDayOfMonth) {
					// Same conversion as the first field, but the result goes to date2, the end of
					// the range.
					String year=new StringBuilder().append(startYear).toString();
					String month=new StringBuilder().append((startMonthOfYear + 1)).toString();
					String day=new StringBuilder().append(startDayOfMonth).toString();
					if(month.length()==1){
						month="0"+month;
					}
					if(day.length()==1){
						day="0"+day;
					}
					date2=new StringBuilder().append(year)
					.append(month)
					.append(day).toString();
					trading_et2.setText(date2);
				}
			}
			, c2.get(Calendar.YEAR), c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH),false).show();
			
			break;
		case R.id.trading_ok:
			// No query until both days are picked, each as an 8-digit yyyyMMdd.
			if(trading_et2.getText().toString().equals("")||trading_et1.getText().toString().equals("")||trading_et2.getText().toString().length()!=8||trading_et1.getText().toString().length()!=8){
				
			}else{
				// The dialog shown here is dismissed by the handler on every reply path, including
				// a network failure.
				dialog=MyProgressdialog.dialog(getActivity(), "更新中......");
				dialog.show();
				// A non-empty list means getData has already run, so mAdapter is set. Clearing
				// first empties the screen while the new query runs.
				if(TradingMessageList!=null&&TradingMessageList.size()>0){
					TradingMessageList.clear();
					mAdapter.notifyDataSetChanged();
				}
				// For example, date1 "20160305" becomes the start "20160305000000". The end value
				// is the first second of the chosen end day.
				ThreadRun(1,spId.getId(),date1+"000000",date2+"000000");
			}
			break;
		}
	}
	// Each row reads TradingMessageList directly by position; getItem and getItemId carry no data.
	public class TradingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return TradingMessageList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			ViewHolder viewHolder;
			// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (contentView == null) {
				viewHolder = new ViewHolder();
				contentView = LayoutInflater.from(getActivity()).inflate(
						R.layout.trading_card_adapter, null);
				// 绑定相应控件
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
			// 前两个字为交易类型
			String tradingType = TradingMessageList.get(position).getComment().substring(0, 2);
			TradingMessageList.get(position).getComment().substring(2, TradingMessageList.get(position).getComment().length());
			/********* JSONtime ************/
			String time = TradingMessageList.get(position).getTime();
			if(!time.equals("")&&time.length()>1){
				// Reformats a yyyyMMddHHmmss time such as "20160215093045" into "2016-02-15
				// 09:30:45". The seconds part takes everything after index 12.
				String mTime=new StringBuilder().append(time
					.substring(0, 4)).append("-")
					.append(time.substring(4, 6)).append("-")
					.append(time.substring(6, 8)).append(" ")
					.append(time.substring(8, 10)).append(":")
					.append(time.substring(10, 12)).append(":")
					.append(time.substring(12, time.length())).toString();
				viewHolder.mItemTimeTV.setText(mTime);
			}
		
			// Purchases show the amount with "-", and redemptions below show it with "+".
			if ("购入".equals(tradingType)) {// 购买
				viewHolder.mItemTypeImg
						.setImageResource(R.drawable.icon_goumai);
			viewHolder.mItemMonyTV.setText("-" + TradingMessageList.get(position).getMoney() );
			}
			if ("赎回".equals(tradingType)) {// 赎回
				viewHolder.mItemTypeImg.setImageResource(R.drawable.icon_shuhui);
			viewHolder.mItemMonyTV.setText("+" + TradingMessageList.get(position).getMoney());
			}
			viewHolder.mItemNameTV.setText(TradingMessageList.get(position).getComment());
			
			viewHolder.mItemTypeTV.setText(tradingType+"成功");
			return contentView;
		}
	}

	// Holds one row's views so that recycled rows skip the lookups in getView.
	private static class ViewHolder {
		TextView mItemNameTV;// 名称
		TextView mItemMonyTV;// 金额
		TextView mItemTimeTV;// 时间
		ImageView mItemTypeImg;// 类型
		TextView mItemTypeTV;// 类型
	}

}
