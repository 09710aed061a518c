/*
 * Shows a product screen whose four tabs (day, month, season, other) live in a ViewPager of child
 * fragments, with a RadioGroup acting as the tab strip. Picking a radio button moves the pager. A
 * page change re-checks the matching button and repaints all four buttons, so either input keeps
 * both in step. onCreateView also builds the public static handler and starts ThreadRun, whose
 * background thread sends the encrypted user-query reply back as message 5. getData then stores
 * that user record and writes its id and real-name flag to the "uid" preferences.
 */
package fragment;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import adapter.TabFragmentAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import bean.SelectUser;

import com.example.norvatro01.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

/**
 * 产品购买
 */
public class ProductFragment extends Fragment {

	private RadioButton mDayButton ; //天
	private RadioButton mMonthButton ;//月
	private RadioButton mSeasonButton ; //月季度
	private RadioButton mParticularlyButton ; //其他
	private ProductListviewFragment1 mdayfragment;
	private ProductListviewFragment2 monthfragment;
	private ProductListviewFragment3 mseasonfragment;
	private ProductParticularlyFragment mparticularlyfrgment;
	private ImageView mCursor ;	//滚动条
	private int mBmpW  ;   		//动画图片宽度
	private int mCurrIndex = 0;	//当前页卡编号
	private ImageView breakImg  ;	//返回首页
	private RadioGroup radioGroup;
	private ViewPager viewpager;
	private TabFragmentAdapter adapter;

	/**
	 * One instance is reused by every getData call, so after a successful parse mScheduleList
	 * holds at most this one object.
	 */
	private SelectUser selectUser = new SelectUser();
	/**
	 * Static and public so other code can post to it; it is replaced on each onCreateView.
	 * Messages 0, 1 and 2 check that tab's button, and 5 carries the user-query reply.
	 */
	public static Handler handler ;
	private ArrayList<Fragment> list=new ArrayList<Fragment>();
	/**
	 * Tab buttons in pager order: index i here is page i in list and in both listeners.
	 */
	private RadioButton[] rb=new RadioButton[4];
	/**
	 * Page shown when the view is built; it stays 0 in this code.
	 */
	private int current=0;
	ArrayList<SelectUser> mScheduleList = new ArrayList<SelectUser>();
	private SharePreferenceUtil sp;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		super.onCreateView(inflater, container, savedInstanceState);
		
