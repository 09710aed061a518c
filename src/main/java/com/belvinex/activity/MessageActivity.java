/*
 * Shows the stored member's messages. It posts "User/msg" with the member id from the "uid"
 * preferences on a worker thread. The decoded reply is passed to handler on the main thread. On
 * result "1", handler replaces mMessages with the reply's data array and tells the adapter to
 * redraw. Pull-to-refresh repeats the same request.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.norvatro01.R;
import com.melvelia.common.listview.XListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.Wconstants;

/**
 * Message list screen: User/msg for the stored member on open and on pull-to-refresh; load-more
 * is disabled.
 */
public class MessageActivity extends Activity implements
		XListView.IXListViewListener {

	private ImageView mBreakImg;

	private XListView mListView;

	private MessageAdapter mAdapter;

	/**
	 * Starts empty, so the list shows no rows until the first reply. Each reply replaces the
	 * array; rows are not appended.
	 */
	private JSONArray mMessages = new JSONArray();

	private SharePreferenceUtil sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);

		mBreakImg = (ImageView) findViewById(R.id.breakImg);
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);

		mAdapter = new MessageAdapter();
		mListView.setAdapter(mAdapter);

		mBreakImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		sp = new SharePreferenceUtil(this, "uid");
		// This is the id that LoginActivity.getData saved. If login never happened, whatever getId
		// returns is sent as member_id.
		ThreadRun(sp.getId());
	}

	/**
	 * params[0] is the member id; both callers pass sp.getId().
	 */
	public void ThreadRun(final String... params) {
		new Thread() {
			public void run() {
				super.run();
				EncryptionText et = new EncryptionText();
				String prot = "User/msg";
				Message msg = new Message();
				HashMap<String, String> map = new HashMap<String, String>();
				String url = Wconstants.BMF_URL_BASE;
				// 传入相应的参数
				JSONObject data = new JSONObject();

				try {
					data.put("member_id", params[0]);

				} catch (Exception e) {
					e.printStackTrace();
				}
				et.Jso(prot, data);
				map.put("msg", et.Jso(prot, data));
				String jsonStr = Logics.httpPost(url, map);
				msg.what = 1;
				DecodeText dt = new DecodeText();
				Log.e("AppLog", dt.Jso(jsonStr));
				// If the reply cannot be parsed into JSON, obj is null and the handler shows the
				// network-failure toast.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);

			};
		}.start();
	}

	// 更新界面异步事件
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fields are read in order: result, data, then timestamp. A missing later key
			// still leaves the earlier ones set.
			String result = null;
			String data = null;
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(MessageActivity.this, "网络连接失败，获取不到信息");
			} else {
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On result "1" the rows show the messages; on "1000" only a toast is shown.
				if (msg.what == 1) {
					if (result.equals("1")) {
						// A data value that is not an array yields null. The fallback keeps
						// getCount from dereferencing null and clears the rows.
						mMessages = JsonUtils.getJSONArray(data);
						if (mMessages == null) {
							mMessages = new JSONArray();
						}
						// The adapter reads the mMessages field directly, so reassigning it and
						// notifying is enough to redraw.
						mAdapter.notifyDataSetChanged();
					}
					if (result.equals("1000")) {
						Toast.makeText(MessageActivity.this, "错误", Toast.LENGTH_LONG).show();

					}
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		ThreadRun(sp.getId());
		// stopRefresh runs right after the thread starts, so the refresh indicator closes before
		// the reply arrives. The rows update later through the handler.
		mListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * Holds the three row views found in message_adaper; it is stored as the row's tag.
	 */
	public class ViewHolder {
		ImageView mItemMessageImg;
		TextView mItemMessageNameTV;
		TextView mItemMessageContextTV;
	}

	public class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// getItem and getItemId return null and 0 for every position.
			return mMessages.length();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// mViewHolder is always null at this check, so the passed-in convertView is ignored.
			// Rows are inflated with a null parent; each shows its message's title and content.
			ViewHolder mViewHolder = null;
			// 每次都重新创建条目视图
			if (mViewHolder == null) {
				mViewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.message_adaper, null);

				mViewHolder.mItemMessageImg = (ImageView) convertView
						.findViewById(R.id.message_img);

				mViewHolder.mItemMessageNameTV = (TextView) convertView
						.findViewById(R.id.message_name_textview);
				mViewHolder.mItemMessageContextTV = (TextView) convertView
						.findViewById(R.id.message_context_textview);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// The position maps directly to the array index. The row shows "title" and "content",
			// and optString gives "" for a missing key.
			JSONObject item = mMessages.optJSONObject(position);
			mViewHolder.mItemMessageNameTV.setText(item.optString("title"));
			mViewHolder.mItemMessageContextTV.setText(item.optString("content"));
			return convertView;
		}

	}

}
