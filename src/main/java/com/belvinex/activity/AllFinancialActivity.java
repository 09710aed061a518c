/*
 * Shows a two-tab income screen. On creation it fetches the member's income totals on a background
 * thread, and the handler then writes today's income, total income and total investment into three
 * text views. A radio group switches between two list fragments, each created on its first
 * selection and kept in a field. A cursor image half the screen wide slides under the selected
 * tab. InitImageView must run before the first radioGroup.check so that mBmpW, the cursor's travel
 * distance, is set when the change listener first fires.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.norvatro01.R;

import fragment.FinancialList2Fragment;
import fragment.FinancialListFragment;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

/**
 * 理财活动
 *
 */

public class AllFinancialActivity extends FragmentActivity {
	private RadioGroup radioGroup;
	private ImageView mCursor;
	/**
	 * Index of the tab shown last, 0 or 1; the listener reads it as the start of the cursor slide
	 * and to choose the slide direction, then overwrites it.
	 */
	private int mCurrIndex = 0;
	/**
	 * Half the screen width in pixels, set by InitImageView; it is both the cursor width and the x
	 * offset of the second tab.
	 */
	private int mBmpW;
	private RadioButton possessButton, ransomButton;
	/**
	 * Each is created on the first selection of its tab and then kept, so returning to a tab
	 * reuses the same fragment instance.
	 */
	private Fragment mPossess, mRansom;
	private Context mContext;
	private SharePreferenceUtil sp;
	private TextView mTotalInvestTV;// 累计投资
	private TextView mTotalIncomeTV;// 累计收益
	private TextView mTodayIncomeTV;// 今日收益
	private TextView final_help;
	private ImageView breakImg;

	public AllFinancialActivity() {
		super();
	}

	@SuppressLint("ValidFragment")
	public AllFinancialActivity(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_financial);
		mCursor = (ImageView) findViewById(R.id.cursor);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		possessButton = (RadioButton) findViewById(R.id.radio1);
		ransomButton = (RadioButton) findViewById(R.id.radio2);
		final_help = (TextView) findViewById(R.id.final_help);

		mTodayIncomeTV = (TextView) findViewById(R.id.today_income_textview);
		mTotalInvestTV = (TextView) findViewById(R.id.total_invest_textview);
		mTotalIncomeTV = (TextView) findViewById(R.id.total_income_textiview);

