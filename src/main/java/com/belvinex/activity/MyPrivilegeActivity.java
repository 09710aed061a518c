/*
 * Shows the member's privilege records and summary totals, and the privilege product available to
 * buy. onCreate sets up the list and header, then starts two background requests. The no-argument
 * ThreadRun posts "Product/spePro", and handler2 passes the reply to getData2, which fills pp.
 * ThreadRun(1, Wconstants.UserId) posts "My/gold", and handler fills the income and available
 * header fields and passes the list to getData. Both requests encrypt their JSON into a "msg"
 * field, post to Wconstants.BMF_URL_BASE and decrypt the reply before handing it to the main
 * thread. The buy button opens a purchase through UIHpler using pp's fields. Pull-to-refresh and
 * load-more only close their indicators after a second, without sending another request.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.MyPrivilegeDao;
import bean.ProductParticularly;

import com.example.norvatro01.R;
import com.melvelia.common.listview.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

/**
 * 我的特权界面
 */
public class MyPrivilegeActivity extends FragmentActivity implements OnClickListener,XListView.IXListViewListener{

	/**
	 * Buy button; it acts only after pp has been filled.
	 */
	private TextView BuyPriilege;
	private TextView mIncomedTV;       //已收益金额
	private TextView mAvailableTV;     //可用金额
	private LinearLayout mKnow;        //了解特权
	private LinearLayout mAdd;         //加入特权
	private ImageView breakImg;
	private XListView mListView;
	private PrivileAdpater mAdapter;
	/**
	 * Product details from Product/spePro. This stays null until a reply with result "1" and
	 * non-empty data arrives.
	 */
	private ProductParticularly pp;
	private SharePreferenceUtil sp;



