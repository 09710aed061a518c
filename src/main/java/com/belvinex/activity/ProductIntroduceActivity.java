/*
 * Shows the details of one investment product whose id arrives in the "product_id" intent extra.
 * onCreate binds the text views and calls ThreadRun, which posts an encoded "Product/detail"
 * request on a background thread and hands the decoded reply to the handler on the main thread.
 * The handler passes the reply's "data" field to getData, which fills productIndex, styles the buy
 * button from the is_down flag and then calls init to show the values and attach the click
 * listeners. onClick then sends the buy button to login, identity certification or the purchase
 * screen, depending on the stored user state and is_down.
 */
package com.belvinex.activity;

import Tools.JSONObjectTool;
import Tools.JsonUtils;
import Tools.Logics;
import Tools.ToastUtil;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.ProductIndex;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.norvatro01.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import safety.DecodeText;
import safety.EncryptionText;
import safety.SharePreferenceUtil;

import start.UIHpler;
import start.Wconstants;

public class ProductIntroduceActivity extends FragmentActivity implements View.OnClickListener {
	private String productId;
	private TextView name, acceptance, returnrate, balance, day, id, settlement, refund, purchasable, lowpurchase,
			enddate, repay, mBuy;
	/**
	 * Set in onCreate and cleared in onDestroy, so other code can reach the live screen through
	 * this field; it is null once the screen is destroyed.
	 */
	public static ProductIntroduceActivity instance;

