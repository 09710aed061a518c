/*
 * Hosts a four-page ViewPager (home, product, profile, more) under a bottom tab bar, kept in step
 * whether the user swipes or taps. Each selection first resets every tab to its gray "up" look and
 * then highlights the chosen one. If a user ID is stored, onCreate starts two background requests
 * through ThreadRun: a card query and a user query. Their decoded JSON replies reach the
 * main-thread Handler, which stores the card ID, bank position and bound phone in shared
 * preferences and in static fields of MyApplication and Wconstants. The Profile and More tabs open
 * only when the "uid" preference holds an ID; otherwise UIHpler.onLogin is called.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import adapter.FragmentAdapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.norvatro01.R;

import fragment.HomeNewFragment;
import fragment.MoreFragment;
import fragment.ProductFragment;
import fragment.ProfileFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

/*主页*/
public class HomeActivity extends FragmentActivity implements View.OnClickListener {
	
	//获取每一个LinearLayout以及文字和图标
	private LinearLayout mHomeLL;
	private TextView mTabHomeTv;
	private ImageView mHomeImg;
	
	private LinearLayout mProductLL;
	private TextView mTabProductTv;
	private ImageView mProductImg;
	
	private LinearLayout mProfileLL;
	private TextView mTabProfileTv;
	private ImageView mProfileImg;
	
	private LinearLayout mMoreLL;
	private TextView mTabMoreTv;
	private ImageView mMoreImg;
	
	private ViewPager mPageVp;
	/**
	 * The list order sets the page indices: 0 home, 1 product, 2 profile, 3 more. These match the
	 * cases in onPageSelected and onClick.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	/**
	 * Mirrors the ViewPager page index and is written by both the swipe listener and onClick.
	 */
	private int currentIndex;
	
	/*四个Fragment*/
	private HomeNewFragment mHomeNewFragment;
	private ProductFragment mProductFragment;
	private ProfileFragment mProfileFragment;
	private MoreFragment mMoreFragment;
	
	/**
	 * Empty string means no stored member; onCreate and onClick both test this.
	 */
	private SharePreferenceUtil sp;			//用户ID sharePreference
	private SharePreferenceUtil spCardId;   //银行卡ID sharePreference
	private SharePreferenceUtil spBankPosition;   //保存银行位置
	
	/**
	 * Filled by initTabLineWidth, in pixels.
	 */
	private int screenWidth;				//手机屏幕的宽

	/**
	 * Public so a fragment holding this activity (see setHomeActivity in init) can switch pages;
	 * when the page changes, onPageSelected updates the tab look.
	 */
	public void selectPage(int position){
		mPageVp.setCurrentItem(position);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main_botton);
		
		// 获取用户ID 
		sp = new SharePreferenceUtil(this, "uid");
		spCardId = new SharePreferenceUtil(this, "card_id");
		spBankPosition = new SharePreferenceUtil(this, "bankPosition");
		// Both requests need the member ID, so none is sent without one. Each call starts its own
		// thread, so the two replies may reach the handler in either order.
		if(!sp.getId().equals("")){
			ThreadRun(1,sp.getId());
			ThreadRun(2,sp.getId());			
		}
		
		Log.i("wmlog", "先看看：--------------"+Wconstants.UserId);
				
