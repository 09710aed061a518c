/*
 * Loading dialog that shows a message next to a frame animation loaded from resources. The message
 * is stored when the dialog is built and only applied once onCreate inflates the layout; show
 * starts the animation and dismiss stops it.
 */
package widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.norvatro01.R;

/*   
 * 类名称：LoadDialog   
 * 类描述：   自定义对话框
 *	-------------------------------------------------------------------------------------------
 *	init(String showText)							初始化对话框所需数据
 *	show()											实现对话框的显示
 *	dismiss()										实现对话框的关闭
 *  setShowMessage(String txt)						设置提示信息的文本
 * -------------------------------------------------------------------------------------------
 */
 @SuppressLint("NewApi")
public class LoadDialog extends Dialog {
	
	// 帧动画对象
	private AnimationDrawable mAnimationDrawable;
	// 自定义所加载帧组的ImageView
	private ImageView iv;
	// 软加载提示信息
	private TextView tv;
	
	// 显示要提示的信息
	private String mShowText;

	/**
	 * All three constructors only store the text, because the views do not exist until onCreate
	 * runs.
	 */
	public LoadDialog(Context context, String showText) {
		super(context);
		init(showText);
	}

	public LoadDialog(Context context, int theme, String showText) {
		super(context, theme);
		init(showText);
	}

	protected LoadDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener, String showText) {
		super(context, cancelable, cancelListener);
		init(showText);
	}
	
	/**
	 * 初始化自定义对话框所需数据
	 */
	private void init(String showText){
		// Not pushed to tv here, since tv stays null until onCreate.
		mShowText = showText;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookups find nothing.
		setContentView(R.layout.dialog_load);
		tv = (TextView) findViewById(R.id.progress_dialog_tv);
		tv.setText(mShowText);
		iv = (ImageView) findViewById(R.id.progress_imageView);
		// show and dismiss cast this drawable to AnimationDrawable, so the resource must be an
		// animation list.
		iv.setImageResource(R.drawable.dialog_load_anim_list_new);
		
	}

	/**
	 * 重写对话框的显示操作
	 */
	@Override
	public void show() {
		// super.show() runs first because the first show triggers onCreate, which sets iv; reading
		// iv earlier would hit null.
		super.show();
		mAnimationDrawable = (AnimationDrawable) iv.getDrawable();
		mAnimationDrawable.start();
	}

	/**
	 * 重写对话框的停止显示操作
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		// 对话框尚未创建时，没有动画需要停止
		if (iv != null) {
			// The drawable is read again instead of reusing mAnimationDrawable, so this still
			// works when show was never called.
			mAnimationDrawable = (AnimationDrawable) iv.getDrawable();
			mAnimationDrawable.stop();
		}
	}
	
	/**
	 * 设置提示的信息
	 */
	public void setShowMessage(String txt){
		// Keeping the text in mShowText means a message set before creation still appears once
		// onCreate runs.
		mShowText = txt;
		// 对话框尚未创建时，文本在onCreate中设置
		if (tv != null) {
			tv.setText(txt);
		}
	}
	
}
