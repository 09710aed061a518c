/*
 * Shows a financial product's detail screen from Intent string extras, works out its expected
 * earnings, and offers a share action. onCreate binds every view, then getintentdata fills them
 * and keeps the cleaned rate in vaule for the earnings formula. Back and share clicks go through
 * onClick. showShare sets up ShareSDK and opens the one-key share panel.
 */
package com.belvinex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.norvatro01.R;

import java.text.DecimalFormat;
import java.util.HashMap;

public class FinaldetailActivity extends Activity implements
		OnClickListener {
	private ImageView finan_breakImg;
	private ImageView finan_shareImg;
	private TextView name;
	private TextView acceptance;
	private TextView returnrate;
	private TextView finan_purchasable;
	private TextView id;
	private TextView finan_lowpurchase;
	private TextView finan_enddate;
	/**
	 * Holds the "purchasable" extra with every percent sign removed; the earnings formula reads it
	 * as an annual rate in percent.
	 */
	private String vaule;
	private String day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_financical_detail);
		finan_breakImg = (ImageView) findViewById(R.id.finan_breakImg);
		finan_shareImg = (ImageView) findViewById(R.id.finan_shareImg);
		name = (TextView) findViewById(R.id.name);
		acceptance = (TextView) findViewById(R.id.acceptance);
		returnrate = (TextView) findViewById(R.id.returnrate);
		finan_purchasable = (TextView) findViewById(R.id.finan_purchasable);
		id = (TextView) findViewById(R.id.id);
		finan_lowpurchase = (TextView) findViewById(R.id.finan_lowpurchase);
		finan_enddate = (TextView) findViewById(R.id.finan_enddate);
		// Must run after the findViewById calls above, because it writes into those views.
		getintentdata();
		finan_breakImg.setOnClickListener(this);
		finan_shareImg.setOnClickListener(this);
	}

	/**
	 * Each extra is read only when present, so a missing key leaves its view showing the layout
	 * text. The "purchasable" extra fills finan_lowpurchase and "lowpurchase" fills
	 * finan_purchasable.
	 */
	public void getintentdata() {
		// "###.00" always prints two decimals, using DecimalFormat's default half-even rounding,
		// e.g. 3.6986 becomes "3.70".
		DecimalFormat d2 = new DecimalFormat("###.00");
		if (getIntent().getStringExtra("name") != null) {
			name.setText(getIntent().getStringExtra("name"));
		}
		if (getIntent().getStringExtra("day") != null) {
			day = getIntent().getStringExtra("day");
		}
		if (getIntent().getStringExtra("acceptance") != null) {
			acceptance.setText(getIntent().getStringExtra("acceptance"));
		}
		if (getIntent().getStringExtra("returnrate") != null) {
			getIntent().getStringExtra("returnrate");
		}
		if (getIntent().getStringExtra("purchasable") != null) {
			finan_lowpurchase
					.setText(getIntent().getStringExtra("purchasable").replaceAll("%", ""));
			vaule = getIntent().getStringExtra("purchasable").replaceAll("%", "");
		}
		if (getIntent().getStringExtra("enddate") != null) {
			finan_enddate.setText(getIntent().getStringExtra("enddate"));
		}
		if (getIntent().getStringExtra("lowpurchase") != null) {
			finan_purchasable
					.setText(getIntent().getStringExtra("lowpurchase"));
		}
		if (getIntent().getStringExtra("returnrate") != null) {
			getIntent().getStringExtra("lowpurchase");
			
		}
		// vaule is set above under the same "purchasable" check, so it is assigned before it is
		// parsed here. A non-numeric extra makes Float.parseFloat throw NumberFormatException, and
		// nothing here catches it. Example: rate "4.5%", day "30", amount "1000" gives 0.045 * 30
		// * 1000 / 365 ≈ 3.6986, shown as "3.70".
		if (getIntent().getStringExtra("day") != null
				&& getIntent().getStringExtra("purchasable") != null
				&& getIntent().getStringExtra("lowpurchase") != null) {
			// expected earnings: annual rate (percent) * days * amount / 365
			float sum = (Float.parseFloat(vaule) / 100f) * 
					Float.parseFloat(getIntent().getStringExtra("day")) * 
					Float.parseFloat(getIntent().getStringExtra("lowpurchase")) / 365;
			// "###.00" drops the leading zero for values below 1
			if (sum<1) {
				returnrate.setText("0" + d2.format(sum));
			}else {
				returnrate.setText(d2.format(sum)+"");
			}
			// id shows the amount plus earnings; with the example above, 1000 + 3.6986 prints as
			// "1003.70". The same leading-zero prefix is added when the total is below 1.
			if (Float.parseFloat(getIntent().getStringExtra("lowpurchase")) + sum<1) {
				id.setText("0" + d2.format(Float.parseFloat(getIntent().getStringExtra("lowpurchase")) + sum));
			}else {
				id.setText(d2.format(Float.parseFloat(getIntent().getStringExtra("lowpurchase")) + sum)+"");
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finan_breakImg:
			finish();
			break;
		case R.id.finan_shareImg:
			showShare();
			break;
		default:
			break;
		}
	}

	/**
	 * ShareSDK.initSDK runs on every share tap, before the OnekeyShare is built. The title and
	 * site name come from string resources, while the text, image and links are fixed. The
	 * callback methods are empty, so success, failure and cancel give no feedback here.
	 */
	public void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.share));
		oks.setTitleUrl("http://sharesdk.cn");
		oks.setText("便捷理财，稳定高收益，快下载禾丰理财app，和我一起赚钱吧");
		oks.setImageUrl("http://203.0.113.20/app/Public/Images/default/default_photo.png");
		oks.setUrl("http://www.finance-app.example/index.html");
		oks.setComment("我是测试评论文本");
		oks.setSite(getString(com.melvelia.data.R.string.app_name));
		oks.setSiteUrl("http://sharesdk.cn");

		oks.setSilent(false);
		oks.setCallback(new PlatformActionListener() {
			
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		

		oks.show(this);
	}
}
