/*
 * Lists products for one product tab in a pull-to-refresh XListView. Once the view exists,
 * ThreadRun posts an encrypted Product/index request for type_id 1, page 1, size 10 on a
 * background thread. The decoded reply comes back to handler as message 1, and getData turns its
 * data array into ProductIndex items under a fresh ProductAdapter. Pull-to-refresh repeats the
 * request after a one-second delay; loading more only resets the list's indicators.
 */
package fragment;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import adapter.ProductAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bean.ProductIndex;

import com.example.norvatro01.R;
import com.melvelia.common.listview.XListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;

import start.Wconstants;

/**
 * 产品购买
 */
public class ProductListviewFragment1 extends Fragment implements XListView.IXListViewListener {
	private XListView mListView;
	private ProductAdapter mAdapter;
	String type;
	/**
	 * Created along with the fragment on the main thread, so replies are handled there. A reply
	 * arriving after the fragment has left its activity is dropped by the getActivity check.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			JSONObject jsonObject=(JSONObject)msg.obj;
			if(jsonObject==null){
				ToastUtil.showDebug2(getActivity(), "网络连接失败，获取不到信息");
			}else{
				String result = null;
				String data = null;
				// A missing "result" leaves it null, so the reply is ignored. A missing
				// "timestamp" alone does not stop data from being used.
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Log.e("shenbotao", data + 222222+result);
				// Only message 1 with result "1" reaches getData.
				if(msg.what==1&&"1".equals(result)){
					getData(data);
				}
			}
		
		};
	};
	ArrayList<ProductIndex> mScheduleList = new ArrayList<ProductIndex>();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_fragment_listview, container, false);
		// Arguments may be absent; the empty Bundle then gives type null.
		Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
		type = bundle.getString("type");
		mListView = (XListView) view.findViewById(R.id.listview);
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new ProductAdapter(getActivity(), mScheduleList);
		mListView.setAdapter(mAdapter);
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
	}
	public void ThreadRun() {
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				String prot = "Product/index";

				Message msg = new Message();
				String urlpath = Wconstants.BMF_URL_BASE;
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject data = new JSONObject();
				try {
					data.put("type_id", "1");
					data.put("page","1");
					data.put("size","10");
				} catch (Exception e) {
					e.printStackTrace();
				}
				et.Jso(prot,data);
				Log.e("dengweiqiang", et.Jso(prot,data));
				map.put("msg",et.Jso(prot,data));
				// Blocking post on this worker thread. A failed or unreadable reply ends up as a
				// null JSONObject, which the handler reports as a network failure.
				String jsonStr = Logics.httpPost(urlpath, map);
				msg.what=1;
				  
				   DecodeText dt = new DecodeText();
					Log.e("dengweiqiang", dt.Jso(jsonStr));
					msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
					handler.sendMessage(msg);
				
			}
		}.start();
	}
	/**
	 * Expects a JSON array. Null, empty, "null" or "[]" leave the current list untouched, but the
	 * adapter is still rebuilt on it. An element becomes a ProductIndex only if all thirteen keys
	 * are present; one missing a key is skipped and the rest are kept.
	 */
	public void getData(String data) {
		Log.e("shenbotao", data + "dddddddd");
		if (data!=null&&!data.equals("")&&!data.equals("null")) {
			if(!data.equals("[]")){
				JSONArray jsonArray = JsonUtils.getJSONArray(data);
			    mScheduleList.clear();
				Log.e("shenbotao", data + "dddddddd");
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						ProductIndex productIndex = new ProductIndex();
						productIndex.setId(jsonArray.getJSONObject(i).getString("id")); // 产品ID
						productIndex.setName(jsonArray.getJSONObject(i).getString("name")); // 标题
						productIndex.setAcceptance(jsonArray.getJSONObject(i).getString("acceptance")); // 受让人
						productIndex.setIntroduction(jsonArray.getJSONObject(i).getString("introduction")); // 介绍
						productIndex.setReturnrate(jsonArray.getJSONObject(i).getString("returnrate")); // 预期年化
						productIndex.setDay(jsonArray.getJSONObject(i).getString("day"));     // 锁定期
						productIndex.setLowpurchase(jsonArray.getJSONObject(i).getString("lowpurchase")); //最低投资
						productIndex.setBuyrate(jsonArray.getJSONObject(i).getString("buyrate")); //转让价格
						productIndex.setRisk(jsonArray.getJSONObject(i).getString("risk")); //标的风险
						productIndex.setRepay(jsonArray.getJSONObject(i).getString("repay")); //还款方式
						productIndex.setIs_down(jsonArray.getJSONObject(i).getString("is_down")); //是否售完
						productIndex.setEnddate(jsonArray.getJSONObject(i).getString("enddate")); //对应的时间
						productIndex.setDuedate(jsonArray.getJSONObject(i).getString("duedate"));//到期日期
						
						mScheduleList.add(productIndex);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		Log.e("shenbotao","1111111111111111111"+mScheduleList.size());
		
			// A new adapter is bound on every call instead of notifying the existing one.
			mAdapter = new ProductAdapter(getActivity(), mScheduleList);
			mListView.setAdapter(mAdapter);
		
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Started here so mListView is already set when the reply reaches getData.
		ThreadRun();
	}

	@Override
	public void onRefresh() {
		// After one second the list is emptied and a new request started. The adapter is rebound
		// to the empty list at once, then rebound again when getData handles the reply. The
		// refresh indicator stops here, not when the reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mScheduleList.clear();
				ThreadRun();
				mAdapter = new ProductAdapter(getActivity(), mScheduleList);
				mListView.setAdapter(mAdapter);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(Wconstants.NOW_TIME);
			}
		}, 1000);
	}
	
	@Override
	public void onLoadMore() {
		// No further page is requested; this only stops the indicators after one second.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setRefreshTime(Wconstants.NOW_TIME);
			}
		}, 1000);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();  
	    // Sets the support Fragment's private mChildFragmentManager field to null by reflection
	    // after detach. A missing field or denied access is rethrown as a RuntimeException.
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