		final_help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHpler.onHelpCenter(AllFinancialActivity.this);
			}
		});

		sp = new SharePreferenceUtil(this, "uid");

		EncryptionText td = new EncryptionText();
		DecodeText dt = new DecodeText();
		System.out.println("haha");
		String JsonString = "User/register";
		// Logs the encrypted form of the sample registration payload from InJSOn under the
		// "User/register" route; the result is not sent anywhere.
		Log.e("tracer", td.Jso(JsonString, InJSOn()));

		// Starts the income request (flag 1) with the stored member id; the reply reaches the text
		// views through handler.
		ThreadRun(1, sp.getId());

		String ll = "eJyrVirJzE0tLknMLVCyUjIyMDQ1MAeS5sZGJgZKOkqJySWZ+XlAmYCi/JTS5JIY/ZTUksTMHKBUSmJJopJVtVIBRCY+MwWozMDAQKm2FgBXgBpX";
		// Decodes a fixed encoded string only to write it to the log.
		Log.e("tracer", dt.Jso(ll));

		// 设置单选组的切换事件
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 滑动的条模拟滚屏动画
				Animation animation = null;
				final int two_one = mBmpW;
				// Cursor x positions indexed by tab: tab 0 at 0, tab 1 at mBmpW.
				int[] arr = new int[] { 0, two_one };
				// 实例化FragmentManager
				FragmentManager fm = getSupportFragmentManager();

				// 实例化一个FragmentTransaction事务
				FragmentTransaction ft = fm.beginTransaction();

				//切换页面
				int i = 0; // 单选按钮和页面位置
				switch (checkedId) {
				//这里需要注意下id号对应的单选按钮
				case R.id.radio1:
					i = 0;
					break;
				case R.id.radio2:
					i = 1;
					break;
				}

				// Moving to a lower index slides pages in from the left, otherwise from the right;
				// the per-tab branches below set these animation pairs again.
				if (i < mCurrIndex) {
					ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else {
					ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
							R.anim.slide_out_right);
				}

				switch (checkedId) {
				case R.id.radio1:
					if (checkedId != 0)
						animation = new TranslateAnimation(arr[mCurrIndex], 0, 0, 0);
					ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_right,
							R.anim.slide_out_left);
					mCurrIndex = 0;
					System.out.println("fragment out " + mPossess);
					if (mPossess == null) {
						mPossess = Fragment.instantiate(AllFinancialActivity.this,
								FinancialListFragment.class.getName(), null);
						System.out.println("fragment done " + mPossess);
					}
					// The replace is skipped when the fragment is already attached, so the commit
					// below goes through with no change; each real switch is pushed onto the back
					// stack.
					if (!mPossess.isAdded()) {
						ft.replace(R.id.fragmentcontent, mPossess);
						ft.addToBackStack(null);
					}
					break;
				case R.id.radio2:
					// Slides the cursor from the previous x to mBmpW, e.g. from 0 to 540 on a
					// 1080-pixel screen.
					animation = new TranslateAnimation(arr[mCurrIndex], two_one, 0, 0);
					ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left,
							R.anim.slide_out_right);
					mCurrIndex = 1;
					if (mRansom == null) {
						mRansom = Fragment.instantiate(AllFinancialActivity.this,
								FinancialList2Fragment.class.getName(), null);
					}
					if (!mRansom.isAdded()) {
						ft.replace(R.id.fragmentcontent, mRansom);
						ft.addToBackStack(null);
					}
					break;

				default:
					break;
				}

				if (animation != null) {
					// Fill-after keeps the cursor at its end position once the 300 ms move is
					// over; without it the image would jump back to its layout spot.
					animation.setFillAfter(true);
					animation.setDuration(300);
					mCursor.startAnimation(animation);

				}
				ft.commit();
			}

		});

		// Must come before the check below, because that check fires the listener at once and the
		// listener needs mBmpW already computed.
		InitImageView(0);
		radioGroup.check(R.id.radio1);
		breakImg = (ImageView) findViewById(R.id.breakImg);
		breakImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Ends the activity after the default back handling, so a back press leaves the screen
		// even when the default handling only popped a fragment transaction.
		finish();
	}

	/**
	 * 根据当前选中的item设置提示动画layout的触发位置
	 *
	 * @param position
	 */
	private void InitImageView(int position) {

		// Sizes the cursor to half the screen width and shifts its image by mBmpW times position;
		// with position 0 there is no shift.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		mBmpW = screenW / 2;
		ViewGroup.LayoutParams lp = mCursor.getLayoutParams();
		lp.width = mBmpW;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mCursor.setLayoutParams(lp);

		Matrix matrix = new Matrix();
		matrix.postTranslate(mBmpW * position, 0);
		mCursor.setImageMatrix(matrix);
	}

	public JSONObject InJSOn() {
		// Builds a fixed registration payload; a failing put is only printed, so the object may
		// come back partly filled.
		JSONObject data = new JSONObject();
		try {
			data.put("name", "testuser");
			data.put("pwd", "PASSWORD_PLACEHOLDER");
			data.put("invitationcode", "0000");
			data.put("mobile", "13800000000");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result = "", data = "";
			// msg.obj is the parsed reply from ThreadRun; a null object is reported as a network
			// failure by a toast.
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(AllFinancialActivity.this, "网络连接失败,获取不到信息");
			} else {
				try {
					// A missing key throws here. From that key onward, result and data keep their
					// empty defaults, so the "1" branch below does not show anything.
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//分别处理服务器返回的不同的数据
				switch (msg.what) {
				case 1:// 收益数据
					if (result.equals("1")) {
						Double today_income = 0.00;
						Double total_income = 0.00;
						String total_invest = "";
						// The totals are shown only when data holds something other than an empty
						// string, "null" or an empty array.
						if (data != null && !data.equals("") && !data.equals("null") && !data.equals("[]")) {

							JSONObject jsonData = JsonUtils.getJsonObject(data);

							try {
								total_invest = jsonData.getString("total_invest");
								// If a read fails, the values read before it are kept and the rest
								// stay at their defaults of 0.00 or empty.
								total_income = jsonData.getDouble("total_income");
								today_income = jsonData.getDouble("today_income");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Rounds to two decimals with at least one integer digit, e.g. 3.456
							// becomes "3.46" and 0.5 becomes "0.50".
							DecimalFormat fnum   =   new   DecimalFormat("##0.00");    //仅保留两位小数
							String totalIncomeString = fnum.format(total_income);
							String todayIncomeString = fnum.format(today_income);
							Log.e("testuser","后台数据-------》"+todayIncomeString+"-------"+totalIncomeString+"--------"+total_invest+"---");
							mTodayIncomeTV.setText(todayIncomeString);
							mTotalIncomeTV.setText(totalIncomeString + "元");
							mTotalInvestTV.setText(total_invest + "元");
						}

					} else if (result.equals("1000")) {
						String mes = "";
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							mes = jsonData.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.e("testuser", "错误---------：" + mes);
					}

					break;
				}
			}
		};

	};

	/**
	 * 联网请求
	 *
	 * @param flag
	 */
	public void ThreadRun(final int flag, final String... args) {
		// Builds, encrypts and posts the request off the main thread, then hands the decoded reply
		// to handler, which updates the views on the thread that created it.
		new Thread() {
			@Override
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				Message msg = new Message();
				String jsonStr = "";
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = new JSONObject();
				String url = Wconstants.BMF_URL_BASE;
				switch (flag) {
				case 1:// 获取收益
					String prot = "User/income";
					try {
						data.put("member_id", args[0]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The payload is encrypted together with the route name and posted as the
					// single form field "msg" to the base URL.
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("testuser", jsonStr);
					msg.what = 1;
					break;

				default:
					break;
				}
				// For an unknown flag no request is made, jsonStr stays empty and msg.what stays
				// 0, which no case in handler's switch matches.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				Log.e("testuser", dt.Jso(jsonStr));
				handler.sendMessage(msg);
			};
		}.start();
	}
}
