/*
 * Builds the home screen: a pull-to-refresh list whose header holds the account image, the income
 * text and shortcut buttons, and whose rows are advertisements. Each onResume starts ThreadRun,
 * which posts an encrypted Home/index request with the member id on a worker thread and hands the
 * decoded JSON to handler. handler passes the data to getData, which fills homeIndex and
 * mScheduleList, loads the photo into two image views and rebuilds the HomePhotourAdapter. Header
 * clicks either open screens through UIHpler after checking that a member id is stored, or switch
 * pages through the HomeActivity set with setHomeActivity.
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
import android.widget.TextView;

import bean.HomeAB;
import bean.HomeIndex;

import com.example.norvatro01.R;
import com.melvelia.common.listview.XListView;
import com.belvinex.activity.HomeActivity;

import img.CircleImageView;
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

import start.UIHpler;
import start.Wconstants;

/**
 * home界面
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        XListView.IXListViewListener {
    private LinearLayout wangmafinancial;
    private LinearLayout wangmabill;
    private LinearLayout wangmaprivilege;
    private ProductFragment mProductFragment;
    private ShowImgs showImgs;// 显示图片
    private LinearLayout homeLayout;
    private ImageView mAccounImg;
    private CircleImageView headImg;
    private HomePhotourAdapter mAdapter;
    private TextView earningsTV;
    private XListView mListView;
    private View head;
    private HomeActivity homeActivity;
    private Fragment mFragmnet;
    private SharePreferenceUtil sp;

    /**
     * Loads the photo URL into headImg, while ShowImgs loads the same URL into mAccounImg.
     */
    RemoteImageHelper lazyImageHelper = new RemoteImageHelper();

    // 添加一个首页详情
    private HomeIndex homeIndex = new HomeIndex();

    @Override
    public void onResume() {
        super.onResume();
        Log.i("devtrace",
                "-------------------onResume----------------");
        // Fetches again on every resume, so returning from another screen reloads the income and
        // the ads. sp is set in onCreateView, which runs earlier in the lifecycle.
        ThreadRun(sp.getId());
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("devtrace",
                "-------------------onStart----------------");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("devtrace",
                "-------------------onActivityCreated----------------");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.home_list, container, false);
        sp = new SharePreferenceUtil(getActivity(), "uid");
        Log.i("devtrace",
                "-------------------onCreateView----------------");
        // The header layout is inflated without a parent and added to the list, so it scrolls with
        // the ad rows.
        head = LayoutInflater.from(getActivity()).inflate(
                R.layout.home_fragment, null);
        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // Added before setAdapter, because older ListView versions reject a header added after an
        // adapter is set.
        mListView.addHeaderView(head);

        wangmafinancial = (LinearLayout) head
                .findViewById(R.id.wangmafinancial);
        wangmabill = (LinearLayout) head.findViewById(R.id.wangmabill);
        wangmaprivilege = (LinearLayout) head
                .findViewById(R.id.wangmaprivilege);

        homeLayout = (LinearLayout) head.findViewById(R.id.homeframge);
        mAccounImg = (ImageView) head.findViewById(R.id.accoundsetting);
        headImg = (CircleImageView) head.findViewById(R.id.headImg);
        earningsTV = (TextView) head.findViewById(R.id.earningsTV);

        // 创建一个listview的适配器
        mAdapter = new HomePhotourAdapter(getActivity(), mScheduleList);
        mListView.setAdapter(mAdapter);
        Log.e("devtrace", "启动listview");

        wangmafinancial.setOnClickListener(this);
        wangmabill.setOnClickListener(this);
        wangmaprivilege.setOnClickListener(this);
        mAccounImg.setOnClickListener(this);
        headImg.setOnClickListener(this);
        earningsTV.setOnClickListener(this);
        return view;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View arg0) {
        // An empty stored id means no member is signed in. The account, share and privilege
        // actions then open login instead.
        switch (arg0.getId()) {
            case R.id.headImg:
                if (!sp.getId().equals("")) {
                    UIHpler.onAccounSetting(getActivity());
                } else {
                    UIHpler.onLogin(getActivity());
                }
                break;
            case R.id.accoundsetting:
                if (!sp.getId().equals("")) {
                    UIHpler.onAccounSetting(getActivity());
                } else {
                    UIHpler.onLogin(getActivity());
                }
                break;
            case R.id.earningsTV:
                if (!sp.getId().equals("")) {
                    UIHpler.onShare(getActivity());
                } else {
                    UIHpler.onLogin(getActivity());
                }
                break;
            case R.id.wangmafinancial:
                // homeActivity must have been set through setHomeActivity before these clicks,
                // because it is used without a null check.
                homeActivity.selectPage(1);
                break;
            case R.id.wangmabill:
                homeActivity.selectPage(1);
                // Besides switching to the product page, sends message 1 to ProductFragment's
                // static handler, which must already be assigned when this is clicked.
                ProductFragment.handler.sendEmptyMessage(1);
                break;
            case R.id.wangmaprivilege:
                if (!sp.getId().equals("")) {
                    UIHpler.onMyPrivilege(getActivity());
                } else {
                    UIHpler.onLogin(getActivity());
                }
                break;
        }
    }

    public HomeActivity getHomeActivity() {
        return homeActivity;
    }

    public void setHomeActivity(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Runs on the UI thread that created the fragment while ThreadRun posts from a worker. A
     * result other than "1" is ignored without any message, and so is a reply that arrives after
     * the fragment has left its activity.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (getActivity() == null) {
                return;
            }
            JSONObject jsonObject = (JSONObject) msg.obj;
            if (jsonObject == null) {
                ToastUtil.showDebug2(getActivity(), "网络连接失败，获取不到信息");
            } else {
                String result = "";
                String data = "";
                try {
                    result = jsonObject.getString("result");
                    data = jsonObject.getString("data");
                    jsonObject.getString("timestamp");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        if (result.equals("1")) {
                            getData(data);
                            Log.e("devtrace", "111111.00000000");
                        }
                        break;

                    default:
                        break;
                }

            }

        }
    };


    /**
     * params[0] is the member id. The request body holds only member_id, which is encoded with the
     * route into the "msg" field.
     */
    public void ThreadRun(final String... params) {
        new Thread() {
            public void run() {
                EncryptionText et = new EncryptionText();
                String prot = "Home/index";
                String jsonStr = null;
                Message msg = new Message();
                HashMap<String, String> map = new HashMap<String, String>();
                String url = Wconstants.BMF_URL_BASE;
                JSONObject data = new JSONObject();
                try {
                    data.put("member_id", params[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                et.Jso(prot, data);
                map.put("msg", et.Jso(prot, data));
                // Blocking POST on this worker thread. The decoded reply is parsed and sent to
                // handler as message 1.
                jsonStr = Logics.httpPost(url, map);
                Log.e("devtrace", jsonStr);
                msg.what = 1;
                DecodeText dt = new DecodeText();
                Log.e("devtrace", dt.Jso(jsonStr));
                msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
                handler.sendMessage(msg);
            }
        }.start();
    }

    // 广告列表
    ArrayList<HomeAB> mScheduleList = new ArrayList<HomeAB>();

    public void getData(String data) {
        Log.e("devcheck", data + "dddddddd");
        // 清空数据
        mScheduleList.clear();
        if (data == null || data.equals("") || data.equals("null")
                || data.equals("[]")) {
        } else {
            JSONObject jsonData = JsonUtils.getJsonObject(data);
            // 清空数据
            mScheduleList.clear();
            Log.e("devcheck", data + "dddddddd");

            // income and photourl are stored before the ad array is read, so a reply missing "ad"
            // still updates the header. An ad missing a key ends the loop and keeps the ads
            // already added.
            try {
                homeIndex.setIncome(jsonData.getString("income"));
                homeIndex.setPhotourl(jsonData.getString("photourl"));
                JSONArray ja = jsonData.getJSONArray("ad");

                for (int i = 0; i < ja.length(); i++) {
                    HomeAB homeAB = new HomeAB();
                    homeAB.setProduct_id(ja.getJSONObject(i).getString(
                            "product_id"));
                    homeAB.setTitle(ja.getJSONObject(i).getString("title"));
                    homeAB.setPicurl(ja.getJSONObject(i).getString("picurl"));
                    mScheduleList.add(homeAB);
                    Log.e("devtrace", i
                            + "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
                            + mScheduleList.get(i).getTitle() + ".........");
                }
            } catch (Exception e) {
                Log.e("devcheck", "1111111111111111111.........."
                        + mScheduleList.size() + e.getMessage() + "sss");
            }

        }
        Log.e("devcheck", "1111111111111111111.........."
                + mScheduleList.size());

        for (int i = 0; i < mScheduleList.size(); i++) {
            Log.e("devcheck", mScheduleList.get(i).getTitle());
        }

        // The header images and text are refreshed from homeIndex after every reply, including
        // empty ones.
        showImgs = new ShowImgs(getActivity());
        //参数一：图片的地址 参数二：加载图片的控件
        showImgs.setImgsUrl2(homeIndex.getPhotourl(), mAccounImg);
        lazyImageHelper.loadImage(headImg,homeIndex.getPhotourl(),false);
        earningsTV.setText(homeIndex.getIncome());

        // A new adapter wraps the same list and is set as the list's adapter on each reply.
        mAdapter = new HomePhotourAdapter(getActivity(), mScheduleList);
        mListView.setAdapter(mAdapter);

    }

    @Override
    public void onRefresh() {
        // Only hides the pull indicators after one second; the home data is reloaded by onResume,
        // not by pulling.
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
    public void onLoadMore() {
        // Loads nothing; only the indicators are stopped after one second.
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
        // Same reflective reset of mChildFragmentManager as in FinancialListFragment, with a
        // missing field or an access error rethrown as a RuntimeException.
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