	/**
	 * Built while the activity is constructed on the main thread, so the no-argument Handler runs
	 * handleMessage there and may touch views; ThreadRun posts to it from its worker thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			JSONObject jsonObject = (JSONObject) msg.obj;
			// A null object is reported as a network failure.
			if (jsonObject == null) {
				ToastUtil.showDebug2(ProductIntroduceActivity.this, "网络连接失败，获取不到信息");
			} else {
				String result = "";
				String data = "";
				// A missing key ends the reads early and leaves the rest as ""; with result ""
				// nothing is shown, and a data of "" is ignored by getData.
				try {
					result = jsonObject.getString("result");
					data = jsonObject.getString("data");
					jsonObject.getString("timestamp");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (msg.what) {
				// Only what 1, sent by ThreadRun, is handled, and only when result is "1".
				case 1:// 第一层result
					if (result.equals("1")) {
						getData(data);
						Log.e("devlog", "111111.00000000");
					}
					break;
				}

			}
		}
	};
	private static int timeday;
	private float returnratefloat;
	private SharePreferenceUtil sp;
	private ProductIndex productIndex;
	private ImageView breakImg, shareImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_introduce_activity);

		sp = new SharePreferenceUtil(this, "uid");
		productId = getIntent().getStringExtra("product_id");
		Log.e("devlog", productId + "产品的ID");
		instance = this;
		mBuy = (TextView) findViewById(R.id.buyTV);
		name = (TextView) findViewById(R.id.name);
		acceptance = (TextView) findViewById(R.id.acceptance);
		returnrate = (TextView) findViewById(R.id.returnrate);
		balance = (TextView) findViewById(R.id.balance);
		day = (TextView) findViewById(R.id.day);
		purchasable = (TextView) findViewById(R.id.purchasable);
		lowpurchase = (TextView) findViewById(R.id.lowpurchase);
		enddate = (TextView) findViewById(R.id.enddate);
		repay = (TextView) findViewById(R.id.repay);
		id = (TextView) findViewById(R.id.id);
		refund = (TextView) findViewById(R.id.refund);
		settlement = (TextView) findViewById(R.id.settlement);
		ThreadRun(productId);
	}

	/**
	 * Reads productIndex, so it must run after getData has parsed a reply; getData calls it only
	 * when the reply carries product data.
	 */
	public void init() {
		// The return rate is a fraction shown multiplied by 100, e.g. "0.085" shows about 8.5; a
		// non-numeric rate or day throws NumberFormatException.
		returnratefloat = Float.parseFloat(productIndex.getReturnrate());
		timeday = Integer.parseInt(productIndex.getDay());
		name.setText(productIndex.getName());
		acceptance.setText(productIndex.getAcceptance());
		returnrate.setText(returnratefloat * 100 + "");
		balance.setText("￥" + getFund(productIndex.getBalance()));
		day.setText(productIndex.getDay() + "天");
		purchasable.setText(getFund(productIndex.getPurchasable()));
		lowpurchase.setText(productIndex.getLowpurchase() + "元");
		enddate.setText(productIndex.getEnddate());
		repay.setText(productIndex.getRepay());
		id.setText(productIndex.getId());
		settlement.setText(productIndex.getDuedate());
		refund.setText(productIndex.getExpirydate());
		// The buy, back and share listeners are attached only here, so those controls do nothing
		// until product data has loaded, and onClick never sees a null productIndex.
		mBuy.setOnClickListener(this);
		breakImg = (ImageView) findViewById(R.id.breakImg);
		shareImg = (ImageView) findViewById(R.id.shareImg);
		shareImg.setOnClickListener(this);
		breakImg.setOnClickListener(this);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buyTV: {
			// An empty stored id means not logged in and leads to login; a remark of "0" leads to
			// identity certification before any purchase.
			if (!sp.getId().equals("")) {
				if (sp.getremark().equals("0")) {
					UIHpler.onNameAfetyCertification(this);
				}else{
					// is_down "1" means sold out and only shows a toast; "0" and any other value
					// open the purchase screen with the product's terms.
					if(productIndex.getIs_down().equals("0")){
						UIHpler.onBuyProduct(this, productIndex.getDay(), productIndex.getName(), productId,
								productIndex.getReturnrate(), productIndex.getLowpurchase(), productIndex.getEnddate(),
								productIndex.getDuedate());
					}else if(productIndex.getIs_down().equals("1")){
						Toast.makeText(this, "该产品已经被抢完", Toast.LENGTH_SHORT).show();
					}else{
						UIHpler.onBuyProduct(this, productIndex.getDay(), productIndex.getName(), productId,
								productIndex.getReturnrate(), productIndex.getLowpurchase(), productIndex.getEnddate(),
								productIndex.getDuedate());
					}
				}

			} else {
				UIHpler.onLogin(this);
			}

			break;
		}
		case R.id.breakImg:
			finish();
			break;
		case R.id.shareImg:
			showShare();
			break;
		}
	}

	/**
	 * Only params[0], the product id, is used.
	 */
	public void ThreadRun(final String... params) {
		new Thread() {
			public void run() {
				EncryptionText et = new EncryptionText();
				DecodeText dt = new DecodeText();
				String prot = "Product/detail";
				Message msg = new Message();
				HashMap<String, String> map = new HashMap<String, String>();
				String url = Wconstants.BMF_URL_BASE;
				JSONObject data = new JSONObject();
				try {
					data.put("product_id", params[0]);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// The payload is encoded from the action name and the JSON body; the encoding on
				// the "msg" line is the one sent as the form field.
				et.Jso(prot, data);
				Log.e("devlog", et.Jso(prot, data));
				map.put("msg", et.Jso(prot, data));
				String jsonStr = Logics.httpPost(url, map);
				msg.what = 1;
				Log.e("devlog", dt.Jso(jsonStr));
				// The reply is decoded before it is parsed; msg.obj may be null, which
				// handleMessage reports as a network failure.
				msg.obj = JSONObjectTool.getJsonObject(dt.Jso(jsonStr));
				Log.e("devlog", "00000000000000000000000000000000000");
				handler.sendMessage(msg);
			};
		}.start();
	}

	public void getData(String data) {
		// Empty, "null" and "[]" payloads are ignored and the screen stays unfilled.
		if (!data.equals("") && !data.equals("null") && data != null && !data.equals("[]")) {
			JSONObject jsonData = JsonUtils.getJsonObject(data);
			productIndex = new ProductIndex();
			try {
				productIndex.setId(jsonData.getString("id"));
				productIndex.setName(jsonData.getString("name"));
				productIndex.setAcceptance(jsonData.getString("acceptance"));
				productIndex.setReturnrate(jsonData.getString("returnrate"));
				productIndex.setBalance(jsonData.getString("balance"));
				productIndex.setDay(jsonData.getString("day"));
				productIndex.setPurchasable(jsonData.getString("purchasable"));
				productIndex.setLowpurchase(jsonData.getString("lowpurchase"));
				productIndex.setIs_down(jsonData.getString("is_down"));
				productIndex.setEnddate(jsonData.getString("enddate"));
				productIndex.setRepay(jsonData.getString("repay"));
				productIndex.setDuedate(jsonData.getString("duedate"));
				productIndex.setExpirydate(jsonData.getString("expirydate"));
				// 判断产品
				if (jsonData.getString("is_down").equals("0")) {
					// is_down "1" greys the button as sold out; every other value, including
					// unexpected ones, shows the normal buy style, matching onClick.
					mBuy.setText("立即购买");
					mBuy.setTextColor(Color.WHITE);
					mBuy.setBackgroundResource(R.drawable.btn_buy);
				} else if (jsonData.getString("is_down").equals("1")) {
					mBuy.setText("已抢完");
					mBuy.setTextColor(Color.GRAY);
					mBuy.setBackgroundResource(R.drawable.btn_buy_gray);
				} else {
					mBuy.setText("立即购买");
					mBuy.setTextColor(Color.WHITE);
					mBuy.setBackgroundResource(R.drawable.btn_buy);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// init runs after the try block whether or not every field was read.
			init();
		}
	}

	/**
	 * Shortens an amount string: above 100000000 it is shown in units of 亿, above 10000 in units
	 * of 万, each with two decimals; e.g. "250000000" gives "2.50亿", "50000" gives "5.00万", and
	 * "8000" or exactly "10000" comes back unchanged. A non-numeric string throws
	 * NumberFormatException.
	 */
	public String getFund(String fund) {
		DecimalFormat df = new DecimalFormat(".00");
		double amount = Double.parseDouble(fund);

		if (amount > 100000000) {
			amount = amount / 100000000;
			fund = df.format(amount) + "亿";
		}
		if (amount > 10000) {
			amount = amount / 10000;
			fund = df.format(amount) + "万";
		}
		return fund;
	}

	/**
	 * Returns today's date moved forward by time days (a negative value moves back), formatted as
	 * year-month-day with a trailing space; the first format result is only printed.
	 */
	public static String getNextDay(int time) {

		Date date = new Date();// 取时间
		SimpleDateFormat s = new SimpleDateFormat("yyyy'-'MM'-'dd' '");
		System.out.println(s.format(date));

		s.format(date);
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, time);
		String nextDay = s.format(c.getTime());
		System.out.println("30天后的时间是：" + nextDay);
		return nextDay;
	}

	/**
	 * Builds a ShareSDK one-key share whose title link, link and site link all point at the
	 * product's download page by id, so productIndex must be set, which holds because the share
	 * listener is attached only in init; the callbacks do nothing.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://finance-app.example/home/download/product/id/" + productIndex.getId());
		// text是分享文本
		oks.setText("这是一个值得信赖的投资理财平台");
		// imageUrl是图片的网络路径
		oks.setImageUrl("http://finance-app.example/Public/Images/app_icon.png");
		// url是分享的链接
		oks.setUrl("http://finance-app.example/home/download/product/id/" + productIndex.getId());
		// comment是对这条分享的评论
		oks.setComment("这是一个值得信赖的投资理财平台");
		// site是分享此内容的网站名称
		oks.setSite(getString(com.melvelia.data.R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://finance-app.example/home/download/product/id/" + productIndex.getId());

		// Not silent, so the platform picker is shown to the user.
		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		// 启动分享GUI
		oks.show(this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("devtag", "33333333333333333333333333");
		instance = null;
	}

}
