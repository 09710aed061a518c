/*
 * Shows one product's figures for the logged-in member and opens a purchase flow for it.
 * onCreateView sets up the stored-member lookup and binds the views. onStart calls ThreadRun,
 * whose worker thread posts the encrypted "Product/spePro" request carrying that member id and
 * passes the decoded reply to handler. The handler gives the data string to getData, which fills
 * pp and writes its values into the text views. The buy button reads pp too, so for a logged-in
 * member a tap does nothing until a reply has been parsed.
 */
package fragment;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bean.ProductParticularly;

import com.example.norvatro01.R;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

public class ProductParticularlyFragment extends Fragment implements View.OnClickListener {
	private SharePreferenceUtil sp;
	private TextView mBuy;
	private TextView gold;
	private TextView totalincome;
	private TextView waitincome;
	private TextView returnrate;
	private ProductParticularly pp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// sp is set here, and onStart runs after onCreateView, so sp exists before ThreadRun reads
		// it.
		sp=new SharePreferenceUtil(getActivity(),"uid");
		View view = inflater.inflate(R.layout.product_especially_fragment, container, false);
		mBuy = (TextView) view.findViewById(R.id.buyTV);
		gold=(TextView) view.findViewById(R.id.gold);
		totalincome=(TextView) view.findViewById(R.id.totalincome);
		waitincome=(TextView) view.findViewById(R.id.waitincome);
		returnrate=(TextView) view.findViewById(R.id.returnrate);
		mBuy.setOnClickListener(this);
		return view;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		

	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Reflection sets the support Fragment's private mChildFragmentManager to null on every
		// detach. A missing or inaccessible field is rethrown as a RuntimeException.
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

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.buyTV: {
			// 购买
			if (!sp.getId().equals("")) {
				// pp stays null until getData has parsed a reply, so an early tap is ignored.
				if (pp != null) {
					UIHpler.onBuyPrivilege(getActivity(), pp.getGold(), pp.getId(), pp.getName(), pp.getDay(),pp.getReturnrate());
				}
			} else {
				UIHpler.onLogin(getActivity());
			}
		}
			break;
		default:
			break;
		}

	}


	public void ThreadRun() {
		new Thread() {
			public void run() {
				super.run();
				EncryptionText et = new EncryptionText();
				DecodeText dt=new DecodeText();
				String prot = "Product/spePro";
				Message msg = new Message();
				Map<String, String> map = new HashMap<String, String>();
				String url = Wconstants.BMF_URL_BASE;
				JSONObject data = new JSONObject();
				try {
					data.put("member_id", sp.getId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				et.Jso(prot, data);
				map.put("msg", et.Jso(prot, data));
				String jsonStr = Logics.httpPost(url, map);
				// msg.what 1 marks this reply. A null msg.obj makes the handler show the failure
				// toast.
				msg.what = 1;
				Log.e("NetLog", dt.Jso(jsonStr));
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Bound to the Looper of the thread that constructs the fragment, so the views are updated on
	 * that thread.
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
			} else {
				String result = null;
				String data = null;
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Only a result of exactly "1" updates the views. A missing "result" leaves it
				// null, and the screen is left unchanged.
				if (msg.what == 1 && "1".equals(result)) {
					getData(data);
				}
			}
		};
	};

	public void getData(String data) {
		// An empty, "null" or "[]" data string keeps the previous pp, which is then redrawn below.
		if (data != null && (!data.equals("")) && (!data.equals("null")) && !data.equals("[]")) {
			JSONObject jsonData = JsonUtils.getJsonObject(data);
			pp = new ProductParticularly();
			// The fields are set in order, so a missing key stops at that setter and leaves the
			// later fields of pp unset.
			try {
				pp.setGold(jsonData.getString("gold"));
				pp.setId(jsonData.getString("id"));
				pp.setName(jsonData.getString("name"));
				pp.setDay(jsonData.getString("day"));
				pp.setTotalincome(jsonData.getString("totalincome"));
				pp.setWaitincome(jsonData.getString("waitincome"));
				pp.setReturnrate(jsonData.getString("returnrate"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Nothing to show until a product has been read.
		if (pp == null) {
			return;
		}
		gold.setText(pp.getGold());
		totalincome.setText("￥" + pp.getTotalincome());
		DecimalFormat de = new DecimalFormat("0.00");
		// waitincome must be a numeric string. Double.parseDouble throws NumberFormatException
		// otherwise, and nothing here catches it. For example, "12.5" is shown as "￥12.50".
		double wait = Double.parseDouble(pp.getWaitincome());
		waitincome.setText("￥" + de.format(wait));
		// The rate is parsed as a float and multiplied by 100, so "0.5" becomes 50.0, shown
		// without a percent sign.
		returnrate.setText(Float.parseFloat(pp.getReturnrate()) * 100 + "");
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the figures are fetched again each time the fragment starts.
		ThreadRun();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