		// findById must run before init, because init uses mPageVp. The highlight lines below need
		// the tab views too. The page listener is only registered after setCurrentItem(0), so the
		// first tab's highlight has to be set here by hand.
		findById();
		init();
		mHomeImg.setImageResource(R.drawable.home_down);
		mTabHomeTv.setTextColor(Color.RED);
		initTabLineWidth();
	}

	private void findById() {
		mTabHomeTv = (TextView) findViewById(R.id.tab_home);
		mTabProductTv  = (TextView) findViewById(R.id.tab_product);
		mTabProfileTv  = (TextView) findViewById(R.id.tab_profile);
		mTabMoreTv  = (TextView) findViewById(R.id.tab_more);
		
		mHomeImg = (ImageView) findViewById(R.id.tab_home_img);
		mProductImg  = (ImageView) findViewById(R.id.tab_product_img);
		mProfileImg  = (ImageView) findViewById(R.id.tab_profile_img);
		mMoreImg  = (ImageView) findViewById(R.id.tab_more_img);
		
		mPageVp = (ViewPager) findViewById(R.id.id_page_vp);
		
		mHomeLL = (LinearLayout) findViewById(R.id.tab_home_ll);
		mProductLL = (LinearLayout) findViewById(R.id.tab_product_ll);
		mProfileLL = (LinearLayout) findViewById(R.id.tab_profile_ll);
		mMoreLL = (LinearLayout) findViewById(R.id.tab_more_ll);
		
		mHomeLL.setOnClickListener(this);
		mProductLL.setOnClickListener(this);
		mProfileLL.setOnClickListener(this);
		mMoreLL.setOnClickListener(this);
	}
	
	private void init() {
		mHomeNewFragment = new HomeNewFragment();
		mProductFragment = new ProductFragment();
		mProfileFragment = new ProfileFragment();
		mMoreFragment = new MoreFragment();
		
		// Gives the home fragment a reference back to this activity so it can call selectPage.
		mHomeNewFragment.setHomeActivity(this);
		//不再是直接把Fragment向ViewPager中放，可以把它们都放到List中，然后，再通过了Adapter与Viewpager相关联
        //把Fragment添加到List集合里面
		mFragmentList.add(mHomeNewFragment);
		mFragmentList.add(mProductFragment);
		mFragmentList.add(mProfileFragment);
		mFragmentList.add(mMoreFragment);
		
		//为Vierpager绑定Adpaper 
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		//默认显示第一个Fragment
		mPageVp.setCurrentItem(0);
		// Keeps up to two pages on each side of the current one alive. From page 0, pages 1 and 2
		// are retained and page 3 may be destroyed; from page 1 or 2, all four stay.
		mPageVp.setOffscreenPageLimit(2);
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {}
			@Override
			public void onPageSelected(int position) {
				resetTextView();
				resetImage();
				// Swipes highlight with the app_red colour list, while taps in onClick apply
				// Color.RED after changing the page.
				ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.app_red);
				
				switch (position) {
				case 0:
					mTabHomeTv.setTextColor(csl);
					mHomeImg.setImageResource(R.drawable.home_down);
					break;
				case 1:
					mProductImg.setImageResource(R.drawable.product_down);
					mTabProductTv.setTextColor(csl);
					break;
				case 2:
					mProfileImg.setImageResource(R.drawable.profile_down);
					mTabProfileTv.setTextColor(csl);
					break;
				case 3:
					mMoreImg.setImageResource(R.drawable.more_down);
					mTabMoreTv.setTextColor(csl);
					break;
				default:
					break;
				}
				currentIndex = position;
			}
		});
	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		// widthPixels is the current display width in pixels.
		screenWidth = dpMetrics.widthPixels;
	}

	/**
	 * Paired with resetImage; calling both before highlighting one tab leaves exactly one tab
	 * highlighted.
	 */
	private void resetTextView() {
		mTabHomeTv.setTextColor(getResources().getColor(R.color.gray_hint));
		mTabProductTv.setTextColor(getResources().getColor(R.color.gray_hint));
		mTabProfileTv.setTextColor(getResources().getColor(R.color.gray_hint));
		mTabMoreTv.setTextColor(getResources().getColor(R.color.gray_hint));
	}

	private void resetImage() {
		mHomeImg.setImageResource(R.drawable.home_up);
		mProductImg.setImageResource(R.drawable.product_up);
		mProfileImg.setImageResource(R.drawable.profile_up);
		mMoreImg.setImageResource(R.drawable.more_up);
	
	}
	
	public void onClick(View v) {
		// Profile and More need a stored member; without one only login opens and the tabs stay.
		if ((v.getId() == R.id.tab_profile_ll || v.getId() == R.id.tab_more_ll) && sp.getId().equals("")) {
			UIHpler.onLogin(this);
			return;
		}
		//每次点击某个选项卡按钮的时候,都会先把所有选项卡都进行初始化
		resetTextView();
		resetImage();
		// Each case moves the pager to the index of its fragment in mFragmentList and highlights
		// the matching icon and label.
		switch (v.getId()) {
		case R.id.tab_home_ll:
			currentIndex = 0;
			mPageVp.setCurrentItem(0);
			mHomeImg.setImageResource(R.drawable.home_down);
			mTabHomeTv.setTextColor((Color.RED));
			break;
		case R.id.tab_product_ll:
			currentIndex = 1;
			mPageVp.setCurrentItem(1);
			mProductImg.setImageResource(R.drawable.product_down);
			mTabProductTv.setTextColor((Color.RED));
			break;
		case R.id.tab_profile_ll:
			if(!sp.getId().equals("")){
				Log.i("wmlog", "------------------:"+sp.getId());
				currentIndex = 2;
				mPageVp.setCurrentItem(2);
				mProfileImg.setImageResource(R.drawable.profile_down);
				mTabProfileTv.setTextColor((Color.RED));
				break;				
			}else{
				UIHpler.onLogin(this);
				break;
			}
		case R.id.tab_more_ll:
			if(!sp.getId().equals("")){
				currentIndex = 3;
				mPageVp.setCurrentItem(3);
				mMoreImg.setImageResource(R.drawable.more_down);
				mTabMoreTv.setTextColor((Color.RED));
				break;				
			}else{
				UIHpler.onLogin(this);				
				break;
			}
		default:
			break;
		}
	}
	
	/**
	 * Built with the no-argument constructor during field setup on the main thread, so
	 * handleMessage runs on the UI thread; this is how ThreadRun's worker threads hand replies
	 * back. msg.what carries the request flag (1 card, 2 user), and a null msg.obj means no
	 * parsable reply.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){

			JSONObject jsonObject = (JSONObject) msg.obj;		
			if(jsonObject==null){
				ToastUtil.showDebug2(HomeActivity.this, "网络连接失败,获取不到信息");
			}else{
			String result = "";
			String data = "";
			// getString throws when a key is missing; the exception is only printed, leaving
			// result or data "", which no branch below takes as success data.
			try {
				result = jsonObject.getString("result");
				data = jsonObject.getString("data");
				// The value is discarded; if the key is missing, the exception comes after result
				// and data are already assigned.
				jsonObject.getString("timestamp");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			//result返回判断状态
			switch (msg.what) {
			// Card reply; a result of "1" is success. Empty, "null" or "[]" data stores card ID
			// "0", position "0" and mBankPosition 100. Otherwise data is split on '^': field 0 is
			// the card ID, and field 1 is matched against Wconstants.mBankForShorts. For example,
			// "77^X" with mBankForShorts[3] equal to "X" stores card ID "77" and position 3. If no
			// entry matches, the previous position is kept.
			case 1:
				if(result.equals("1")){
					if(data.equals("")||data.equals("null")||data==null||data.equals("[]")){
						Log.e("wmlog", "yinhangka-------------:"+spCardId.getCardId());
						spCardId.setCardId("0");
						MyApplication.card_id = "0";
						spBankPosition.setBankPositon("0");
						Wconstants.mBankPosition = 100;
					}
					else{
						String[] datas = data.split("\\^");
						for(int i =0;i<Wconstants.mBankForShorts.length;i++){
							if(Wconstants.mBankForShorts[i].equals(datas[1])){
								spBankPosition.setBankPositon(i+"");
								Wconstants.mBankPosition = i;
							}
						}
						Log.e("wmlog", "-----------:"+data);
						spCardId.setCardId(datas[0]);
						MyApplication.card_id = datas[0];
						Log.e("wmlog", "绑定号码---------："+MyApplication.card_id+"-------:"+spCardId.getCardId());
					}
				}
				break;
				
			// User reply; when data holds a JSON object, its mobile_bind value goes into
			// Wconstants.mBankPhone. Empty data leaves mBankPhone unchanged.
			case 2:
				if(result.equals("1")){
					if(data.equals("")||data.equals("null")||data==null||data.equals("[]"))
					{
					}
					else{
						JSONObject jsonData = JsonUtils.getJsonObject(data);
						try {
							Wconstants.mBankPhone= jsonData.getString("mobile_bind");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Log.e("wmlog", "绑定号码---------："+Wconstants.mBankPhone);
				}
				break;
			}
			}
		}
		
	};

	/**
	 * flag picks the endpoint path ("Card/query" or "User/que"), and strings[0] is sent as
	 * member_id. et.Jso builds the "msg" form field, which Logics.httpPost sends to BMF_URL_BASE
	 * off the UI thread. The reply is passed through dt.Jso and JSONObjectTool, then posted to
	 * handler with what equal to flag.
	 */
	public void ThreadRun(final int flag,final String...strings){
		   
	       new Thread() {
	    	   
	           public void run() {
	               EncryptionText et = new EncryptionText();
	       		   DecodeText dt = new DecodeText();
	       		   Message msg = new Message();
	       		   String jsonStr = "";
	       		   HashMap<String,String> map= new HashMap<String, String>();
	       		   JSONObject data = new JSONObject();
	       		   String url = Wconstants.BMF_URL_BASE;
	       		   
	       		   switch(flag){
	       		   case 1:
	       			String prot = "Card/query";
	       			//json的转变
	       	   		try {data.put("member_id", strings[0]);} catch (JSONException e) {e.printStackTrace();}
	       	   		//发送过去的加密
	       	   		map.put("msg", et.Jso(prot, data));
	       	   		jsonStr = Logics.httpPost(url, map);
	       	   		Log.e("wmlog", jsonStr);

	       			msg.what = 1;
	       			break;
	       		   case 2:
	       			prot = "User/que";
	       			//json的转变
	       	   		try {data.put("member_id", strings[0]);} catch (JSONException e) {e.printStackTrace();}
	       	   		//发送过去的加密
	       	   		map.put("msg", et.Jso(prot, data));
	       	   		jsonStr = Logics.httpPost(url, map);
	       	   		Log.e("wmlog", jsonStr);

	       			msg.what = 2;
	       			break;
	       		   }

	       		   	// Runs after the switch, so both flags share the same decode, parse and post
	       		   	// steps.
	       		   	msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
	       		   	Log.e("wmlog",dt.Jso(jsonStr));
	       		   	handler.sendMessage(msg);
	           };
	       }.start();
	   } 
	
	@Override
	public void onBackPressed() {
			super.onBackPressed();
			// Clears the flag LoadingActivity sets before sending a user without a stored ID to
			// the guide screen.
			Wconstants.IS_LOOK = false;
			Log.i("wmlog", "-------------------\ufffd\u0631\ufffd     ------------"+Wconstants.IS_LOOK);
	}
	
}
