/*
 * Alert dialog with start and end DatePickers, both initialised to one date; the positive button
 * hands both dates to the listener, and a flag can hide the end picker and the start label.
 */
package widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.example.norvatro01.R;

/**
 * 开始、结束两个日期选择的对话框, 点确定时回调
 */
public class DoubleDatePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener {

	private final DatePicker mDatePicker_start;
	private final DatePicker mDatePicker_end;
	private final OnDateSetListener mCallBack;

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear,
				int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear,
				int endDayOfMonth);
	}

	public DoubleDatePickerDialog(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		// Shows both pickers by default.
		this(context, theme, callBack, year, monthOfYear, dayOfMonth, true);
	}

	/**
	 * @param isEndVisible 是否显示结束日期
	 */
	public DoubleDatePickerDialog(Context context, int theme,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isEndVisible) {
		super(context, theme);
		mCallBack = callBack;

		// Both buttons use this dialog as listener; only the positive one does anything beyond the
		// dialog's usual dismiss.
		setButton(BUTTON_POSITIVE, "确 定", this);
		setButton(BUTTON_NEGATIVE, "取 消", this);

		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.double_date_picker, null);
		setView(view);
		mDatePicker_start = (DatePicker) view
				.findViewById(R.id.double_date_picker_start);
		mDatePicker_end = (DatePicker) view
				.findViewById(R.id.double_date_picker_end);
		mDatePicker_start.init(year, monthOfYear, dayOfMonth, null);
		// Pickers get no change listener; values are read only when the positive button is
		// clicked.
		mDatePicker_end.init(year, monthOfYear, dayOfMonth, null);

		// 只显示一个日期时不要"开始日期"标题
		if (!isEndVisible) {
			view.findViewById(R.id.double_date_picker_start_label).setVisibility(View.GONE);
			view.findViewById(R.id.double_date_picker_end_layout).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mCallBack != null) {
			// Clearing focus commits a value still being typed into a picker field before it is
			// read.
			mDatePicker_start.clearFocus();
			mDatePicker_end.clearFocus();
			// Months come from DatePicker, so they are zero-based: March arrives as 2.
			mCallBack.onDateSet(mDatePicker_start,
					mDatePicker_start.getYear(),
					mDatePicker_start.getMonth(),
					mDatePicker_start.getDayOfMonth(), mDatePicker_end,
					mDatePicker_end.getYear(), mDatePicker_end.getMonth(),
					mDatePicker_end.getDayOfMonth());
		}
	}
}
