/*
 * Lists the products the server returns for type_id "3" and reloads them on pull-to-refresh.
 * ThreadRun, started from onViewCreated and from onRefresh, sends the encrypted "Product/index"
 * request on a worker thread. It posts the decoded JSONObject through handler, which passes the
 * data string to getData when result is "1". getData rebuilds mScheduleList and sets a new
 * ProductAdapter on the list. The list instance is created once and cleared in place, so every
 * adapter shares it.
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

public class ProductListviewFragment3 extends Fragment implements XListView.IXListViewListener{
 
    private XListView mListView;
    private ProductAdapter mAdapter;
    String type;
 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment_listview, container,
                false);
        // If no arguments Bundle was supplied, an empty one is used, so type is null instead of
        // throwing.
        Bundle types=getArguments()!=null?getArguments():new Bundle();
        type =types.getString("type");
        mListView = (XListView) view.findViewById(R.id.listview);
        // Only pull-to-refresh is switched on here, and pull-load stays off.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // mScheduleList is initialised when the fragment is constructed, so this adapter wraps the
        // same, still-empty list instance.
        mAdapter = new ProductAdapter(getActivity(), mScheduleList);
        mListView.setAdapter(mAdapter);
        return view;
    }
 
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    /**
     * Each call opens its own thread, and results reach the UI only by way of handler.
     */
    public void ThreadRun(){
    	new Thread() {
			public void run() {
				EncryptionText et=new EncryptionText();
				String prot="Product/index";
				Message msg = new Message();
				HashMap<String, String> map = new HashMap<String, String>();
				String url = Wconstants.BMF_URL_BASE;
				JSONObject data=new JSONObject();
				try {
					// The request always asks for type "3", page "1" and ten items.
					data.put("type_id", "3");
					data.put("page", "1");
	    			data.put("size", "10");
				} catch (Exception e) {
					e.printStackTrace();
				}
				et.Jso(prot, data);
				Log.e("NetLog", et.Jso(prot, data));
				map.put("msg", et.Jso(prot, data));
				// This call returns the reply body, so the worker thread waits here for the POST.
				String jsonStr = Logics.httpPost(url, map);
				msg.what = 1;
				DecodeText dt=new DecodeText();
				Log.e("NetLog", dt.Jso(jsonStr));
				// A null object here tells the handler that nothing usable came back, and the
				// handler shows a toast.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);
			}
		}.start();
    }
    ArrayList<ProductIndex> mScheduleList=new ArrayList<ProductIndex>();
    /**
     * Built at fragment construction, so it is tied to that thread's Looper, and UI updates run
     * there.
     */
    Handler handler=new Handler(){
    	public void handleMessage(Message msg) {
    		// Replies that arrive after the fragment is detached from its activity are ignored.
    		if (getActivity() == null) {
    			return;
    		}
    		JSONObject jsonObject = (JSONObject) msg.obj;
    		if (jsonObject == null) {
    			ToastUtil.showDebug2(getActivity(), "网络连接失败，获取不到信息");
    		} else {
    			String result = null;
    			String data = null;
    			// If "result" is absent, result stays null and "1".equals(null) is false, so
    			// nothing is shown. If only "data" is absent, getData receives null. If only
    			// "timestamp" is absent, loading still proceeds.
    			try {
    				result = jsonObject.getString("result");
    				data = jsonObject.getString("data");
    				jsonObject.getString("timestamp");
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			Log.e("ListLog", data+"222222"+result);
    			if (msg.what == 1 && "1".equals(result)) {
    				getData(data);
    			}
    		}
    	};
    };
    /**
     * A null, empty, "null" or "[]" value skips parsing and leaves the current rows in
     * mScheduleList. The adapter is rebuilt either way.
     */
    public void getData(String data){
    	Log.e("ListLog", data+"dddddddd");
    	if (data!= null && (!data.equals("")) && (!data.equals("null")) && !data.equals("[]")) {
    		JSONArray jsonArray=JsonUtils.getJSONArray(data);
    		mScheduleList.clear();
    		Log.e("ListLog", data+"dddddddd");
    		for(int i=0;i<jsonArray.length();i++){
    			
    			// The try is inside the loop, so a product with a missing field is skipped and the
    			// rest still load. For example, 10 entries with two lacking "day" leave 8 rows.
    			try {
					ProductIndex productIndex=new ProductIndex();
					productIndex.setId(jsonArray.getJSONObject(i).getString("id"));
					productIndex.setName(jsonArray.getJSONObject(i).getString("name"));
					productIndex.setAcceptance(jsonArray.getJSONObject(i).getString("acceptance"));
					productIndex.setIntroduction(jsonArray.getJSONObject(i).getString("introduction"));
					productIndex.setReturnrate(jsonArray.getJSONObject(i).getString("returnrate"));
					productIndex.setDay(jsonArray.getJSONObject(i).getString("day"));
					productIndex.setLowpurchase(jsonArray.getJSONObject(i).getString("lowpurchase"));
					productIndex.setBuyrate(jsonArray.getJSONObject(i).getString("buyrate"));
					productIndex.setRisk(jsonArray.getJSONObject(i).getString("risk"));
					productIndex.setRepay(jsonArray.getJSONObject(i).getString("repay"));
					productIndex.setIs_down(jsonArray.getJSONObject(i).getString("is_down"));
					productIndex.setEnddate(jsonArray.getJSONObject(i).getString("enddate"));
					productIndex.setDuedate(jsonArray.getJSONObject(i).getString("duedate"));
					mScheduleList.add(productIndex);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
		}
    	Log.e("ListLog", "1111111111111111111"+mScheduleList.size()+"");
		// The list view gets a new adapter rather than a change notification.
		mAdapter = new ProductAdapter(getActivity(), mScheduleList);
        mListView.setAdapter(mAdapter);
    }
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loads once the view is inflated, so mListView exists when the reply is handled.
		ThreadRun();
	}
    /**
     * 下拉刷新
     */
    @Override
	public void onRefresh() {
		// Runs after a 1000 ms delay on the Looper of the thread that calls onRefresh.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// 刷新数据
				mScheduleList.clear();
				ThreadRun();
				// The cleared list is shown at once, and the rows reappear only when the reply
				// reaches getData.
				mAdapter = new ProductAdapter(getActivity(), mScheduleList);
				mListView.setAdapter(mAdapter);
				mListView.stopRefresh();// 刷新完成，隐藏头部
				mListView.stopLoadMore();// 加载完成,隐藏底部
				mListView.setRefreshTime(Wconstants.NOW_TIME);// 设置当前刷新时间
			}
		}, 1000);
	}
    /**
     * 上拉加载
     */
    @Override
	public void onLoadMore() {
		// Load-more fetches no data. It only ends both indicators and updates the refresh time
		// after a second.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.stopRefresh();// 刷新完成，隐藏头部
				mListView.stopLoadMore();// 加载完成,隐藏底部
				mListView.setRefreshTime(Wconstants.NOW_TIME);// 设置当前刷新时间
			}
		}, 1000);
	}
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager to null
            // after each detach.
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field is rethrown as a RuntimeException, so the detach
            // itself fails.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
