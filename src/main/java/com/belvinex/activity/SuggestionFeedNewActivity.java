/*
 * Lets the user type feedback and post it to the server, then closes the screen once the server
 * accepts it. A click on the send view copies the edit box into the content field and starts
 * ThreadRun. ThreadRun builds a JSON body from that text and the stored member id, posts it on a
 * worker thread and hands the parsed reply to the handler. The handler runs on the UI thread,
 * shows a toast when there is no reply, and finishes the activity when the reply's result is "1".
 * The back button simply finishes.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.norvatro01.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.Wconstants;

public class SuggestionFeedNewActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout mBackButton;
	private TextView mBackTitle, mBackConfirm;
	private ImageView mPicBackImg, mConfirmImg;
	private TextView mConfirmButton;
	private EditText mContentET;
	private TextView mSendTV;
	private SharePreferenceUtil sp;

	/**
	 * The send click writes this field and the worker thread in ThreadRun reads it. The thread is
	 * started after the write, so it sees the new text.
	 */
	private String content = "";
	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on that thread
	 * and may show toasts and call finish.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			String result = null;
			Log.e("feedback_log", "------------2222222------");
			if (jsonObject == null) {
				ToastUtil.showDebug2(SuggestionFeedNewActivity.this,
						"网络连接失败，获取不到信息");
				Log.e("feedback_log", "------------33333------");
			} else {
				// result is read first. A reply such as {"result":"1"} with no "data" key still
				// keeps result as "1" when the next getString throws and the exception is caught
				// here.
				try {
					result = jsonObject.getString("result");
					jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("feedback_log", "------------4444------");
				// ThreadRun always sets what to 1. Any result other than "1", including a null
				// one, leaves the screen open with no message.
				if (msg.what == 1) {
					Log.e("feedback_log", "------------566665------");
					if ("1".equals(result)) {
						Log.e("feedback_log", "------------55555555555555------");
						Toast.makeText(SuggestionFeedNewActivity.this, "提交成功", Toast.LENGTH_LONG)
								.show();
						finish();
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complaint);
		sp = new SharePreferenceUtil(SuggestionFeedNewActivity.this, "uid");
		setBackView();
		mContentET = (EditText) findViewById(R.id.content_edittext);
		mSendTV = (TextView) findViewById(R.id.send_textview);
		mContentET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Warns on each change that leaves more than 100 characters, so typing the 101st
				// and then the 102nd character shows two toasts. The text itself is left as typed.
				if (arg0.length() > 100) {
					Toast.makeText(SuggestionFeedNewActivity.this,
							"最多输入100个字符......", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		mSendTV.setOnClickListener(this);
	}

	/**
	 * Sets up the title bar with its title and back arrow, and makes only the back area clickable.
	 */
	private void setBackView() {
		mBackButton = (RelativeLayout) findViewById(R.id.button_back);
		mBackTitle = (TextView) findViewById(R.id.button_title);
		mPicBackImg = (ImageView) findViewById(R.id.pic_back);
		mBackConfirm = (TextView) findViewById(R.id.button_confirm);
		mConfirmImg = (ImageView) findViewById(R.id.image_confirm);
		mBackTitle.setText("意见反馈");
		mPicBackImg.setImageResource(R.drawable.back_arrow);
		mConfirmButton = (TextView) findViewById(R.id.button_confirm);
		mBackButton.setOnClickListener(this);
	}

	/**
	 * Runs on a new thread so the post does not run on the UI thread. The "msg" form field carries
	 * what et.Jso returns for the path "Public/suggest" and the JSON body, posted to
	 * Wconstants.BMF_URL_BASE.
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
				Log.e("feedback_log", "------------7777------");
				map.put("msg", et.Jso(post, data));
				Log.i("feedback_log", et.Jso(post, data));
				Log.e("feedback_log", "------------88885------");
				String jsonStr = Logics.httpPost(url, map);
				Log.i("feedback_log", jsonStr);
				Log.i("feedback_log", "------------999999-----");
				msg.what = 1;
				// The reply passes through dt.Jso and JSONObjectTool. A null result here makes the
				// handler show its network-failure toast.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				Log.e("feedback_log", dt.Jso(jsonStr));
				Log.i("feedback_log", "------------11111------");
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.send_textview:
			// Rejects text that is empty, the literal "null" or "[]". Otherwise it sends the text
			// and clears the box, which does not change the copy already held in content.
			this.content = mContentET.getText().toString();
			if (content.equals("") || content.equals("null") || content == null
					|| content.equals("[]")) {
				Toast.makeText(this, "反馈意见不能为空", Toast.LENGTH_LONG).show();
			} else {
				ThreadRun();
				mContentET.setText("");
			}
			break;
		case R.id.button_back:
			finish();
			break;
		default:
			break;
		}
	}

}
