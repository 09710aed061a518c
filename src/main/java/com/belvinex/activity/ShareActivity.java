/*
 * Shows a remotely loaded default avatar and a share button that opens the ShareSDK one-key share
 * panel with a fixed title, text, image and links. The back image closes the screen.
 */
package com.belvinex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.norvatro01.R;

import img.CircleImageView;
import img.RemoteImageHelper;

import java.util.HashMap;

public class ShareActivity extends FragmentActivity  {
	private TextView shareMob;
	private ImageView breakImg;
	private CircleImageView headImg;
	 /**
	  * One image helper per activity instance, used only for the avatar in onCreate.
	  */
	 RemoteImageHelper lazyImageHelper = new RemoteImageHelper();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		headImg = (CircleImageView) findViewById(R.id.headImg);
		shareMob = (TextView) findViewById(R.id.shareMob);
		 lazyImageHelper.loadImage(headImg, "http://203.0.113.20/app/Public/Images/default/default_photo.png");
		breakImg = (ImageView) findViewById(R.id.breakImg);
		shareMob.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
		breakImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void showShare() {
		// The SDK is set up on every tap, before the OnekeyShare panel is built and shown.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
		oks.setTitle(getString(R.string.share));
		// titleUrl标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl("http://sharesdk.cn");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("便捷理财，稳定高收益，快下载旺马金融app，和我一起赚钱吧");
		oks.setImageUrl("http://203.0.113.20/app/Public/Images/default/default_photo.png");
		// url仅在微信（包括好友和朋友圈）中使用
		oks.setUrl("http://www.share-landing.example/index.html");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("我是测试评论文本");
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(com.melvelia.data.R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://sharesdk.cn");

		// 是否直接分享
		oks.setSilent(false);

		// All three callbacks are empty, so success, error and cancel of a share leave this screen
		// unchanged.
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

		// Opens the share panel with this activity as its context; the activity stays open
		// underneath.
		oks.show(this);
		
	}

}
