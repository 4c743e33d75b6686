/*
 * Builds a schedule of repeated transfer dates and submits it as one request. The user enters a
 * period length, picks a unit with the day, week or month label, and sets a start date plus either
 * an end date or a repeat count. The add button expands these through addDatesByCount or
 * addDatesInRange. Both append to the shared transfers list, skip duplicate dates, and refresh the
 * list view, count label and confirm button. A long press removes an entry, and the confirm button
 * validates the inputs, asks for confirmation, then sends every listed date in one
 * DepositPayaContinuouslyRequest through CommandSender.
 */
package com.lorredex.citybanktablet.fragment.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.calendar.PersianDate;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.ContinuousTransfer;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferContinuouslyAdapter;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.deposit.DepositPayaContinuouslyRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;
import com.lorredex.citybanktablet.dialog.datepicker.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fields other than the views outlive a single onCreateView, and transfers and periodType in
 * particular survive a re-inflated view. onCreateView and onConfigurationChanged redraw the list
 * and the unit highlight from them.
 */
public class PayaContinuouslyFragment extends l {

	/**
	 * Account shown at the top and passed to the request. It is read from the "my_account"
	 * argument and stays empty when no arguments arrive.
	 */
	private String	accountNumber			= "";
	// 0 = day, 1 = week, 2 = month
	private int		periodType				= 0;
	/**
	 * Orientation read in onCreateView. onConfigurationChanged rebuilds the list only when the new
	 * orientation differs from this value.
	 */
	private int		orientation;

	private EditText destinationNoInput;
	private EditText paymentNameInput;
	private EditText amountInput;

	private EditText periodInput;
	private TextView monthLabel;
	private TextView weekLabel;
	private TextView dayLabel;
	private TextView fromDateView;
	private TextView toDateView;
	private EditText repeatInput;
	private Button	 confirmButton;
	private ListView listView;

	private LinearLayout countLayout;
	private TextView	 totalCountView;

	private TransferDialogHelper transferDialogHelper;

	/**
	 * Account lists read from PreferenceStore in onCreateView and handed together, with the
	 * destination and payment-name fields, to the account picker.
	 */
	private ArrayList<String> accountNames					  = new ArrayList<>();
	private ArrayList<String> accountNumbers				  = new ArrayList<>();
	private ArrayList<String> accountEntities				  = new ArrayList<>();
	/**
	 * Detail rows from the "title" and "desc" arguments. Both stay null unless both arguments are
	 * present, and the detail button is shown only in that case.
	 */
	private ArrayList<String> detailTitles, detailDescriptions;

	/**
	 * Scheduled entries in insertion order. Each date string appears at most once, because every
	 * add path checks the existing dates first. The field is final and not tied to the view, so it
	 * survives view re-creation.
	 */
	private final ArrayList<ContinuousTransfer> transfers = new ArrayList<>();

