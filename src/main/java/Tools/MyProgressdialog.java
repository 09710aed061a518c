/*
 * Builds a loading dialog that a touch outside cannot dismiss. It inflates loading_dialog, starts
 * loading_animation on the image, sets the message text, and places the dialog_view layout in a
 * Dialog styled with loading_dialog. The caller must show and dismiss the returned Dialog itself.
 */
package Tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.norvatro01.R;

public class MyProgressdialog {

	public static Dialog dialog(final Context context, String msg) {
		// 首先得到整个View
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog, null);
		// 获取整个布局
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_view);
		// 页面中的文本提示
		TextView loadcontent = (TextView) view.findViewById(R.id.load_content);
		// 页面中显示的图像
		ImageView loadimage = (ImageView) view.findViewById(R.id.load_image);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		// 使用ImageView显示动做图像
		loadimage.startAnimation(animation);
		// 动态改变文本的内容
		loadcontent.setText(msg);

		// 创建dialog的时候，使用自定义的Dialog样式
		Dialog loaddialog = new Dialog(context, R.style.loading_dialog);
		// 触摸屏幕，不能使之消失dialog
		loaddialog.setCanceledOnTouchOutside(false);

		// The dialog_view layout, not the inflated root, becomes the content, stretched to fill
		// the window in both directions.
		loaddialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		// setCancelable is not called, so the back key can still dismiss the dialog.
		return loaddialog;
	}
}