	/**
	 * Backing list for PrivileAdpater. getData clears and refills it on the main thread.
	 */
	ArrayList<MyPrivilegeDao> MyPrivilegeList = new  ArrayList<MyPrivilegeDao>();



   
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.my_privilege);
		
		sp = new SharePreferenceUtil(this,"uid");		
		// Views must exist before the requests start, because both handlers write to them.
		setViews();
		ThreadRun();
		// The two requests run on separate threads, so their replies can arrive in either order.
		// Each reply goes to its own handler.
		ThreadRun(1,Wconstants.UserId);
	}
	//初始化控件
	public void setViews(){
		//我的特权listview头部布局
		View mMyPrivilegeHead = getLayoutInflater().inflate(R.layout.my_privilege_head, null, true);
		// These views are found on the inflated header, because they are not part of the
		// activity's own layout.
		mKnow = (LinearLayout)mMyPrivilegeHead.findViewById(R.id.knowprivilege);
		mAdd = (LinearLayout)mMyPrivilegeHead.findViewById(R.id.addprivilege);
		mIncomedTV = (TextView)mMyPrivilegeHead.findViewById(R.id.income_textview);
		mAvailableTV = (TextView)mMyPrivilegeHead.findViewById(R.id.available_textview);
		
		mListView = (XListView)findViewById(R.id.listview);
		// The header is attached here, before getData ever sets an adapter.
		mListView.addHeaderView(mMyPrivilegeHead);
		// Both pull gestures are enabled, but onRefresh and onLoadMore only close the indicators.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		
		BuyPriilege = (TextView)findViewById(R.id.buyprivilege);		
		breakImg = (ImageView)findViewById(R.id.breakImg);
		
		mKnow.setOnClickListener(this);
		mAdd.setOnClickListener(this);
		BuyPriilege.setOnClickListener(this);
		breakImg.setOnClickListener(this);
	}
	//弹出了解特权对话框
	public void showDialogs1(){	
		// The dialog is shown first so its window exists, then the window content is replaced with
		// know_dialog. Tapping anywhere on that layout cancels it.
		final AlertDialog dlg1 = new AlertDialog.Builder(this).create();
		dlg1.show();
		Window window1 = dlg1.getWindow();
		window1.setContentView(R.layout.know_dialog);
		LinearLayout knowdilog1 = (LinearLayout)window1.findViewById(R.id.knowdialog);	
		knowdilog1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg1.cancel();
			}
		});
		dlg1.show();
	}
	//弹出加入特权对话框
	public void showDialogs2(){	
		// This follows the same pattern as showDialogs1 but uses add_dialog. A tap anywhere on the
		// layout closes it.
		final AlertDialog dlg2 = new AlertDialog.Builder(this).create();
		dlg2.show();
		Window window2 = dlg2.getWindow();
		window2.setContentView(R.layout.add_dialog);
		LinearLayout knowdilog2 = (LinearLayout)window2.findViewById(R.id.adddialog);	
		knowdilog2.setOnClickListener(new OnClickListener() {
					
				@Override
				public void onClick(View arg0) {
					dlg2.cancel();}
		});
					dlg2.show();
			}
   @Override
   public void onClick(View arg0) {
	   switch (arg0.getId()) {
			case R.id.breakImg:
				finish();
				break;
			case R.id.buyprivilege:			
				// This reads pp, so it does nothing until the Product/spePro response has filled it.
				if (pp != null) {
					UIHpler.onBuyPrivilege(this,pp.getGold(),pp.getId(),pp.getName(),pp.getDay(),pp.getReturnrate());
				}
				break;
			case R.id.knowprivilege:      //了解特权
				showDialogs1();                               
				break;
			case R.id.addprivilege:		//加入特权
				showDialogs2();   
				break;
			default:
				break;
			}
	}	
   
   public void ThreadRun(){
		new Thread(){							
			public void run() {
				super.run();
				EncryptionText et = new EncryptionText();  //加密处理类
				DecodeText dt = new  DecodeText();		
				String prot = "Product/spePro"; // 特权详情
				Message msg = new Message() ;             //消息
			
				Map<String,String> map = new HashMap<String,String>();
				String jsonStr="";
				String url =Wconstants.BMF_URL_BASE; //UI交互产品网址
				JSONObject data = new JSONObject();
				try {
					// The member id comes from the "uid" preferences here, while the My/gold
					// request uses Wconstants.UserId.
					data.put("member_id", sp.getId() );
				} catch (JSONException e) {
					e.printStackTrace();
				}
				 et.Jso(prot, data); //包装入参json并加密
				   
			     map.put("msg", et.Jso(prot, data));
				 jsonStr =Logics.httpPost(url, map);  //建立连接，将入参传递给后台，接收返回的json
				 msg.what = 1;
				 Log.e("appdebug", dt.Jso(jsonStr));
				 msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr)); //解密返回的json
				 // handler2 acts only on what 1, and only when result is "1".
				 handler2.sendMessage(msg);   //handler处理
											
			}
		}.start();
		
	}
   Handler handler2 = new Handler(){
	  public void handleMessage(Message msg){
		 JSONObject jsonObject =(JSONObject)msg.obj;
			if(jsonObject ==null){
				ToastUtil.showDebug2(MyPrivilegeActivity.this, "网络连接失败，获取不到信息");
			}else {				
				//解析json数据，大多数为字符串类型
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
					if(result.equals("1")){
						getData2(data);
					}
					break;
				default:
					break;
				}
			}
	  }
   };
   /**
    * Handles the My/gold reply. The body fills the header totals and the record list, and "1000"
    * shows the server's message.
    */
   Handler handler = new Handler(){
	  public void handleMessage(Message msg){
		 JSONObject jsonObject =(JSONObject)msg.obj;
			if(jsonObject ==null){
				ToastUtil.showDebug2(MyPrivilegeActivity.this, "网络连接失败，获取不到信息");
			}else {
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
					if(result.equals("1")){
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						String lists = "";
						String available = "";
						String income = "0";
						try {
							// The keys are read in order. A missing key stops the reads that
							// follow, so those values keep their defaults.
							available = jsonData.getString("available");
							lists = jsonData.getString("lists");
							income = jsonData.getString("income");
						} catch (Exception e) {
							e.printStackTrace();
						}
						//收益保留两位小数
						DecimalFormat d2 = new DecimalFormat("0.00");
						// Two decimals: income "3" shows "3.00元" and "12.345" shows "12.35元". The
						// default "0" keeps the parse working when income is missing, but the text
						// must be numeric.
						mIncomedTV.setText(d2.format(Double.parseDouble(income))+"元");
						mAvailableTV.setText(available+"元");
						// getData builds a new adapter on every call, including when the list is
						// empty.
						getData(lists);
					}else if(result.equals("1000")){
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						String mes = "";
						try {
							mes = jsonData.getString("mes");
						} catch (Exception e) {
							e.printStackTrace();
						}
						Toast.makeText(MyPrivilegeActivity.this, mes, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
	  }
   };

	//http访问方式
	public void ThreadRun(final int flag, final String ... params) {
		// Only flag 1 (My/gold) is defined. Any other flag posts nothing, leaving what at 0, which
		// handler ignores.
		new Thread() {    //连接后台，返回一个json字串，然后线程的消息返回回来
			public void run() {
				EncryptionText et = new EncryptionText();  //加密处理类
				DecodeText dt = new DecodeText();		
				String prot;
				Message msg = new Message() ;             //消息
				String jsonStr ="";						
				HashMap<String,String> map = new HashMap<String,String>();
				String url =Wconstants.BMF_URL_BASE; //UI交互产品网址
				JSONObject data = new JSONObject();      //入参

				switch (flag) {
		
				case 1:
					prot = "My/gold";
					try {	
						data.put("member_id", params[0]);  
					} catch (Exception e) {
						e.printStackTrace();
					}	
					Log.e("appdebug", data.toString());
					et.Jso(prot, data); //包装入参json并加密
					Log.e("appdebug", et.Jso(prot, data));
					map.put("msg", et.Jso(prot, data));
					jsonStr = Logics.httpPost(url, map);//post方式
					Log.e("appdebug", "---:"+jsonStr);
					msg.what =1;
					break;
				default:
					break;
				}
				Log.e("appdebug","---:"+dt.Jso(jsonStr));
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr)); //解密返回的json
				Log.e("appdebug","00000000000000000000000000000000000");
				handler.sendMessage(msg);   //handler处理
			}
		}.start();
	}
	public void getData(String data){
		// An empty, "null" or "[]" payload shows a toast and leaves MyPrivilegeList as it was. An
		// adapter is still set below.
		if(data.equals("") || data.equals("null") || data == null || data.equals("[]")){
			Toast.makeText(MyPrivilegeActivity.this, "没有数据啦", Toast.LENGTH_LONG).show();
	      }else {
	    	  JSONArray jsonArray = JsonUtils.getJSONArray(data); //把jsonArray变成一个数组对象
	    	  // Clearing before refilling stops a repeated response from duplicating rows.
	    	  MyPrivilegeList.clear();
	    	  for(int i=0;i<jsonArray.length();i++){                 //循环存到bean类中
					MyPrivilegeDao mMyPrivilegeDao = new MyPrivilegeDao();
						try {
							mMyPrivilegeDao.setId(jsonArray.getJSONObject(i).getString("id"));
							mMyPrivilegeDao.setMoney(jsonArray.getJSONObject(i).getString("money"));
							mMyPrivilegeDao.setEnddate(jsonArray.getJSONObject(i).getString("enddate"));
							mMyPrivilegeDao.setRemark(jsonArray.getJSONObject(i).getString("remark"));
							mMyPrivilegeDao.setCreatetime(jsonArray.getJSONObject(i).getString("createtime"));
							// A record is added only after all five fields were read, so an entry
							// missing any key is skipped.
							MyPrivilegeList.add(mMyPrivilegeDao); //放到arraylist的对象里
						} catch (JSONException e) {
							e.printStackTrace();
					}				    				 						
		    	  }
	      }
		Log.e("listdebug", "1111111111111111111"+MyPrivilegeList.size());
	      //设置列表适配器
	      mAdapter = new PrivileAdpater();
	      // Setting a new adapter makes the list redraw from the current contents of
	      // MyPrivilegeList.
	      mListView.setAdapter(mAdapter);   	
		}

    /**
     * Empty, "null" or "[]" data leaves pp unchanged, which is still null on the first load.
     */
    public void getData2(String data){
    	if(data == null || data.equals("") || data.equals("null") || data.equals("[]")){
    	    }else{
    	    JSONObject jsonData = JsonUtils.getJsonObject(data);
            // pp is assigned before its fields are read. A missing key therefore still leaves pp
            // non-null, with only the fields read before that key set.
            pp = new ProductParticularly();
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
   }
	 //特权列表适配器
		public class PrivileAdpater extends BaseAdapter{
			

			
			@Override
			public int getCount() {				
				return MyPrivilegeList.size();
			}

			@Override
			public Object getItem(int arg0) {
				// Rows are bound by position in getView, not through getItem or getItemId.
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}
			
			@Override
			public View getView(final int position , View contentView,ViewGroup arg2) {
				ViewHolder viewHolder;  //创建viewholder对象
				// A new row inflates the layout and caches its views in a ViewHolder tag. A
				// recycled row reuses that tag instead of searching again.
				if(contentView ==null){
					viewHolder = new ViewHolder();
					contentView = LayoutInflater.from(MyPrivilegeActivity.this).inflate(R.layout.privilege_listview, null);
					viewHolder.mPrivileLayout = (LinearLayout)contentView.findViewById(R.id.privile_layout);
					viewHolder.mCreatetimeTV =(TextView) contentView.findViewById(R.id.createtime_textvie);
					viewHolder.mMoneyTV = (TextView) contentView.findViewById(R.id.money_textvie);
					viewHolder.mRemarkTV = (TextView) contentView.findViewById(R.id.remark_textvie);
					viewHolder.mEnddateTV = (TextView) contentView.findViewById(R.id.enddate_textvie);
										
					contentView.setTag(viewHolder); //绑定ViewHolder对象
				}else{
					viewHolder =(ViewHolder) contentView.getTag();//取出ViewHolder对象
				}
				viewHolder.mCreatetimeTV.setText(MyPrivilegeList.get(position).getCreatetime());
				viewHolder.mMoneyTV.setText(MyPrivilegeList.get(position).getMoney());
				viewHolder.mRemarkTV.setText(MyPrivilegeList.get(position).getRemark());
				viewHolder.mEnddateTV.setText(MyPrivilegeList.get(position).getEnddate());
										
				return contentView;
			}
		}
			
		//ViewHolder静态类,listview适配器写法
		public static class ViewHolder{

			private LinearLayout mPrivileLayout;
			private TextView mCreatetimeTV;
			private TextView mMoneyTV;
			private TextView mRemarkTV;
			private TextView mEnddateTV;

		}


		@Override
	    public void onRefresh() {
	        // After 1000 ms both indicators stop and the refresh time is set to
	        // Wconstants.NOW_TIME. No new request is sent.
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
	        // This is the same as onRefresh: it waits a second, closes both indicators and loads
	        // no more data.
	        new Handler().postDelayed(new Runnable() {
	            @Override
	            public void run() {
	            	mListView.stopRefresh();
	            	mListView.stopLoadMore();
	    	        mListView.setRefreshTime(Wconstants.NOW_TIME);           	
	            }
	        }, 1000);
	    }


}
