package com.belvinex.activity;

import Tools.JSONObjectTool;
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

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;

import start.UIHpler;
import start.Wconstants;

/**
 * Message list screen. Pull-to-refresh is enabled but onRefresh is empty, and load-more is
 * disabled.
 */
public class MessageActivity extends Activity implements
		XListView.IXListViewListener {

	private ImageView mBreakImg;

	private XListView mListView;

	private MessageAdapter mAdapter;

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

	}

	/**
	 * params[0] is the member id, sent to route "User/msg". The reply reaches handler with what =
	 * 1, or a null obj if it could not be parsed.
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
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);

			};
		}.start();
	}

	// 更新界面异步事件
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = null;
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(MessageActivity.this, "网络连接失败，获取不到信息");
			} else {
				try {
					result = jsonObject.getString("result");
					jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On result "1" this screen closes, opening home first when IS_LOOK is false. On
				// "1000" only a toast is shown.
				if (msg.what == 1) {
					if (result.equals("1")) {
						ToastUtil.showDebug2(MessageActivity.this, "登录成功");
						if (Wconstants.IS_LOOK) {
							Log.i("AppLog", "---------------是否关闭1");

							if (ProductIntroduceActivity.instance == null) {
								Log.e("AppLog", "111111111111111111111111");
							} else {
								Log.e("AppLog",
										"222222222222222222222222222");
							}

							finish();
						} else {
							UIHpler.onHomel(MessageActivity.this);

							Log.i("AppLog", "---------------是否关闭");

							finish();
						}
					}
					if (result.equals("1000")) {
						Toast.makeText(MessageActivity.this, "错误", 1).show();

					}
				}
			}
		}
	};

	/**
	 * The refresh gesture triggers no request here.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	public class ViewHolder {
		ImageView mItemMessageImg;
		TextView mItemMessageNameTV;
		TextView mItemMessageContextTV;
	}

	public class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count is fixed at ten regardless of any data. getItem and getItemId return null
			// and 0 for every position.
			return 10;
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
			// Rows are inflated with a null parent and nothing is bound to their views.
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

			return convertView;
		}

	}

}
