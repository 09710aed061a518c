/*
 * Home screen fragment. Building its view starts a background thread that posts the saved member
 * id to the "Home/index" route. The thread hands the decoded JSON reply to a main-thread Handler.
 * On a result of "1", the handler parses the "data" payload: each "ad" entry becomes a row of the
 * list adapter, and each "topad" entry adds a picture URL to the cycling banner in the list
 * header. Three header images switch the host activity to page 1 and send code 0, 1 or 2 to
 * ProductFragment's static handler. Pull-to-refresh and load-more only close their indicators
 * after one second and fetch nothing.
 */
package fragment;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import adapter.HomePhotourAdapter;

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

import bean.HomeAB;
import bean.HomeIndex;

import com.example.norvatro01.R;
import com.melvelia.common.listview.XListView;
import com.belvinex.activity.HomeActivity;

import img.RemoteImageHelper;
import img.ShowImgs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.ImageCycleView;
import start.Wconstants;

public class HomeNewFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private ImageView mSevenTianleImg;
	private ImageView mSteadyShouXiImg;
	private ImageView mSilverTenpayImg;
	RemoteImageHelper lazyImageHelper = new RemoteImageHelper();
	private View head;

	private HomeIndex homeIndex = new HomeIndex();
	private ImageCycleView mAdView;
	private ArrayList<String> mImageUrl = null;
	private String imageUrl1 = "http://img.ads.example/ad/57ab6dc2-43f2-4087-81e2-b5ab5681642d.jpg";
	private String imageUrl2 = "http://img.ads.example/ad/cb56a1a6-6c33-41e4-9c3c-363f4ec6b728.jpg";
	private String imageUrl3 = "http://img.ads.example/ad/e4229e25-3906-4049-9fe8-e2b52a98f6d1.jpg";
	private String imageUrl4 = "http://203.0.113.20:7777/mst/Uploads/request/21/56415034b5b96.jpg";
	private LinearLayout homeLayout;
	private ImageView mAccounImg;
	private HomeActivity homeActivity;
	private Fragment mFragmnet;
	/**
	 * Passed unchanged to the banner's setImageResources; ImageCycleView decides what the value
	 * means.
	 */
	public int stype = 0;
	private ShowImgs showImgs;
	private SharePreferenceUtil sp;
	private HomePhotourAdapter mAdapter;
	private ProductFragment mProductFragment;

	@Override
	public void onResume() {

		super.onResume();
		Log.i("zhangsan", "-------------------onResume----------------");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("zhangsan", "-------------------onStart----------------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("zhangsan", "-------------------onActivityCreated----------------");
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so the
	 * list and banner are updated there and not on the network thread that ThreadRun starts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment has been detached; getActivity() is then
			// null and all UI work is skipped.
			if (getActivity() == null) {
				return;
			}
			JSONObject jsonObject = (JSONObject) msg.obj;
			// The handler treats a null object as a failed connection and shows a debug toast
			// instead of touching the list.
			if (jsonObject == null) {
				ToastUtil.showDebug2(getActivity(), "网络连接失败，获取不到信息");
			} else {
				String result = "";
				String data = "";
				// If a key is missing, the exception is only printed and the remaining strings
				// keep their "" defaults; a missing "result" therefore keeps the success branch
				// from running.
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// what is always 1 when the message comes from ThreadRun, so in practice the
				// server's result field alone decides this branch.
				if (msg.what == 1 && result.equals("1")) {
					getData(data);
					// A new adapter is created on every successful reply, wrapping the list that
					// getData has just refilled.
					mAdapter = new HomePhotourAdapter(getActivity(),
							mScheduleList);
					mListView.setAdapter(mAdapter);
					// 顶部广告栏
					mAdView.setImageResources(mImageUrl, mAdCycleViewListener,
							stype);
				}
			}
		}
	};

	/**
	 * Rows for the list come from "ad" and banner entries come from "topad"; getData is the only
	 * code that fills them.
	 */
	ArrayList<HomeAB> mScheduleList = new ArrayList<HomeAB>();
	ArrayList<HomeAB> mLunBoList = new ArrayList<HomeAB>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View	view = inflater.inflate(R.layout.home_list, container, false);
		
		sp = new SharePreferenceUtil(getActivity(), "uid");
		// The header is inflated without a parent because addHeaderView attaches it to the list.
		head = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_new_home_head, null);
		mListView = (XListView) view.findViewById(R.id.listview);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		// The header is added here, before handleMessage calls setAdapter, because older ListView
		// versions reject headers added after an adapter is set.
		mListView.addHeaderView(head);

		// 设置七天乐界面
		mSevenTianleImg = (ImageView) head.findViewById(R.id.seven_tianle_img);
		// 设置稳健守席界面
		mSteadyShouXiImg = (ImageView) head
				.findViewById(R.id.steady_shouxi_img);
		mSilverTenpayImg = (ImageView) head.findViewById(R.id.silver_tenpay_img);
		// 背景图片 轮播
		mImageUrl = new ArrayList<String>();
		mAdView = (ImageCycleView) head.findViewById(R.id.ad_view);
		// 设置账户设置界面
		mAccounImg = (ImageView) head.findViewById(R.id.accoundsetting);
		
		// The request starts as soon as the view exists, using the id stored in the "uid"
		// preferences; the click listeners below do not depend on its result.
		ThreadRun(sp.getId());
		

		mSevenTianleImg.setOnClickListener(this);
		mSteadyShouXiImg.setOnClickListener(this);
		mSilverTenpayImg.setOnClickListener(this);

		return view;
	}

	/**
	 * homeActivity is only assigned through setHomeActivity, so it must be set before any header
	 * image is tapped. Each image switches the host to page 1 and then posts its own code (0, 1,
	 * 2), which ProductFragment's handler interprets.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.seven_tianle_img:
			homeActivity.selectPage(1);
			ProductFragment.handler.sendEmptyMessage(0);
			break;
		case R.id.steady_shouxi_img:
			homeActivity.selectPage(1);
			ProductFragment.handler.sendEmptyMessage(1);
			break;
		case R.id.silver_tenpay_img:
			homeActivity.selectPage(1);
			ProductFragment.handler.sendEmptyMessage(2);
			break;
		default:
			break;
		}

	}
	public	HomeActivity getHomeActivity(){
		return homeActivity;
	}
	public void setHomeActivity(HomeActivity mHomeActivity) {
		this.homeActivity = mHomeActivity;
	}

	/**
	 * Called with no arguments, params[0] throws inside the try, the exception is printed, and the
	 * request is sent without member_id.
	 */
	public void ThreadRun(final String... params) {

		Thread t = new Thread() {

			@Override
			public void run() {
				EncryptionText et = new EncryptionText();
				String prot = "Home/index";
				Message msg = new Message();
				// 访问网络
				HashMap<String, String> map = new HashMap<String, String>();
				String url = Wconstants.BMF_URL_BASE;
				JSONObject data = new JSONObject();
				try {
					data.put("member_id", params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				et.Jso(prot, data);
				// The request body is a single form field, "msg", holding the output of
				// EncryptionText for the route and the JSON payload.
				map.put("msg", et.Jso(prot, data));
				// httpPost blocks until the reply arrives, which is why this runs on its own
				// thread.
				String jsonStr = Logics.httpPost(url, map);
				Log.e("zhangsan", jsonStr);
				msg.what = 1;
				DecodeText dt = new DecodeText();
				Log.e("zhangsan", dt.Jso(jsonStr));
				// DecodeText reverses the encoding of the reply before it is parsed; any failure
				// surfaces in the handler as a null or incomplete object.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				// sendMessage queues the result onto the handler's thread; views are never touched
				// from this thread.
				handler.sendMessage(msg);
			}
		};
		t.start();
	};

	/**
	 * The empty, "null" and "[]" payloads clear only mScheduleList. Both arrays are read before
	 * either loop runs, so a missing "topad" throws before any "ad" row is added and leaves both
	 * lists empty.
	 */
	public void getData(String data) {
		Log.e("lisi", data + "dddddddd");
		mScheduleList.clear();
		if (data != null && !data.equals("") && !data.equals("null")
				&& !data.equals("[]")) {
			JSONObject jsonData = JsonUtils.getJsonObject(data);
			mScheduleList.clear();
			mLunBoList.clear();
			Log.e("lisi", data + "dddddddd");

			try {
				JSONArray ja = jsonData.getJSONArray("ad");
				JSONArray topadJson = jsonData.getJSONArray("topad");
				// Each "ad" object needs product_id, title and picurl. A missing key jumps to the
				// catch, keeping the rows added so far and dropping the rest.
				for (int i = 0; i < ja.length(); i++) {
					HomeAB homeAB = new HomeAB();
					homeAB.setProduct_id(ja.getJSONObject(i).getString(
							"product_id"));
					homeAB.setTitle(ja.getJSONObject(i).getString("title"));
					homeAB.setPicurl(ja.getJSONObject(i).getString("picurl"));
					mScheduleList.add(homeAB);
				}
				for (int j = 0; j < topadJson.length(); j++) {
					HomeAB homeAB = new HomeAB();
					homeAB.setProduct_id(topadJson.getJSONObject(j).getString(
							"product_id"));
					homeAB.setTitle(topadJson.getJSONObject(j).getString("title"));
					homeAB.setPicurl(topadJson.getJSONObject(j)
							.getString("picurl"));
					// Each "topad" picture URL is appended to the banner list alongside its HomeAB
					// entry.
					mImageUrl.add(homeAB.getPicurl());
					mLunBoList.add(homeAB);
					Log.e("zhangsan", j + mLunBoList.get(j).getTitle()
							+ "....haha.....");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		showImgs = new ShowImgs(getActivity());
	}

	/**
	 * Banner taps are accepted but do nothing.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {

		}

	};

	@Override
	public void onRefresh() {
		// No data is reloaded; after 1000 ms both indicators are closed and the displayed refresh
		// time is stamped with Wconstants.NOW_TIME.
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
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(Wconstants.NOW_TIME);
			}
		}, 1000);
	}

	/**
	 * Reflection sets the support Fragment's private mChildFragmentManager to null after detach,
	 * so a re-attached instance builds a new child manager instead of reusing one tied to the old
	 * activity. If the field cannot be found or set, the RuntimeException crashes the app.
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

}
