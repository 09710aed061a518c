/*
 * Shows the signed-in member's financial holdings as a list with pull-to-refresh and load-more.
 * Each fetch runs ThreadRun on a worker thread. ThreadRun posts an encrypted Product/myProduct
 * request with the member id, state "4" and a page number, decodes the reply and hands the JSON to
 * handler on the UI thread. handler passes the data field to getData, which fills
 * MyFinancialMessageList and rebuilds the adapter. page and stop_position are shared between the
 * refresh and load-more callbacks and getData, so page must be set before ThreadRun is called and
 * stop_position before the reply arrives.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.MyFinancialDao;

import com.example.norvatro01.R;
import com.melvelia.common.listview.XListView;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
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

public class FinancialListFragment extends Fragment implements
        XListView.IXListViewListener {
    private XListView mListView;
    private AllFinancialAdpater mAdapter;
    private SharePreferenceUtil spId;
    /**
     * Page number sent with each request. onCreateView sets it to 1, onRefresh resets it to 1 and
     * onLoadMore increments it before the fetch; getData reads it to choose between replacing and
     * appending rows.
     */
    private int page;
    /**
     * List position that getData scrolls to after rebuilding the adapter. It stays 0 until the
     * first load-more, so the first page opens at the top.
     */
    private int stop_position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_fragment_listview,
                container, false);
        // The "uid" preferences hold the member id that every request sends as member_id.
        spId = new SharePreferenceUtil(getActivity(), "uid");
        mListView = (XListView) view.findViewById(R.id.listview);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        Log.e("devtrace", "ID:" + spId.getId());
        page = 1;
        // First fetch: the member id, state "4" and page "1" become params[0], params[1] and
        // params[2] of ThreadRun.
        ThreadRun(1, spId.getId(), "4", page + "");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Built as a field, so it binds to the looper of the thread that constructs the fragment and
     * runs handleMessage there, while ThreadRun posts from a worker thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // A reply that arrives after the fragment has left its activity is dropped, because
            // the toasts and the adapter need a context.
            if (getActivity() == null) {
                return;
            }
            JSONObject jsonObject = (JSONObject) msg.obj;
            if (jsonObject == null) {
                ToastUtil.showDebug2(getActivity(), "网络连接失败，获取不到信息");
            } else {
                String result = "";
                String data = "";
                // The keys are read in order, so a missing key makes getString throw and leaves
                // the later fields empty. A missing result stays "" and falls into the error
                // toast; a missing data with result "1" reaches getData as "" and shows the
                // no-data toast.
                try {
                    result = jsonObject.getString("result");
                    data = jsonObject.getString("data");
                    // The timestamp value is discarded; if it is missing, the only effect is a
                    // stack trace, because result and data are already read.
                    jsonObject.getString("timestamp");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                switch (msg.what) {
                    case 1:
                        if (result.equals("1")) {
                            getData(data);
                        } else {
                            Toast.makeText(getActivity(), "报错", Toast.LENGTH_LONG).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * flag picks the request and params holds its arguments in order. For flag 1 these are member
     * id, state and page; with fewer than three params, params[2] throws
     * ArrayIndexOutOfBoundsException on the worker thread.
     */
    public void ThreadRun(final int flag, final String... params) {
        // The network call blocks, so each request runs on its own new thread. Replies reach
        // handler in the order they finish.
        new Thread() {
            public void run() {
                EncryptionText et = new EncryptionText();
                DecodeText dt = new DecodeText();
                Message msg = new Message();
                String jsonStr = "";
                HashMap<String, String> map = new HashMap<String, String>();
                JSONObject data = new JSONObject();
                String url = Wconstants.BMF_URL_BASE;
                switch (flag) {
                    case 1:
                        String prot = "Product/myProduct";
                        try {
                            data.put("member_id", params[0]);
                            data.put("state", params[1]);
                            data.put("page", params[2]);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // EncryptionText encodes the route and the JSON body together into the
                        // single form field "msg".
                        map.put("msg", et.Jso(prot, data));
                        jsonStr = Logics.httpPost(url, map);
                        Log.e("devtrace", jsonStr);
                        msg.what = 1;
                        break;
                    default:
                        break;
                }
                // DecodeText decodes the reply text before it is parsed. For an unknown flag,
                // jsonStr stays empty and msg.what stays 0, which handler's switch ignores.
                Log.e("devtrace", dt.Jso(jsonStr));
                msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
                handler.sendMessage(msg);
            }

            ;
        }.start();
    }

    /**
     * Rows shared by getData, the adapter and the refresh callbacks. Each adapter instance reads
     * this same list rather than a copy.
     */
    ArrayList<MyFinancialDao> MyFinancialMessageList = new ArrayList<MyFinancialDao>();

    /**
     * Page 1 replaces the rows with the array in data; later pages are added after them. Empty
     * text, "null" or "[]" only shows a toast and keeps the current rows.
     */
    public void getData(String data) {
        if (data == null || data.equals("") || data.equals("null")
                || data.equals("[]")) {
            Toast.makeText(getActivity(), "没有数据啦", Toast.LENGTH_LONG).show();
        } else {
            // Rows are read by position. A row missing any of the eight keys throws inside the try
            // and is skipped, while the rows around it are still added.
            JSONArray jsonArray = JsonUtils.getJSONArray(data);
            // Only page 1 clears, so later pages are appended after the rows already held.
            if (page == 1) {
                MyFinancialMessageList.clear();
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                MyFinancialDao mMyFinancialDao = new MyFinancialDao();
                try {
                    mMyFinancialDao.setMember_id(jsonArray.getJSONObject(i)
                            .getString("member_id"));
                    mMyFinancialDao.setProduct_id(jsonArray.getJSONObject(i)
                            .getString("product_id"));
                    mMyFinancialDao.setMoney(jsonArray.getJSONObject(i)
                            .getString("money"));
                    mMyFinancialDao.setName(jsonArray.getJSONObject(i)
                            .getString("name"));
                    mMyFinancialDao.setReturnrate(jsonArray.getJSONObject(i)
                            .getString("returnrate"));
                    mMyFinancialDao.setDay_income(jsonArray.getJSONObject(i)
                            .getString("day_income"));
                    mMyFinancialDao.setEnddate(jsonArray.getJSONObject(i)
                            .getString("enddate"));
                    mMyFinancialDao.setDay(jsonArray.getJSONObject(i)
                            .getString("day"));
                    MyFinancialMessageList.add(mMyFinancialDao);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The adapter is rebuilt and the selection reapplied even when no rows were added, which
        // moves the list to stop_position.
        mAdapter = new AllFinancialAdpater();
        mListView.setAdapter(mAdapter);
        mListView.setSelection(stop_position);
    }

    /**
     * Reads MyFinancialMessageList directly, so each new instance shows the list as it is when the
     * rows are drawn.
     */
    public class AllFinancialAdpater extends BaseAdapter {

        @Override
        public int getCount() {
            return MyFinancialMessageList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder;
            // Row views are inflated once and their children cached in a ViewHolder tag. A
            // recycled row reuses the tag and only has its text and click listener replaced.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.financial_list_adapter, null);
                viewHolder.mAllLayout = (LinearLayout) convertView
                        .findViewById(R.id.allLayout);
                viewHolder.mFinancialNameTV = (TextView) convertView
                        .findViewById(R.id.financial_name_textview);
                viewHolder.mFinancialMoneyTV = (TextView) convertView
                        .findViewById(R.id.financial_money_textview);
                viewHolder.mFinancialEarningTV = (TextView) convertView
                        .findViewById(R.id.financial_earning_textview);
                viewHolder.mFinancialRateTV = (TextView) convertView
                        .findViewById(R.id.financial_rate_textview);
                viewHolder.mWanEarningTV = (TextView) convertView
                        .findViewById(R.id.wan_earning_textview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            MyFinancialMessageList.get(position).getProduct_id();
            final NumberFormat nf = NumberFormat.getPercentInstance();
            nf.setMaximumFractionDigits(3);
            // money and returnrate are parsed with new Float, so a value that is not a number
            // throws NumberFormatException from getView.
            Float money = new Float(MyFinancialMessageList.get(position).getMoney());
            // Rounds the held amount half-up to five decimals before it is used for the daily
            // earning.
            float financilMoney = new BigDecimal(money).setScale(5,
                    BigDecimal.ROUND_HALF_UP).floatValue();
            Float rate = new Float(MyFinancialMessageList.get(position).getReturnrate());
            // Earnings use the rate as the server sent it, as the label does. For example, "0.075"
            // shows as "7.5%" and gives 10000 × 0.075 / 365 ≈ 2.05 per ten thousand.
            float financilRate = new BigDecimal(rate).floatValue();
            // Daily earning on the held amount, passed only to the detail screen. For example,
            // 5000 × 0.073 / 365 = 1.0, which d2 formats as "1.00". Values under 1 lose the
            // leading zero, so 0.5 becomes ".50".
            final float financilEarning = (financilMoney * financilRate) / 365;
            float wanEarning = (10000 * financilRate) / 365;
            final DecimalFormat df = new DecimalFormat("###.00");
            final DecimalFormat d2 = new DecimalFormat("###.00");
            viewHolder.mFinancialNameTV.setText(MyFinancialMessageList.get(position).getName());
            viewHolder.mFinancialMoneyTV.setText("持有 "
                    + MyFinancialMessageList.get(position).getMoney() + "元");
            // The list shows the server's day_income string, not the computed financilEarning.
            viewHolder.mFinancialEarningTV.setText("日收+ "
                    + MyFinancialMessageList.get(position).getDay_income());
            // The percent format multiplies by 100 and keeps up to three decimals, so "0.07525"
            // shows as "7.525%".
            viewHolder.mFinancialRateTV.setText("年化 "
                    + nf.format(new Float(MyFinancialMessageList.get(position).getReturnrate())));
            viewHolder.mWanEarningTV.setText("万元收益 " + df.format(wanEarning));
            // A new listener is set on every bind, so a recycled row opens the detail for its
            // current position.
            viewHolder.mAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Passes this row's name, acceptance, formatted daily earning, money, percent
                    // rate, end date and day to the detail screen.
                    UIHpler.onFinadetail(getActivity(),
                            MyFinancialMessageList.get(position).getName(),
                            MyFinancialMessageList.get(position).getAcceptance(), d2
                                    .format(financilEarning), MyFinancialMessageList.get(
                                    position).getMoney(), nf
                                    .format(new Float(MyFinancialMessageList.get(
                                            position).getReturnrate())),
                            MyFinancialMessageList.get(position).getEnddate(),
                            MyFinancialMessageList.get(position).getDay());
                }
            });
            return convertView;
        }

    }

    /**
     * Static, so it holds no reference to the fragment; it only caches the six views found in a
     * row layout.
     */
    public static class ViewHolder {
        private LinearLayout mAllLayout;
        private TextView mFinancialNameTV;
        private TextView mFinancialMoneyTV;
        private TextView mFinancialEarningTV;
        private TextView mFinancialRateTV;
        private TextView mWanEarningTV;
    }

    @Override
    public void onRefresh() {
        // Waits one second before reloading. The new Handler is created on the calling thread and
        // runs the Runnable there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The rows are cleared and an empty adapter is installed at once, so the list
                // stays blank until the page-1 reply reaches getData.
                MyFinancialMessageList.clear();
                page = 1;
                ThreadRun(1, spId.getId(), "4", page + "");
                mAdapter = new AllFinancialAdpater();
                mListView.setAdapter(mAdapter);
                // Both indicators are stopped here, before the reply arrives, not when getData
                // finishes.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(Wconstants.NOW_TIME);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // page is incremented before the request, so the fetch asks for the next page.
                // getData then appends, because page is no longer 1.
                page++;
                ThreadRun(1, spId.getId(), "4", page + "");
                // One past the first visible row, taken before setAdapter scrolls to the top and
                // reapplied by getData once the next page arrives.
                stop_position = mListView.getFirstVisiblePosition() + 1;
                mAdapter = new AllFinancialAdpater();
                mListView.setAdapter(mAdapter);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setRefreshTime(Wconstants.NOW_TIME);
            }

        }, 1000);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Uses reflection to clear the support Fragment's private mChildFragmentManager field
            // after detaching. If the field name is absent, NoSuchFieldException is rethrown
            // wrapped in a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