	/**
	 * show dates by counting number of transfers
	 * 
	 * @param days
	 *            period length in the selected unit
	 * @param fromDate
	 * @param count
	 */
	private void addDatesByCount(String days, String fromDate, String count, int periodType) {
		// The start date text has the form YYYY/MM/DD, so characters 0-3, 5-6 and 8-9 give the
		// year, month and day. The month is shifted to zero-based, so "03" becomes 2, and
		// getMonth()+1 below shifts it back when formatting.
		PersianDate date = new PersianDate();
		int fromDateYear = Integer.valueOf(fromDate.substring(0, 4));
		int fromDateMonth = Integer.valueOf(fromDate.substring(5, 7)) - 1;
		int fromDateDay = Integer.valueOf(fromDate.substring(8, 10));
		date.setPersianDate(fromDateYear, fromDateMonth, fromDateDay);

		ContinuousTransfer transfer = new ContinuousTransfer();
		// A count of zero or less adds nothing, but the list, count label and confirm button are
		// still refreshed below. Integer.valueOf throws NumberFormatException on non-numeric text.
		if (Integer.valueOf(count) > 0) {
			transfer.setId(0);
			transfer.setDate(date.getYear() + "/" + StringUtil.padLeftWithZeros(String.valueOf(date.getMonth() + 1), 2)
					+ "/" + StringUtil.padLeftWithZeros(String.valueOf(date.getDay()), 2));
			transfer.setSecondaryDate(date.getFullDescription());

			// Duplicates are detected by the formatted date string, checked against all earlier
			// entries including those from previous adds. Repeating a schedule therefore does not
			// duplicate dates.
			ArrayList<String> dates = new ArrayList<>();
			for (int i = 0; i < transfers.size(); i++) {
				dates.add(transfers.get(i).getDate());
			}
			if (!dates.contains(transfer.getDate())) {
				transfers.add(transfer);
			}

			// The start date already counts as one entry, so count-1 further steps follow.
			// Example: count "3", days "2" and periodType 2 give the start date, then the dates
			// reached after adding 2 and then another 2 to the month field.
			for (int i = 1; i < Integer.valueOf(count); i++) {
				// periodType selects the field to step. A value outside 0-2 leaves the date
				// unchanged, so every later entry would equal the start date and be dropped as a
				// duplicate.
				switch (periodType) {
				case 0:
					date.addToField(Calendar.DAY_OF_WEEK, Integer.valueOf(days));
					break;

				case 1:
					date.addToField(Calendar.WEEK_OF_MONTH, Integer.valueOf(days));
					break;

				case 2:
					date.addToField(Calendar.MONTH, Integer.valueOf(days));
					break;
				}
				ContinuousTransfer anotherTransfer = new ContinuousTransfer();
				// Ids are the step index within this call and restart at 0 on each add. A skipped
				// duplicate still uses up its index.
				anotherTransfer.setId(i);
				anotherTransfer.setDate(date.getYear() + "/"
						+ StringUtil.padLeftWithZeros(String.valueOf(date.getMonth() + 1), 2) + "/"
						+ StringUtil.padLeftWithZeros(String.valueOf(date.getDay()), 2));
				anotherTransfer.setSecondaryDate(date.getFullDescription());

				ArrayList<String> anotherDates = new ArrayList<>();
				for (int j = 0; j < transfers.size(); j++) {
					anotherDates.add(transfers.get(j).getDate());
				}
				if (!anotherDates.contains(anotherTransfer.getDate())) {
					transfers.add(anotherTransfer);
				}
			}
		}
		// A new adapter is set rather than updating the old one. setListHeightToContent is called
		// on the list after each adapter change, as in every other path that changes transfers.
		listView.setAdapter(new TransferContinuouslyAdapter(getContext(), transfers));
		transferDialogHelper.setListHeightToContent(listView);

		// The confirm button and total count are visible exactly when transfers is non-empty.
		// Every path that changes the list repeats this check.
		if (transfers.size() > 0) {
			confirmButton.setVisibility(View.VISIBLE);
			countLayout.setVisibility(View.VISIBLE);
			totalCountView.setText(a(R.string.total_count).concat(String.valueOf(transfers.size())));
		} else {
			confirmButton.setVisibility(View.GONE);
			countLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * show dates by range between two dates
	 * 
	 * @param days
	 *            period length in the selected unit
	 * @param fromDate
	 * @param toDate
	 */
	private void addDatesInRange(String days, String fromDate, String toDate, int periodType) {
		// The end date is converted first and kept as a Date. This is needed because the same
		// PersianDate object is then reset to the start date and advanced inside the loop.
		PersianDate date = new PersianDate();
		int toDateYear = Integer.valueOf(toDate.substring(0, 4));
		int toDateMonth = Integer.valueOf(toDate.substring(5, 7)) - 1;
		int toDateDay = Integer.valueOf(toDate.substring(8, 10));
		date.setPersianDate(toDateYear, toDateMonth, toDateDay);
		Date lastDate = date.getTime();

		int fromDateYear = Integer.valueOf(fromDate.substring(0, 4));
		int fromDateMonth = Integer.valueOf(fromDate.substring(5, 7)) - 1;
		int fromDateDay = Integer.valueOf(fromDate.substring(8, 10));
		date.setPersianDate(fromDateYear, fromDateMonth, fromDateDay);

		int i = 0;
		// The upper bound is inclusive, so a date equal to the end date is still added. If the
		// start is after the end, the body never runs and nothing is added.
		while (lastDate.after(date.getTime()) || lastDate.equals(date.getTime())) {

			ContinuousTransfer nextTransfer = new ContinuousTransfer();
			// i increments even when the entry turns out to be a duplicate and is skipped, so ids
			// can have gaps.
			nextTransfer.setId(i++);
			nextTransfer.setDate(date.getYear() + "/"
					+ StringUtil.padLeftWithZeros(String.valueOf(date.getMonth() + 1), 2) + "/"
					+ StringUtil.padLeftWithZeros(String.valueOf(date.getDay()), 2));
			nextTransfer.setSecondaryDate(date.getFullDescription());

			ArrayList<String> dates = new ArrayList<>();
			for (int j = 0; j < transfers.size(); j++) {
				dates.add(transfers.get(j).getDate());
			}
			if (!dates.contains(nextTransfer.getDate())) {
				transfers.add(nextTransfer);
			}

			// A period of zero or less would never advance the date. In that case the loop stops
			// after the start date instead of repeating forever.
			if (Integer.valueOf(days) <= 0) {
				break;
			}

			// Each pass adds days to the chosen field. For example, periodType 0 with days "7"
			// yields the start date and each date reached by adding 7 to the day field, up to and
			// including the end date.
			switch (periodType) {
			case 0:
				date.addToField(Calendar.DAY_OF_WEEK, Integer.valueOf(days));
				break;

			case 1:
				date.addToField(Calendar.WEEK_OF_MONTH, Integer.valueOf(days));
				break;

			case 2:
				date.addToField(Calendar.MONTH, Integer.valueOf(days));
				break;
			}
		}
		listView.setAdapter(new TransferContinuouslyAdapter(getContext(), transfers));
		transferDialogHelper.setListHeightToContent(listView);

		if (transfers.size() > 0) {
			confirmButton.setVisibility(View.VISIBLE);
			countLayout.setVisibility(View.VISIBLE);
			totalCountView.setText(a(R.string.total_count).concat(String.valueOf(transfers.size())));
		} else {
			confirmButton.setVisibility(View.GONE);
			countLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * hide soft keyboard
	 * 
	 * @param context
	 *            activity context
	 */
	private static void hideKeyboard(Context context) {
		// The context must be an Activity, or the cast throws ClassCastException. With no focused
		// view there is no window token to use, and nothing is hidden.
		InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = ((Activity) context).getCurrentFocus();
		if (v != null) {
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * remove entry by list index
	 * 
	 * @param index
	 *            index of entry
	 */
	private void removeEntry(int index) {
		// The index comes from the long-pressed row position. The size check ignores a position
		// that is no longer in the list.
		if (transfers.size() > index) {
			transfers.remove(index);

			listView.setAdapter(new TransferContinuouslyAdapter(getContext(), transfers));
			transferDialogHelper.setListHeightToContent(listView);

			if (transfers.size() > 0) {
				confirmButton.setVisibility(View.VISIBLE);
				countLayout.setVisibility(View.VISIBLE);
				totalCountView.setText(a(R.string.total_count).concat(String.valueOf(transfers.size())));
			} else {
				confirmButton.setVisibility(View.GONE);
				countLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		final View view = inflater.inflate(R.layout.fragment_paya_continuously, container, false);

		// The action bar is updated only when the host is a HomeActivity; other hosts are left
		// alone.
		if (d() instanceof HomeActivity) {
			((HomeActivity) d()).updateActionBar("PayaContinuouslyFragment", a(R.string.paya_continuously));
		}

		PreferenceStore store = new PreferenceStore(getContext());

		transferDialogHelper = new TransferDialogHelper(getContext());

		orientation = getResources().getConfiguration().orientation;

		// When a NationalCode is stored, the account lists are read from keys prefixed by it;
		// otherwise they come from the plain keys.
		if (store.getString("NationalCode") != null) {
			accountNumbers = store.getStringList(store.getString("NationalCode") + "AccountNoList");
			accountNames = store.getStringList(store.getString("NationalCode") + "AccountNameList");
			accountEntities = store.getStringList(store.getString("NationalCode") + "AccountEntityList");
		} else {
			accountNumbers = store.getStringList("AccountNoList");
			accountNames = store.getStringList("AccountNameList");
			accountEntities = store.getStringList("AccountEntityList");
		}

		// Arguments are cleared after reading. When the view is inflated again this block is
		// skipped, and accountNumber and the detail lists keep their first values.
		if (getArguments() != null && !getArguments().isEmpty()) {
			accountNumber = getArguments().getString("my_account");

			if (getArguments().getStringArrayList("title") != null && getArguments().getStringArrayList("desc") != null) {
				detailTitles = new ArrayList<String>();
				detailDescriptions = new ArrayList<String>();

				detailTitles = getArguments().getStringArrayList("title");

				detailDescriptions = getArguments().getStringArrayList("desc");
			}

			getArguments().clear();
		}

		((TextView) view.findViewById(R.id.textView_paya_cnt_top_no)).setText(accountNumber);

		destinationNoInput = (EditText) view.findViewById(R.id.editText_paya_cnt_des_no);
		paymentNameInput = (EditText) view.findViewById(R.id.editText_paya_payment_name);
		amountInput = (EditText) view.findViewById(R.id.editText_paya_cnt_amount);

		// This watcher formats the amount with comma separators, which is why the confirm handler
		// removes commas before building the request.
		amountInput.addTextChangedListener(new NumberFormatWatcher(amountInput, ","));

		((ImageButton) view.findViewById(R.id.imageButton_paya_cnt_list_account)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The icon and the row around it both open the same account picker with the same
				// arguments.
				transferDialogHelper.showAccountPicker(accountNumbers, accountNames, accountEntities, destinationNoInput,
						paymentNameInput, CommandCode.DEPOSIT_PAYA_CONTINUOUSLY);
			}
		});

		((RelativeLayout) view.findViewById(R.id.relativeLayout_paya_cnt_account_list)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				transferDialogHelper.showAccountPicker(accountNumbers, accountNames, accountEntities, destinationNoInput,
						paymentNameInput, CommandCode.DEPOSIT_PAYA_CONTINUOUSLY);
			}
		});

		confirmButton = (Button) view.findViewById(R.id.button_paya_ctn_confirm);

		// transfers may already hold entries from an earlier view of this fragment, so the button
		// visibility, adapter and count are restored from it.
		if (transfers.size() > 0) {
			confirmButton.setVisibility(View.VISIBLE);
		} else {
			confirmButton.setVisibility(View.GONE);
		}

		listView = (ListView) view.findViewById(R.id.listView_paya_ctn);

		if (transfers.size() > 0) {
			listView.setAdapter(new TransferContinuouslyAdapter(getContext(), transfers));
			transferDialogHelper.setListHeightToContent(listView);
		}

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
				// A long press asks for confirmation before deleting. position is final, so the
				// confirm callback removes the row that was pressed. Returning false leaves the
				// long click unconsumed.
				SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), 3);
				pDialog.setTitleText("");
				pDialog.setContentText(a(R.string.msg_to_delete_date));
				pDialog.setConfirmText(a(R.string.delete));
				pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						removeEntry(position);
						sweetAlertDialog.dismiss();
					}
				});
				pDialog.show();
				return false;
			}
		});

		countLayout = (LinearLayout) view.findViewById(R.id.linearLayout_paya_ctn);
		totalCountView = (TextView) view.findViewById(R.id.textView_paya_ctn_total_count);

		if (transfers.size() > 0) {
			countLayout.setVisibility(View.VISIBLE);
			totalCountView.setText(a(R.string.total_count) + " " + transfers.size());
		} else {
			countLayout.setVisibility(View.GONE);
		}

		periodInput = (EditText) view.findViewById(R.id.editText_paya_ctn_period);
		monthLabel = (TextView) view.findViewById(R.id.textView_paya_ctn_month);
		weekLabel = (TextView) view.findViewById(R.id.textView_paya_ctn_weak);
		dayLabel = (TextView) view.findViewById(R.id.textView_paya_ctn_day);

		// Each unit label sets periodType and repaints all three labels, so exactly one shows the
		// selected style: gray background with white text.
		monthLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				periodType = 2;

				monthLabel.setBackgroundResource(R.drawable.rectangle_flat_gray);
				weekLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
				dayLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);

				monthLabel.setTextColor(Color.parseColor("#ffffff"));
				weekLabel.setTextColor(Color.parseColor("#636363"));
				dayLabel.setTextColor(Color.parseColor("#636363"));
			}
		});

		weekLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				periodType = 1;

				monthLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
				weekLabel.setBackgroundResource(R.drawable.rectangle_flat_gray);
				dayLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);

				monthLabel.setTextColor(Color.parseColor("#636363"));
				weekLabel.setTextColor(Color.parseColor("#ffffff"));
				dayLabel.setTextColor(Color.parseColor("#636363"));
			}
		});

		dayLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				periodType = 0;

				monthLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
				weekLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
				dayLabel.setBackgroundResource(R.drawable.rectangle_flat_gray);

				monthLabel.setTextColor(Color.parseColor("#636363"));
				weekLabel.setTextColor(Color.parseColor("#636363"));
				dayLabel.setTextColor(Color.parseColor("#ffffff"));
			}
		});

		// The selected unit is repainted after inflation because periodType may hold a choice made
		// before the view was recreated.
		switch (periodType) {
		case 0:
			monthLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
			weekLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
			dayLabel.setBackgroundResource(R.drawable.rectangle_flat_gray);

			monthLabel.setTextColor(Color.parseColor("#636363"));
			weekLabel.setTextColor(Color.parseColor("#636363"));
			dayLabel.setTextColor(Color.parseColor("#ffffff"));
			break;

		case 1:
			monthLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
			weekLabel.setBackgroundResource(R.drawable.rectangle_flat_gray);
			dayLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);

			monthLabel.setTextColor(Color.parseColor("#636363"));
			weekLabel.setTextColor(Color.parseColor("#ffffff"));
			dayLabel.setTextColor(Color.parseColor("#636363"));
			break;

		case 2:
			monthLabel.setBackgroundResource(R.drawable.rectangle_flat_gray);
			weekLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
			dayLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);

			monthLabel.setTextColor(Color.parseColor("#ffffff"));
			weekLabel.setTextColor(Color.parseColor("#636363"));
			dayLabel.setTextColor(Color.parseColor("#636363"));
			break;
		}

		fromDateView = (TextView) view.findViewById(R.id.textView_paya_ctn_from_date);
		toDateView = (TextView) view.findViewById(R.id.textView_paya_ctn_to_date);

		repeatInput = (EditText) view.findViewById(R.id.editText_paya_ctn_repeat);

		fromDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The earliest selectable date is found by adding one to the day-of-week field of
				// a new PersianDate, passed with a one-based month. The latest is month 12, day
				// 31, five years after that year.
				PersianDate persianDate = new PersianDate();
				persianDate.addToField(Calendar.DAY_OF_WEEK, 1);
				DatePickerDialog picker = new DatePickerDialog(d(), 0);
				picker.setGravity(17);
				picker.setTitles(a(R.string.title_year), a(R.string.title_month), a(R.string.title_day));
				picker.setCancelText(R.string.cancel);
				picker.setCancelTextSize(20);
				picker.setConfirmText(R.string.confirm);
				picker.setConfirmTextSize(20);
				picker.setContentSize(50);
				picker.setMinDate(persianDate.getYear(), persianDate.getMonth() + 1, persianDate.getDay());
				picker.setMaxDate(persianDate.getYear() + 5, 12, 31);
				picker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(String year, String month, String day) {
						// Picker values are padded to YYYY/MM/DD, the form that addDatesByCount
						// and addDatesInRange parse by character position.
						fromDateView.setText(year + "/" + StringUtil.padLeftWithZeros(month, 2) + "/"
								+ StringUtil.padLeftWithZeros(day, 2));
					}
				});
				picker.show();
			}
		});

		toDateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end date and the repeat count are alternatives. Choosing an end date clears
				// the count, and touching the count field clears the end date.
				repeatInput.setText("");

				PersianDate persianDate = new PersianDate();
				persianDate.addToField(Calendar.DAY_OF_WEEK, 1);
				DatePickerDialog picker = new DatePickerDialog(d(), 0);
				picker.setGravity(17);
				picker.setTitles(a(R.string.title_year), a(R.string.title_month), a(R.string.title_day));
				picker.setCancelText(R.string.cancel);
				picker.setCancelTextSize(20);
				picker.setConfirmText(R.string.confirm);
				picker.setConfirmTextSize(20);
				picker.setContentSize(50);
				picker.setMinDate(persianDate.getYear(), persianDate.getMonth() + 1, persianDate.getDay());
				picker.setMaxDate(persianDate.getYear() + 5, 12, 31);
				picker.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(String year, String month, String day) {
						toDateView.setText(year + "/" + StringUtil.padLeftWithZeros(month, 2) + "/"
								+ StringUtil.padLeftWithZeros(day, 2));
					}
				});
				picker.show();
			}
		});

		repeatInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				toDateView.setText("");
				// Returning false lets the touch still reach the field, so it gains focus and
				// accepts input.
				return false;
			}
		});

		((Button) view.findViewById(R.id.button_paya_cnt_add)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				hideKeyboard(getContext());

				// An add needs a period, a start date, and at least one of end date or count. When
				// a count is present it takes precedence over the end date.
				if (!periodInput.getText().toString().equals("") && !fromDateView.getText().toString().equals("")
						&& (!toDateView.getText().toString().equals("") || !repeatInput.getText().toString().equals(""))) {

					if (!repeatInput.getText().toString().equals("")) {
						addDatesByCount(periodInput.getText().toString(), fromDateView.getText().toString(),
								repeatInput.getText().toString(), periodType);
					} else {
						addDatesInRange(periodInput.getText().toString(), fromDateView.getText().toString(),
								toDateView.getText().toString(), periodType);
					}

					// The inputs are cleared after each add, but periodType and transfers are
					// kept, so further adds append to the same schedule.
					periodInput.setText("");
					fromDateView.setText("");
					toDateView.setText("");
					repeatInput.setText("");

				} else {
					SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), 1);
					pDialog.setTitleText(a(R.string.error))
							.setContentText(a(R.string.fill_values))
							.setConfirmText(a(R.string.close))
							.show();
				}
			}
		});

		Button detailButton = (Button) view.findViewById(R.id.button_paya_ctn_detail);

		// The button is shown only when both detail lists arrived as arguments. The click handler
		// checks again before showing them.
		if (detailTitles != null && detailDescriptions != null) {
			detailButton.setVisibility(View.VISIBLE);
		} else {
			detailButton.setVisibility(View.GONE);
		}

		detailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (detailTitles != null && detailDescriptions != null) {
					transferDialogHelper.showPayaDetails(detailTitles, detailDescriptions);
				}
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Commas added by the formatting watcher are removed, so the amount is checked and
				// sent without separators.
				final String amount = StringUtil.removeMatches(amountInput.getText().toString(), ",");

				// All three inputs must be non-empty and at least one date must be scheduled.
				// Otherwise the error dialog is shown and the handler returns before the
				// destination check.
				if (destinationNoInput.getText().length() < 1 || paymentNameInput.getText().length() < 1 || amount.equals("") || transfers.size() < 1) {

					SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), 1);
					pDialog.setTitleText(a(R.string.error))
							.setContentText(a(R.string.fill_values))
							.setConfirmText(a(R.string.close))
							.show();
					return;
				}

				// The destination is validated as entered. The request built below prepends "IR"
				// to that same text.
				if (!transferDialogHelper.isValidSheba(destinationNoInput.getText().toString())) {
					SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), 1);
					pDialog.setTitleText(a(R.string.error))
							.setContentText(a(R.string.msg_invalid_sheba_code))
							.setConfirmText(a(R.string.close))
							.show();
				} else {

					SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), 3);

					pDialog.setTitleText("");
					pDialog.setContentText(a(R.string.msg_clear));

					pDialog.setConfirmText(a(R.string.confirm));
					pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {

							// Dates go into the request in list order, as the same YYYY/MM/DD
							// strings that are shown in the list.
							ArrayList<String> date = new ArrayList<>();

							for (int i = 0; i < transfers.size(); i++) {
								date.add(transfers.get(i).getDate());
							}

							String request = new DepositPayaContinuouslyRequest(getContext(), accountNumber, "IR".concat(destinationNoInput.getText().toString()), paymentNameInput.getText().toString(),
									amount, date).buildRequest(getContext());

							// transfers is left unchanged after sending, and the dialog is
							// dismissed right after the request is handed to CommandSender.
							new CommandSender(getContext()).sendCommand(request);

							sweetAlertDialog.dismiss();
						}
					});
					pDialog.setCancelText(a(R.string.reject));
					pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {
							sweetAlertDialog.dismiss();
						}
					});
					pDialog.show();
				}
			}
		});
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();

		// When the fragment pauses, the soft keyboard is hidden for whichever view holds focus in
		// the host.
		View view = d().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Only an orientation different from the one read in onCreateView dismisses the helper's
		// dialog and rebuilds the list, count and confirm button.
		if (newConfig.orientation != orientation) {
			transferDialogHelper.dismissDialog();

			if (transfers.size() > 0) {
				listView.setAdapter(new TransferContinuouslyAdapter(getContext(), transfers));
				transferDialogHelper.setListHeightToContent(listView);
				confirmButton.setVisibility(View.VISIBLE);
				countLayout.setVisibility(View.VISIBLE);
				totalCountView.setText(a(R.string.total_count) + " " + transfers.size());
			} else {
				confirmButton.setVisibility(View.GONE);
				countLayout.setVisibility(View.GONE);
			}
		}

		// The unit highlight is reapplied on every configuration change, whether or not the
		// orientation changed.
		switch (periodType) {
		case 0:
			monthLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
			weekLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
			dayLabel.setBackgroundResource(R.drawable.rectangle_flat_gray);

			monthLabel.setTextColor(Color.parseColor("#636363"));
			weekLabel.setTextColor(Color.parseColor("#636363"));
			dayLabel.setTextColor(Color.parseColor("#ffffff"));
			break;

		case 1:
			monthLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
			weekLabel.setBackgroundResource(R.drawable.rectangle_flat_gray);
			dayLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);

			monthLabel.setTextColor(Color.parseColor("#636363"));
			weekLabel.setTextColor(Color.parseColor("#ffffff"));
			dayLabel.setTextColor(Color.parseColor("#636363"));
			break;

		case 2:
			monthLabel.setBackgroundResource(R.drawable.rectangle_flat_gray);
			weekLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);
			dayLabel.setBackgroundResource(R.drawable.rectangle_flat_boarder);

			monthLabel.setTextColor(Color.parseColor("#ffffff"));
			weekLabel.setTextColor(Color.parseColor("#636363"));
			dayLabel.setTextColor(Color.parseColor("#636363"));
			break;
		}
	}
}
