/*
 * Shows the user's sent suggestions in a pull-to-refresh list backed by the shared Wconstants.arrl
 * list, and posts each new suggestion to the server. Sending puts the text at the front of that
 * list and refreshes the adapter at once. ThreadRun then posts it on a worker thread, and the
 * UI-thread handler rebuilds the adapter when the reply's result is "1". The list keeps the local
 * entry whatever the reply says. The refresh and load-more gestures only stop their indicators
 * after a second and fetch nothing.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.Logics;
import Tools.ToastUtil;

import adapter.SuggestionFeedbackAdapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.SuggestF;

import com.example.norvatro01.R;
import com.melvelia.common.listview.XListView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.Wconstants;

public class SuggestionFeedback extends FragmentActivity implements
		XListView.IXListViewListener {
	private EditText contentET;
	private XListView mListView;
	private SuggestionFeedbackAdapter mAdapter;
	private ImageView breakImg;
	private TextView sendTV;
	private SharePreferenceUtil sp;

	/**
	 * Written by the send click and read by the worker thread that the click starts. Clearing the
	 * edit box afterwards leaves this field unchanged.
	 */
	private String content;

	private SuggestF suggestf = new SuggestF();

	/**
	 * Bound to the main looper because the activity is built on the main thread. On success it
	 * makes a new adapter over the same Wconstants.arrl list, which already holds the sent text.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			String result = null;
			if (jsonObject == null) {
				ToastUtil.showDebug2(SuggestionFeedback.this, "网络连接失败，获取不到信息");
			} else {
				// result is read before the other two keys. A reply missing "data" or "timestamp"
				// therefore still keeps its result once the exception is caught.
				try {
					result = jsonObject.getString("result");
					jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("feedback_log", "------------222222------");
				if (msg.what == 1) {
					if ("1".equals(result)) {
						Log.e("feedback_log", "------------4444------");
						mAdapter = new SuggestionFeedbackAdapter(
								SuggestionFeedback.this, Wconstants.arrl);
						mListView.setAdapter(mAdapter);
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Keeps the keyboard hidden when the screen opens, so the list is visible first.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.suggestion_feedback);
		sp = new SharePreferenceUtil(SuggestionFeedback.this, "uid");
		mListView = (XListView) findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		contentET = (EditText) findViewById(R.id.contentET);
		breakImg = (ImageView) findViewById(R.id.breakImg);
		sendTV = (TextView) findViewById(R.id.sendTV);

		// 进入页面只显示已发送的建议, 不提交空内容
		mAdapter = new SuggestionFeedbackAdapter(SuggestionFeedback.this, Wconstants.arrl);
		mListView.setAdapter(mAdapter);

		sendTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				content = contentET.getText().toString();
				// Rejects text that is empty, the literal "null" or "[]" with a short toast, and
				// sends nothing.
				if (content.equals("") || content.equals("null")
						|| content == null || content.equals("[]")) {
					Toast.makeText(SuggestionFeedback.this, "亲，请留下您的宝贵建议", Toast.LENGTH_SHORT)
							.show();
				} else {
					// Index 0 puts the newest suggestion at the top. Because the list is static,
					// the entry is still there when this screen is created again in the same
					// process.
					Wconstants.arrl.add(0, content);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					mListView.invalidate();
					// ThreadRun reads the content field, not the edit box, so clearing the box on
					// the next line does not change what is posted.
					ThreadRun();
					contentET.setText("");
					hintKbTwo();
				}
			}
		});
		breakImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Builds a JSON body of content and the member id from sp. It puts what et.Jso returns for
	 * "Public/suggest" and that body into the "msg" form field and posts it to
	 * Wconstants.BMF_URL_BASE. The parsed reply goes to handler with what set to 1.
	 */
	public void ThreadRun(String... params) {
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = new JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				String post = "Public/suggest";
				try {
					data.put("content", content);
					data.put("member_id", sp.getId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				map.put("msg", et.Jso(post, data));
				Log.i("feedback_log", et.Jso(post, data));
				String jsonStr = Logics.httpPost(url, map);
				Log.i("feedback_log", jsonStr);
				msg.what = 1;
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				Log.e("feedback_log", dt.Jso(jsonStr));
				handler.sendMessage(msg);
			}
		}.start();
	}

	/* 关闭输入法 */
	private void hintKbTwo() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method is active and a focused view has a window
		// token. HIDE_NOT_ALWAYS leaves open a keyboard that the user opened explicitly.
		if (imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(SuggestionFeedback.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onRefresh() {
		// The pull gesture starts no request. After 1000 ms it stops both the refresh and
		// load-more indicators and stamps the header with Wconstants.NOW_TIME.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(Wconstants.NOW_TIME);
			}

		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// Same as onRefresh, so a pull-up also ends after one second without loading anything.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(Wconstants.NOW_TIME);
			}

		}, 1000);
	}
}
