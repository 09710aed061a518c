/*
 * Builds a full-width dialog anchored at the bottom that lists text items, each with its own
 * listener. builder() must run first, because it creates the dialog and item container that
 * setCancelable, setCanceledOnTouchOutside and show use. addSheetItem only records items; show
 * rebuilds every row from that list, so items added later appear on the next show. A tap dismisses
 * the dialog and then passes the item's 1-based position to its listener.
 */
package com.norvatro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.norvatro01.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选项列表. 取消由调用方自己作为一项加入.
 */
public class ActionTwoSheet {
	private Context context;
	private Dialog dialog;
	private LinearLayout mItemsLayout;
	/**
	 * Items accumulate for the life of the object; none are removed.
	 */
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();

	public ActionTwoSheet(Context context) {
		this.context = context;
	}

	public ActionTwoSheet builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.action_two_sheet, null);
		mItemsLayout = (LinearLayout) view
				.findViewById(R.id.action_two_sheet_items);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// A transparent window background and bottom gravity leave only the sheet's own layout
		// visible, at the bottom edge of the screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return this;
	}

	public ActionTwoSheet setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionTwoSheet setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionTwoSheet addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		sheetItemList.add(new SheetItem(strItem, color, listener));
		return this;
	}

	public void show() {
		float density = context.getResources().getDisplayMetrics().density;
		// Clearing first keeps repeated show calls from duplicating rows.
		mItemsLayout.removeAllViews();
		for (int i = 0; i < sheetItemList.size(); i++) {
			// e.g. the third item added reports 3.
			final int index = i + 1; // 第几项, 从1开始
			final SheetItem item = sheetItemList.get(i);
			// A 1 px divider goes before every row except the first, so n items get n - 1
			// dividers.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				mItemsLayout.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// Red selects one color; Blue or a null color selects the other.
			textView.setTextColor(Color.parseColor(item.color == SheetItemColor.Red ? "#FD4A2E" : "#037BFF"));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before the callback, and also when the item has no listener.
					dialog.dismiss();
					if (item.itemClickListener != null) {
						item.itemClickListener.onClick(index);
					}
				}
			});
			mItemsLayout.addView(textView, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
		}
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener itemClickListener;

		SheetItem(String name, SheetItemColor color,
				OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.color = color;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue, Red
	}
}
