/*
 * Collects a real name and an ID number and submits them as a real-name verification for the
 * stored member. Tapping next with both fields non-empty calls ThreadRun, which posts
 * "User/realName" off the main thread and delivers the decoded reply to handler with what = 1. On
 * result "1" the handler toasts the server message, stores remark "1" and closes the screen. On
 * "1000" or "1001" it shows the message and clears both fields so the user can try again, and any
 * other code is ignored.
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

public class NameAfetyCertificationActivity extends Activity implements
		View.OnClickListener {
	private RelativeLayout mBackButton; // 返回
	private TextView mBackTitle; // 标题
	private ImageView mPicBackImg; // 后退按钮
	private TextView mBackConfirm; // 确定
	private ImageView mConfirmImg; // 确定按钮
	private TextView mConfirmButton; // 确定
	private TextView mNextTV;// 下一步

	private EditText mAfetyNameET;// 名字
	private EditText mIdCardNumberET;// 身份证号码

	private SharePreferenceUtil sp;

	/**
	 * Runs on the main looper, where the input fields can be cleared. A null msg.obj means no
	 * parsed reply arrived.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			String result = "";
			String data = null;
			if (jsonObject == null) {
				ToastUtil.showDebug2(NameAfetyCertificationActivity.this,
						"网络连接失败，获取不到信息");
			} else {
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 1:
					// Falls back to an empty object, so a missing "data" makes getString("mes")
					// throw a caught JSONException instead of a NullPointerException.
					JSONObject object = JsonUtils.getJsonObject(data);
					if (object == null) {
						object = new JSONObject();
					}
					if (result.equals("1")) {
						try {
							ToastUtil.showDebug2(
									NameAfetyCertificationActivity.this,
									object.getString("mes"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Saved before finish(), so the success outcome persists in the "uid"
						// preferences after the screen closes.
						sp.setremark("1");
						finish();
					}
					// These checks are separate if statements, but result holds a single value, so
					// at most one of them runs.
					if (result.equals("1000")) {
						try {
							Toast.makeText(NameAfetyCertificationActivity.this,
									object.getString("mes"), Toast.LENGTH_LONG)
									.show();
						} catch (JSONException e) {

							e.printStackTrace();
						}
						mAfetyNameET.setText("");
						mIdCardNumberET.setText("");

					}
					if (result.equals("1001")) {
						try {
							Toast.makeText(NameAfetyCertificationActivity.this,
									object.getString("mes"), Toast.LENGTH_LONG)
									.show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mAfetyNameET.setText("");
						mIdCardNumberET.setText("");
					}

				default:
					break;
				}

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_afety_certification);
		sp = new SharePreferenceUtil(this, "uid");
		setBackView();
		mAfetyNameET = (EditText) findViewById(R.id.afety_name_edittext);
		mIdCardNumberET = (EditText) findViewById(R.id.id_card_number_edittext);

		mNextTV = (TextView) findViewById(R.id.next_textview);
		mNextTV.setOnClickListener(this);
	}

	/**
	 * Binds the shared title bar. Only the back layout and the arrow get listeners, and both lead
	 * to finish() in onClick.
	 */
	private void setBackView() {
		mBackButton = (RelativeLayout) findViewById(R.id.button_back);
		mBackTitle = (TextView) findViewById(R.id.button_title);
		mPicBackImg = (ImageView) findViewById(R.id.pic_back);
		mBackConfirm = (TextView) findViewById(R.id.button_confirm);
		mConfirmImg = (ImageView) findViewById(R.id.image_confirm);

		mBackTitle.setText("实名安全认证");
		mPicBackImg.setImageResource(R.drawable.back_arrow);

		mConfirmButton = (TextView) findViewById(R.id.button_confirm);
		mBackButton.setOnClickListener(this);
		mPicBackImg.setOnClickListener(this);
	}

	/**
	 * Expects the params in the order member id, real name, ID number. If fewer are passed, the
	 * index error is caught by the catch block and the missing fields are simply left out of the
	 * request.
	 */
	public void ThreadRun(final String... params) {
		new Thread() {
			public void run() {
				String prot = "";
				EncryptionText et = new EncryptionText();
				prot = "User/realName";
				Message msg = new Message();
				String jsonStr = "";
				DecodeText dt;
				HashMap<String, String> map = new HashMap<>();
				String url = Wconstants.BMF_URL_BASE;
				JSONObject data = new JSONObject();
				try {

					data.put("member_id", params[0]);
					data.put("real_name", params[1]);
					data.put("cert_no", params[2]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				et.Jso(prot, data);

				map.put("msg", et.Jso(prot, data));
				jsonStr = Logics.httpPost(url, map);
				msg.what = 1;
				dt = new DecodeText();
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);

			}

		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
		case R.id.pic_back:
			finish();
			break;
		case R.id.next_textview:
			// Only the length is checked, so a value of spaces is still submitted. When either
			// field is empty, the tap does nothing.
			if (mAfetyNameET.getText().toString().length() != 0
					&& mIdCardNumberET.getText().toString().length() != 0) {
				ThreadRun(sp.getId(), mAfetyNameET.getText().toString(),
						mIdCardNumberET.getText().toString());
			}
			break;
		default:
			break;
		}
	}

}
