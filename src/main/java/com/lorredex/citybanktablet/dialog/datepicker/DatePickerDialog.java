package com.lorredex.citybanktablet.dialog.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorredex.citybanktablet.calendar.PersianCalendarMath;
import com.lorredex.citybanktablet.calendar.PersianDate;

/**
 * Persian (solar) date picker: year, month and day wheels under their labels, and cancel and
 * confirm buttons. Months are 1-based. The day wheel follows the month length (31 days in months
 * 1-6, 30 in 7-11, 29 or 30 in month 12) and all three wheels stay within the min and max dates.
 * Confirm hands the chosen date to the listener as unpadded numbers and closes the dialog.
 */
public class DatePickerDialog extends Dialog {

	public interface OnDateSetListener {
		void onDateSet(String year, String month, String day);
	}

	private final TextView yearLabel, monthLabel, dayLabel;
	private final NumberPicker yearPicker, monthPicker, dayPicker;
	private final Button cancelButton, confirmButton;
	private OnDateSetListener listener;

	private int minYear, minMonth, minDay, maxYear, maxMonth, maxDay;

	/**
	 * theme 0 takes the default dialog theme. The wheels start at today, between today and the last
	 * day of the year five years on, until setMinDate/setMaxDate say otherwise.
	 */
	public DatePickerDialog(Context context, int theme) {
		super(context, theme);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		PersianDate today = new PersianDate();
		minYear = today.getYear();
		minMonth = today.getMonth() + 1;
		minDay = today.getDay();
		maxYear = minYear + 5;
		maxMonth = 12;
		maxDay = 31;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);

		LinearLayout columns = new LinearLayout(context);
		columns.setOrientation(LinearLayout.HORIZONTAL);
		yearLabel = new TextView(context);
		monthLabel = new TextView(context);
		dayLabel = new TextView(context);
		yearPicker = new NumberPicker(context);
		monthPicker = new NumberPicker(context);
		dayPicker = new NumberPicker(context);
		addColumn(columns, yearLabel, yearPicker);
		addColumn(columns, monthLabel, monthPicker);
		addColumn(columns, dayLabel, dayPicker);
		root.addView(columns);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		cancelButton = new Button(context);
		confirmButton = new Button(context);
		cancelButton.setText(android.R.string.cancel);
		confirmButton.setText(android.R.string.ok);
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);

		NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateRanges();
			}
		};
		yearPicker.setOnValueChangedListener(rangeUpdater);
		monthPicker.setOnValueChangedListener(rangeUpdater);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onDateSet(String.valueOf(yearPicker.getValue()), String.valueOf(monthPicker.getValue()),
							String.valueOf(dayPicker.getValue()));
				dismiss();
			}
		});

		yearPicker.setMinValue(minYear);
		yearPicker.setMaxValue(maxYear);
		yearPicker.setValue(minYear);
		monthPicker.setMinValue(1);
		monthPicker.setMaxValue(12);
		monthPicker.setValue(minMonth);
		dayPicker.setMinValue(1);
		dayPicker.setMaxValue(31);
		dayPicker.setValue(minDay);
		updateRanges();
	}

	private void addColumn(LinearLayout columns, TextView label, NumberPicker picker) {
		LinearLayout column = new LinearLayout(getContext());
		column.setOrientation(LinearLayout.VERTICAL);
		column.setGravity(Gravity.CENTER_HORIZONTAL);
		label.setGravity(Gravity.CENTER);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		column.addView(label);
		column.addView(picker);
		columns.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * Days in a Persian month (1-based): the day count from its first day to the next month's.
	 */
	private static int daysInMonth(int year, int month) {
		long first = PersianCalendarMath.persianToDayNumber(year, month - 1, 1);
		long next = (month == 12) ? PersianCalendarMath.persianToDayNumber(year + 1, 0, 1)
				: PersianCalendarMath.persianToDayNumber(year, month, 1);
		return (int) (next - first);
	}

	/**
	 * Narrows the month wheel to the min/max dates for the chosen year, and the day wheel to the
	 * chosen month's length and the min/max dates. NumberPicker pulls a value that falls outside
	 * into the new range.
	 */
	private void updateRanges() {
		yearPicker.setMinValue(minYear);
		yearPicker.setMaxValue(maxYear);
		int year = yearPicker.getValue();

		monthPicker.setMinValue(year == minYear ? minMonth : 1);
		monthPicker.setMaxValue(year == maxYear ? maxMonth : 12);
		int month = monthPicker.getValue();

		int lastDay = daysInMonth(year, month);
		if (year == maxYear && month == maxMonth)
			lastDay = Math.min(lastDay, maxDay);
		dayPicker.setMinValue(year == minYear && month == minMonth ? minDay : 1);
		dayPicker.setMaxValue(lastDay);

		// Older NumberPickers turn wrapping back on whenever their range changes.
		yearPicker.setWrapSelectorWheel(false);
		monthPicker.setWrapSelectorWheel(false);
		dayPicker.setWrapSelectorWheel(false);
	}

	public void setGravity(int gravity) {
		getWindow().setGravity(gravity);
	}

	/**
	 * Labels over the year, month and day wheels.
	 */
	public void setTitles(String year, String month, String day) {
		yearLabel.setText(year);
		monthLabel.setText(month);
		dayLabel.setText(day);
	}

	public void setCancelText(int resId) {
		cancelButton.setText(resId);
	}

	public void setCancelTextSize(int size) {
		cancelButton.setTextSize(size);
	}

	public void setConfirmText(int resId) {
		confirmButton.setText(resId);
	}

	public void setConfirmTextSize(int size) {
		confirmButton.setTextSize(size);
	}

	/**
	 * Text size of the wheels in pixels. NumberPicker takes a text size from Android 10 on;
	 * earlier versions keep their own.
	 */
	public void setContentSize(int size) {
		if (Build.VERSION.SDK_INT >= 29) {
			yearPicker.setTextSize(size);
			monthPicker.setTextSize(size);
			dayPicker.setTextSize(size);
		}
	}

	/**
	 * Earliest date offered; month is 1-based.
	 */
	public void setMinDate(int year, int month, int day) {
		minYear = year;
		minMonth = month;
		minDay = day;
		updateRanges();
	}

	/**
	 * Latest date offered; month is 1-based. A day past the month's end means its last day.
	 */
	public void setMaxDate(int year, int month, int day) {
		maxYear = year;
		maxMonth = month;
		maxDay = day;
		updateRanges();
	}

	public void setOnDateSetListener(OnDateSetListener listener) {
		this.listener = listener;
	}
}