		View view = inflater.inflate(R.layout.product_fragment, container, false);
		breakImg = (ImageView) view.findViewById(R.id.breakImg);
		breakImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				UIHpler.onHomel(getActivity());
			}
		});
		
		mCursor = (ImageView) view.findViewById(R.id.cursor);
		radioGroup=(RadioGroup) view.findViewById(R.id.radiogroup);
		rb[0]=(RadioButton) view.findViewById(R.id.day_button);
		rb[1]=(RadioButton) view.findViewById(R.id.month_button);
		rb[2]=(RadioButton) view.findViewById(R.id.season_button);
		rb[3]=(RadioButton) view.findViewById(R.id.particularly_button);
		viewpager=(ViewPager) view.findViewById(R.id.particularly_viewpager);
		
		mdayfragment=new ProductListviewFragment1();
		monthfragment=new ProductListviewFragment2();
		mseasonfragment=new ProductListviewFragment3();
		mparticularlyfrgment=new ProductParticularlyFragment();
		// A recreated view starts the four pages anew instead of adding them after the old ones.
		list.clear();
		list.add(mdayfragment);
		list.add(monthfragment);
		list.add(mseasonfragment);
		list.add(mparticularlyfrgment);
		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter=new TabFragmentAdapter(getChildFragmentManager(), list);
		viewpager.setAdapter(adapter);
	    viewpager.setCurrentItem(current);
		// The page-change listener is attached only further down, so the first tab's selected look
		// is set by hand here.
		rb[0].setBackgroundResource(R.drawable.red_left);
		rb[0].setTextColor(Color.WHITE);
	
		// Checking a button moves the pager, and the resulting onPageSelected re-checks that same
		// button. Because it is already checked, the two listeners do not call each other again.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == rb[0].getId()) {
					viewpager.setCurrentItem(0);//监听RadioButton 并跳转相应界面
				} else if (arg1 == rb[1].getId()) {
					viewpager.setCurrentItem(1);
				} else if (arg1 == rb[2].getId()) {
					viewpager.setCurrentItem(2);
				} else if (arg1 == rb[3].getId()) {
					viewpager.setCurrentItem(3);
				}
			}
		});
		
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg) {
				// Each branch paints one button white on red and resets the other three to black
				// on white; end buttons use the left and right shapes, inner ones the mid shape.
				// Example: swiping to page 2 checks rb[2] with red_mid and gives rb[0] white_left,
				// rb[1] white_mid and rb[3] white_right.
				if(arg==0){
					rb[0].setChecked(true); //监听ViewPager 并设置RadioButton选中状态
					rb[0].setTextColor(Color.WHITE);
					rb[0].setBackgroundResource(R.drawable.red_left);
					rb[1].setBackgroundResource(R.drawable.white_mid);
					rb[2].setBackgroundResource(R.drawable.white_mid);
					rb[3].setBackgroundResource(R.drawable.white_right);
					rb[1].setTextColor(Color.BLACK);
					rb[2].setTextColor(Color.BLACK);
					rb[3].setTextColor(Color.BLACK);
				}
				if(arg==1){
					rb[1].setChecked(true);
					rb[1].setTextColor(Color.WHITE);
					rb[1].setBackgroundResource(R.drawable.red_mid);
					rb[0].setBackgroundResource(R.drawable.white_left);
					rb[2].setBackgroundResource(R.drawable.white_mid);
					rb[3].setBackgroundResource(R.drawable.white_right);
					rb[0].setTextColor(Color.BLACK);
					rb[2].setTextColor(Color.BLACK);
					rb[3].setTextColor(Color.BLACK);
				}
				if(arg==2){
					rb[2].setChecked(true);
					rb[2].setTextColor(Color.WHITE);
					rb[2].setBackgroundResource(R.drawable.red_mid);
					rb[0].setBackgroundResource(R.drawable.white_left);
					rb[1].setBackgroundResource(R.drawable.white_mid);
					rb[3].setBackgroundResource(R.drawable.white_right);
					rb[0].setTextColor(Color.BLACK);
					rb[1].setTextColor(Color.BLACK);
					rb[3].setTextColor(Color.BLACK);
				}
				if(arg==3){
					rb[3].setChecked(true);
					rb[3].setTextColor(Color.WHITE);
					rb[3].setBackgroundResource(R.drawable.red_right);
					rb[0].setBackgroundResource(R.drawable.white_left);
					rb[1].setBackgroundResource(R.drawable.white_mid);
					rb[2].setBackgroundResource(R.drawable.white_mid);
					rb[0].setTextColor(Color.BLACK);
					rb[1].setTextColor(Color.BLACK);
					rb[2].setTextColor(Color.BLACK);
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Created on the thread running onCreateView, so handleMessage runs there and may touch
		// the views.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						rb[0].setChecked(true);
						break;
					case 1:
						rb[1].setChecked(true);
						break;
					case 2:
						rb[2].setChecked(true);
						break;
			
					case 5:
						JSONObject jsonObject=(JSONObject)msg.obj;
						if(jsonObject==null){
							ToastUtil.showDebug2(getActivity(), "网络连接失败，获取不到信息");
						}else{
							String result = null;
							String data = null;
							// Keys are read in order. If "result" is missing, it stays null and
							// nothing is stored. A missing "timestamp" alone still leaves result
							// and data set, so the reply is used.
							try {
								result = jsonObject.getString("result");
								data = jsonObject.getString("data");
								jsonObject.getString("timestamp");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Only result "1" counts as success; any other value, or null, is
							// dropped without a message.
							if ("1".equals(result)) {
								getData(data);
							}
						}
						break;
					default:
						break;
				}
				
			}
		};
		// The id stored in this preferences file is sent as member_id, and getData later
		// overwrites it with the id the server returns.
		sp  = new SharePreferenceUtil(getActivity(), "uid");
		ThreadRun(1, sp.getId());
		return view;
	}
	
	
	/**
	 * Expects data to be one JSON object; null, empty, "null" and "[]" change nothing. If a key is
	 * missing, the setters before it have already run on selectUser, but the list stays empty and
	 * the preferences are not written.
	 */
	public void getData(String data) {
		if (data!=null&&!data.equals("")&&!data.equals("null")) {
			if(!data.equals("[]")){
				JSONObject jsonData = JsonUtils.getJsonObject(data);
			    mScheduleList.clear();
				try {
					selectUser.setId(jsonData.getString("id")); // id
					selectUser.setMobile(jsonData.getString("mobile")); // 手机号
					selectUser.setName(jsonData.getString("name")); // 姓名
					selectUser.setTypename(jsonData.getString("typename")); // 等级
					selectUser.setPhotourl(jsonData.getString("photourl")); // 头像
					selectUser.setCreatetime(jsonData.getString("createtime")); // 注册时间
					selectUser.setIs_real_name(jsonData.getString("is_real_name")); // 是否实名认证
					selectUser.setCard_id(jsonData.getString("card_id")); // 身份证
					
					sp.setId(selectUser.getId());
					sp.setremark(selectUser.getIs_real_name());
					mScheduleList.add(selectUser);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**查询用户信息
	 * 
	 */
	public void ThreadRun(final int flag,final String... params) {
		// Each call starts a new thread that ends by sending exactly one message to the static
		// handler. The handler must therefore exist first, which onCreateView ensures by assigning
		// it before calling this.
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				JSONObject data =  new JSONObject ();
				String prot = "";
				Message msg = new Message();
				String jsonStr="";
				String urlpath = Wconstants.BMF_URL_BASE;
				HashMap<String, String> map = new HashMap<String, String>();
				// Only flag 1 builds a request. Any other value posts what 0 with an empty body,
				// which the handler reads as "select the first tab".
				switch (flag) {
				
				case 1:
					prot = "User/que";
					try {
						data.put("member_id", params[0]);
					} catch (Exception e) {
							e.printStackTrace();
					}
					et.Jso(prot,data);
					// The request body is the single form field msg, holding prot and data encoded
					// by EncryptionText.
					map.put("msg",et.Jso(prot,data));
					jsonStr = Logics.httpPost(urlpath, map);
					msg.what = 5;
					break;
				}
				// The reply is decoded by DecodeText and parsed; the handler treats a null object
				// as a network failure.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	
	@Override
	public void onStart() {	
		super.onStart();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
	}
	private void ButtonBack() {		//重置背景效果
		mDayButton.setBackgroundResource(R.drawable.white_left);
		mMonthButton.setBackgroundResource(R.drawable.white_mid);
		mSeasonButton.setBackgroundResource(R.drawable.white_mid);
		mParticularlyButton.setBackgroundResource(R.drawable.white_right);
	}
	private void ButtonTextColor(){		//重置字体颜色
		mDayButton.setTextColor(getResources().getColor(R.color.title_gray));
		mMonthButton.setTextColor(getResources().getColor(R.color.title_gray));
		mSeasonButton.setTextColor(getResources().getColor(R.color.title_gray));
		mParticularlyButton.setTextColor(getResources().getColor(R.color.title_gray));
	}
	
	@Override
	public void onDetach() {
		super.onDetach();  
	    // Sets the support Fragment's private mChildFragmentManager field to null by reflection
	    // after detach. If the library has no such field, the lookup fails and is rethrown as a
	    // RuntimeException.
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
