/*
 * Shows the member's profile page: rows that open other screens, plus today's and total income.
 * Whenever the fragment starts with a non-empty stored member id, ThreadRun posts a User/income
 * request on a background thread, running the request through EncryptionText and the reply through
 * DecodeText, and passes the parsed reply in a Message to handler. The handler runs on the main
 * thread and writes the formatted amounts into the text views. onCreateView must run first, since
 * onStart uses the preference store and the handler uses the views it sets up.
 */
package fragment;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.norvatro01.R;
import com.belvinex.activity.MessageActivity;
import com.belvinex.activity.PiggyBankActivity;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

public class ProfileFragment extends Fragment implements View.OnClickListener {
	private LinearLayout mMyAccountLayout;
	private LinearLayout myfinancial;
	private LinearLayout mMySavingPotLayout;
	private TextView mybankTV;
	private TextView myfinancialTV;
	private ImageView number_img;
	private LinearLayout myrecommend;
	private TextView myrecommendTV;
	private LinearLayout myprivilege;
	private TextView myprivilegeTV;
	private LinearLayout mybank;
	private LinearLayout mTrading;
	private TextView profile_textview;
	private TextView mTotalIncomeTV;
	private TextView mTodayIncomeTV;
	private TextView withdraw;
	private SharePreferenceUtil sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.profile_fragment, container,
				false);
		sp=new SharePreferenceUtil(getActivity(), "uid");
		mMyAccountLayout = (LinearLayout) view
				.findViewById(R.id.my_account_layout);
		// 我的理财
		myfinancial = (LinearLayout) view.findViewById(R.id.myfinancial);
		mMySavingPotLayout = (LinearLayout) view
				.findViewById(R.id.my_saving_pot_layout);

		myfinancialTV = (TextView) view.findViewById(R.id.myfinancialTV);
		// 信息数量
		number_img = (ImageView) view.findViewById(R.id.profile_number_img);
		// 我的推荐
		myrecommend = (LinearLayout) view.findViewById(R.id.myrecommend);
		myrecommendTV = (TextView) view.findViewById(R.id.myrecommendTV);

		myprivilege = (LinearLayout) view.findViewById(R.id.myprivilege);
		myprivilegeTV = (TextView) view.findViewById(R.id.myprivilegeTV);
		// 信息数量
		profile_textview = (TextView) view
				.findViewById(R.id.profile_textview);
		// 我的银行卡
		mybank = (LinearLayout) view.findViewById(R.id.mybank);
		mybankTV = (TextView) view.findViewById(R.id.mybankTV);

		mTotalIncomeTV = (TextView) view.findViewById(R.id.total_income_textview);
		mTodayIncomeTV = (TextView) view.findViewById(R.id.today_income_textview);
		withdraw = (TextView) view.findViewById(R.id.withdraw);
		// 交易明细
		mTrading = (LinearLayout) view.findViewById(R.id.tradingcard);
		mMyAccountLayout.setOnClickListener(this);
		mMySavingPotLayout.setOnClickListener(this);
		myrecommend.setOnClickListener(this);
		myprivilege.setOnClickListener(this);
		myfinancial.setOnClickListener(this);
		mybank.setOnClickListener(this);
		withdraw.setOnClickListener(this);
		mTrading.setOnClickListener(this);
		profile_textview.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View arg0) {
		// Dispatches on the tapped view's id: the message view and the saving pot row start their
		// activities directly, and the others hand the hosting activity to a UIHpler helper; an id
		// with no case falls to default and does nothing.
		switch (arg0.getId()) {
		case R.id.myrecommend:
			UIHpler.onMyRecommend(getActivity());
			break;
		case R.id.profile_textview:
			Intent messageIntent = new Intent(getActivity(), MessageActivity.class);
			getActivity().startActivity(messageIntent);
			break;
		case R.id.my_account_layout:
			UIHpler.onMyAccount(getActivity());
			break;
		case R.id.myfinancial:
			UIHpler.onMyFinancial(getActivity());
			break;
		case R.id.mybank:
			UIHpler.onMyBank(getActivity());
			break;
		case R.id.myprivilege:
			UIHpler.onMyPrivilege(getActivity());
			break;
		case R.id.my_saving_pot_layout:
			Intent intent = new Intent(getActivity(), PiggyBankActivity.class);
			startActivity(intent);
			break;
		case R.id.tradingcard:
			UIHpler.onTradingCard(getActivity());
			break;
		case R.id.withdraw:
			UIHpler.onWithdraw(getActivity());
			break;
		default:
			break;
		}
	}
	/**
	 * Runs one network call off the main thread and ends by sending a Message to handler, so all
	 * view updates happen back on the main thread; params[0] is the member id.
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
				// Only flag 1 is handled; for any other flag no request is sent, jsonStr stays
				// empty and msg.what stays 0, which the handler's switch has no case for.
				case 1:
					String prot = "User/income";
					try {
						data.put("member_id", params[0]);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);
					Log.e("dengweiqiang", jsonStr);
					msg.what = 1;
					break;
				}

				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				Log.e("dengweiqiang", dt.Jso(jsonStr));
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created with the no-argument constructor, so it delivers to the looper of the thread that
	 * builds the fragment; the background thread in ThreadRun posts here instead of touching views
	 * itself.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			JSONObject jsonObject = (JSONObject) msg.obj;
			if (jsonObject == null) {
				ToastUtil.showDebug2(getActivity(), "网络连接失败,获取不到信息");
			} else {
				String result = "";
				String data = "";
				String mes="";
				try {
					// If any of these three reads throws, the rest are skipped and result keeps
					// its empty default, so neither the 1 nor the 1000 branch runs.
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				case 1:
					if (result.equals("1")) {
						String total_invest = "";
						Double total_income=0.00;
						Double today_income=0.00;
						// Empty text, the literal text null and an empty array all count as no
						// income data, and the views keep whatever they showed before.
						if (!data.equals("") && !data.equals("null")
								&& data != null && !data.equals("[]")) {
							JSONObject jsonData = JsonUtils
									.getJsonObject(data);
							try {
								total_invest = jsonData.getString("total_invest");
								// A missing key stops the remaining reads, so the income values
								// keep their 0.00 defaults and still get displayed.
								total_income = jsonData.getDouble("total_income");
								today_income = jsonData.getDouble("today_income");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The pattern forces two decimals and at least one integer digit:
							// 3.456 becomes 3.46, 0.5 becomes 0.50 and 1234.5 becomes 1234.50;
							// only the total gets the 元 suffix.
							DecimalFormat  fnum = new  DecimalFormat ("##0.00");
							String totalIncomeString = fnum.format(total_income);
							String todayIncomeString = fnum.format(today_income);
							Log.e("dengweiqiang", "后台数据-------》"+todayIncomeString+"-------"+totalIncomeString+"--------"+total_invest+"---");
							mTodayIncomeTV.setText(todayIncomeString);
							mTotalIncomeTV.setText(totalIncomeString+"元");
						}
					} else if (result.equals("1000")) {
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							mes = jsonData.getString("mes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Log.e("dengweiqiang", "错误---------："+mes);
					}

					break;
				}
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs every time the fragment becomes visible again, so the income figures are
		// fetched anew on each return to this screen.
		if( !sp.getId().equals("") ){
			ThreadRun(1, sp.getId());
		}
	}
}
