/*
 * Schedules a repeating transfer from the account passed in the arguments to a chosen destination.
 * The user picks a step size and a unit (day, week or month), a start date, and either an end date
 * or a repeat count. The add button then fills transferItems with one dated entry per occurrence
 * through buildItemsUntil or buildItemsByCount, which also refresh the list, the count row and the
 * confirm button. Confirm checks the inputs and sends one validate request carrying the first
 * date, the step, the entry count and a unit letter. Schedule and mode live in fields that outlast
 * the view, so onCreateView and onConfigurationChanged redraw from them.
 */
package com.lorredex.citybanktablet.fragment.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.lorredex.citybanktablet.dialog.datepicker.DatePickerDialog;
import com.lorredex.citybanktablet.helper.ContinuousTransfer;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferContinuouslyAdapter;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.deposit.DepositTransferValidateRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * All state is in fields so that a rebuilt view can be restored from it, and every listener is
 * wired in onCreateView.
 */
public class DepositTransferContinuouslyFragment extends android.support.v4.a.l {


    /**
     * The source account; it stays empty when the fragment receives no arguments, and confirm
     * compares the destination against it.
     */
    private String myAccountNo = "";
    private EditText amountEdit;
    private EditText destinationNoEdit;
    private LinearLayout totalCountLayout;
    private TextView totalCountText;
    private Button confirmButton;
    private ListView listView;
    /**
     * The built schedule, one entry per transfer date with ids 0, 1, 2 and so on. It is final so
     * that adapters and handlers share one list. Entries are only cleared by the replace
     * confirmation in the add handler, because both build methods append.
     */
    private final ArrayList<ContinuousTransfer> transferItems = new ArrayList<>();
    private EditText periodEdit;
    private TextView monthText;
    private TextView weekText;
    private TextView dayText;
    /**
     * periodMode selects the step unit for building the list.
     */
    private int periodMode = 0;//{Day:0 ,Week:1 ,Month:2};
    /**
     * Mode the list was last built with; it selects the letter sent with the request.
     */
    private int builtPeriodMode = 0;
    private TextView fromDateText;
    private TextView toDateText;
    private EditText repeatEdit;
    private TransferDialogHelper listHelper;
    /**
     * The orientation read when the view was created, which onConfigurationChanged compares
     * against the new one.
     */
    private int orientation;
    /**
     * The step copied from periodEdit at build time, since the add handler clears that field
     * afterwards. Empty means nothing has been built yet, and confirm refuses.
     */
    private String periodCount = "";
    /**
     * Parallel lists of account numbers, names and entities, loaded from PreferenceStore in
     * onCreateView and handed to the account picker.
     */
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<String> accountNos = new ArrayList<>();
    private ArrayList<String> accountEntities = new ArrayList<>();

    /**
     * Appends one entry per step from start up to and including end. Both dates must be in
     * yyyy/MM/dd form, as the date picker listeners write them, because year, month and day are
     * cut at the fixed offsets 0-4, 5-7 and 8-10. Type 0, 1 or 2 moves the date by period days,
     * weeks or months.
     */
    private void buildItemsUntil(String period, String start, String end, int type) {
        PersianDate dToDate = new PersianDate();
        String eY = end.substring(0, 4), eM = end.substring(5, 7), eD = end.substring(8, 10);
        String sY = start.substring(0, 4), sM = start.substring(5, 7), sD = start.substring(8, 10);
        // PersianDate is given a zero-based month, hence the minus one; when formatting,
        // getMonth() is shifted back with plus one.
        dToDate.setPersianDate(Integer.valueOf(eY),
                Integer.valueOf(eM) - 1,
                Integer.valueOf(eD));
        Date toTime = dToDate.getTime();
        PersianDate dFromDate = new PersianDate();
        dFromDate.setPersianDate(Integer.valueOf(sY),
                Integer.valueOf(sM) - 1,
                Integer.valueOf(sD));
        int index = 0;
        // The bound is inclusive, so an entry landing exactly on the end date is kept. Example
        // with a day step of 2 from 1400/01/10 to 1400/01/20: the entries fall on the 10th, 12th,
        // 14th, 16th, 18th and 20th, six in all. A start date after the end date adds nothing.
        while (toTime.after(dFromDate.getTime()) || toTime.equals(dFromDate.getTime())) {
            ContinuousTransfer item = new ContinuousTransfer();

            item.setId(index);
            String year = String.valueOf(dFromDate.getYear());
            String month = String.valueOf(dFromDate.getMonth() + 1);
            String day = String.valueOf(dFromDate.getDay());
            // Month and day are zero-padded to two digits, so month 3 and day 7 become 03 and 07.
            // The first entry's date is the one the confirm handler sends.
            item.setDate(year + "/" + StringUtil.padLeftWithZeros(month, 2) + "/" + StringUtil.padLeftWithZeros(day, 2));
            item.setSecondaryDate(dFromDate.getFullDescription());
            transferItems.add(item);
            index++;
            // The step comes after the add, so the start date itself becomes the first entry
            // whenever it is not after the end date.
            switch (type) {
                case 0:
                    dFromDate.addToField(Calendar.DAY_OF_WEEK, Integer.valueOf(period));
                    break;
                case 1:
                    dFromDate.addToField(Calendar.WEEK_OF_MONTH, Integer.valueOf(period));
                    break;
                case 2:
                    dFromDate.addToField(Calendar.MONTH, Integer.valueOf(period));
                    break;
            }
        }
        // A fresh adapter wraps the whole list, and the helper then sets the list's height to fit
        // its rows.
        listView.setAdapter(new TransferContinuouslyAdapter(getContext(), transferItems));
        listHelper.setListHeightToContent(listView);
        // Confirm and the count row are shown only when at least one entry exists; otherwise both
        // are hidden.
        if (transferItems.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            totalCountLayout.setVisibility(View.VISIBLE);
            totalCountText.setText(getString(R.string.total_count).concat(String.valueOf(transferItems.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            totalCountLayout.setVisibility(View.GONE);
        }


    }

    /**
     * Appends count entries beginning at start, each one period later than the one before, using
     * the same yyyy/MM/dd parsing as buildItemsUntil. Example: count 3 with period 1 and type 2
     * from 1400/05/01 gives 1400/05/01, 1400/06/01 and 1400/07/01 if each step moves one month on.
     * A count of 0 or below adds nothing and hides confirm.
     */
    private void buildItemsByCount(String period, String start, String count, int type) {
        PersianDate dFromDate = new PersianDate();
        String sY = start.substring(0, 4), sM = start.substring(5, 7), sD = start.substring(8, 10);
        dFromDate.setPersianDate(Integer.valueOf(sY),
                Integer.valueOf(sM) - 1,
                Integer.valueOf(sD));

        ContinuousTransfer item = new ContinuousTransfer();

        if (Integer.valueOf(count) > 0) {
            item.setId(0);
            String year = String.valueOf(dFromDate.getYear());
            String month = String.valueOf(dFromDate.getMonth() + 1);
            String day = String.valueOf(dFromDate.getDay());
            item.setDate(year + "/" + StringUtil.padLeftWithZeros(month, 2) + "/" + StringUtil.padLeftWithZeros(day, 2));
            item.setSecondaryDate(dFromDate.getFullDescription());
            transferItems.add(item);

            // The start date is already entry 0, so the loop begins at 1 and runs count minus one
            // more times. Each pass steps the date first and then adds the entry.
            int index = 1;
            while (Integer.valueOf(count) > index) {

                switch (type) {
                    case 0:
                        dFromDate.addToField(Calendar.DAY_OF_WEEK, Integer.valueOf(period));
                        break;
                    case 1:
                        dFromDate.addToField(Calendar.WEEK_OF_MONTH, Integer.valueOf(period));
                        break;
                    case 2:
                        dFromDate.addToField(Calendar.MONTH, Integer.valueOf(period));
                        break;
                }
                ContinuousTransfer item1 = new ContinuousTransfer();
                item1.setId(index);
                String y = String.valueOf(dFromDate.getYear());
                String m = String.valueOf(dFromDate.getMonth() + 1);
                String d = String.valueOf(dFromDate.getDay());
                item1.setDate(y + "/" + StringUtil.padLeftWithZeros(m, 2) + "/" + StringUtil.padLeftWithZeros(d, 2));
                item1.setSecondaryDate(dFromDate.getFullDescription());
                transferItems.add(item1);
                index++;
            }
        }
        listView.setAdapter(new TransferContinuouslyAdapter(getContext(), transferItems));
        listHelper.setListHeightToContent(listView);
        if (transferItems.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            totalCountLayout.setVisibility(View.VISIBLE);
            totalCountText.setText(getString(R.string.total_count).concat(String.valueOf(transferItems.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            totalCountLayout.setVisibility(View.GONE);
        }


    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_deposit_transfer_continuously, container, false);
        // The action bar title is only updated when the host is HomeActivity.
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).updateActionBar("DepositTransferContinuouslyFragment", getString(R.string.deposit_transfer_continuously));
        final PreferenceStore preferenceStore = new PreferenceStore(getContext());
        listHelper = new TransferDialogHelper(getContext());
        orientation = getResources().getConfiguration().orientation;
        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccountNo = getArguments().getString("my_account");
        }
        // Account lists are stored under keys prefixed with the NationalCode preference when one
        // exists, and under the bare keys otherwise.
        if (preferenceStore.getString("NationalCode") != null) {
            accountNos = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNoList");
            accountNames = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList");
            accountEntities = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountEntityList");
        } else {
            accountNos = preferenceStore.getStringList("AccountNoList");
            accountNames = preferenceStore.getStringList("AccountNameList");
            accountEntities = preferenceStore.getStringList("AccountEntityList");
        }
        TextView myAccountNumberText = (TextView) view.findViewById(R.id.textView_deposit_transfer_cnt_top_no);
        myAccountNumberText.setText(myAccountNo);

        destinationNoEdit = (EditText) view.findViewById(R.id.editText_deposit_transfer_cnt_des_no);
        amountEdit = (EditText) view.findViewById(R.id.editText_deposit_transfer_cnt_amount);
        // The watcher formats the amount with "," separators, which the confirm handler strips
        // before sending.
        amountEdit.addTextChangedListener(new NumberFormatWatcher(amountEdit, ","));
        ImageButton selectDestAccountButton = (ImageButton) view.findViewById(R.id.imageButton_deposit_transfer_cnt_list_account);
        // Both this button and the row below open the same account picker, which writes the chosen
        // account into destinationNoEdit.
        selectDestAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listHelper.showAccountPicker(accountNos, accountNames, accountEntities, destinationNoEdit, null, CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY);
            }
        });
        RelativeLayout selectDestAccountButton2 = (RelativeLayout) view.findViewById(R.id.relativeLayout_deposit_transfer_cnt_account_list);
        selectDestAccountButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listHelper.showAccountPicker(accountNos, accountNames, accountEntities, destinationNoEdit, null, CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY);
            }
        });

        confirmButton = (Button) view.findViewById(R.id.button_deposit_transfer_ctn_confirm);
        // transferItems can already hold entries from an earlier view of this same instance, so
        // confirm, list and count row are restored from it here.
        if (transferItems.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }
        listView = (ListView) view.findViewById(R.id.listView_deposit_transfer_ctn);
        if (transferItems.size() > 0) {
            listView.setAdapter(new TransferContinuouslyAdapter(getContext(), transferItems));
            listHelper.setListHeightToContent(listView);
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        totalCountLayout = (LinearLayout) view.findViewById(R.id.linearLayout_deposit_transfer_ctn);
        totalCountText = (TextView) view.findViewById(R.id.textView_deposit_transfer_ctn_total_count);
        if (transferItems.size() > 0) {
            totalCountLayout.setVisibility(View.VISIBLE);
            totalCountText.setText(getString(R.string.total_count) + " " + transferItems.size());
        } else {
            totalCountLayout.setVisibility(View.GONE);
        }

        periodEdit = (EditText) view.findViewById(R.id.editText_deposit_transfer_ctn_period);
        monthText = (TextView) view.findViewById(R.id.textView_deposit_transfer_ctn_month);
        weekText = (TextView) view.findViewById(R.id.textView_deposit_transfer_ctn_weak);
        dayText = (TextView) view.findViewById(R.id.textView_deposit_transfer_ctn_day);
        // The three mode buttons set periodMode and move the highlight. They and both switch
        // blocks must keep the same mapping: day 0, week 1, month 2. Changing mode does not
        // rebuild the list, and the request uses builtPeriodMode.
        monthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodMode = 2;
                monthText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthText.setTextColor(Color.parseColor("#ffffff"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#636363"));

            }
        });
        weekText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodMode = 1;
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#ffffff"));
                dayText.setTextColor(Color.parseColor("#636363"));
            }
        });
        dayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodMode = 0;
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        // Reapplies the highlight for a periodMode that survived from an earlier view.
        switch (periodMode) {
            case 0:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#ffffff"));
                dayText.setTextColor(Color.parseColor("#636363"));
                break;
            case 2:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthText.setTextColor(Color.parseColor("#ffffff"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#636363"));
                break;
        }

        fromDateText = (TextView) view.findViewById(R.id.textView_deposit_transfer_ctn_from_date);
        toDateText = (TextView) view.findViewById(R.id.textView_deposit_transfer_ctn_to_date);
        repeatEdit = (EditText) view.findViewById(R.id.editText_deposit_transfer_ctn_repeat);
        // Writes the start date in the yyyy/MM/dd form that the build methods cut by fixed
        // offsets.
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String year, String monthOfYear, String dayOfMonth) {
                fromDateText.setText(year + "/" + StringUtil.padLeftWithZeros(monthOfYear, 2) + "/" + StringUtil.padLeftWithZeros(dayOfMonth, 2));
            }
        };
        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pd starts at the current date and is moved one day step, which makes it the
                // earliest selectable date. The latest is the last day of month 12, five years on.
                // The month is passed plus one because PersianDate months are zero-based in this
                // class.
                PersianDate pd = new PersianDate();
                pd.addToField(Calendar.DAY_OF_WEEK, 1);
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), 0);
                dpd.setGravity(Gravity.CENTER);
                String yearTitle = getString(R.string.title_year);
                String monthTitle = getString(R.string.title_month);
                String dayTitle = getString(R.string.title_day);
                dpd.setTitles(yearTitle, monthTitle, dayTitle);
                dpd.setCancelText(R.string.cancel);
                dpd.setCancelTextSize(20);
                dpd.setConfirmText(R.string.confirm);
                dpd.setConfirmTextSize(20);
                dpd.setContentSize(50);
                dpd.setMinDate(pd.getYear(), pd.getMonth() + 1, pd.getDay());
                dpd.setMaxDate(pd.getYear() + 5, 12, 31);
                dpd.setOnDateSetListener(onDateSetListener);
                dpd.show();

            }
        });
        DatePickerDialog.OnDateSetListener onDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String year, String monthOfYear, String dayOfMonth) {
                toDateText.setText(year + "/" + StringUtil.padLeftWithZeros(monthOfYear, 2) + "/" + StringUtil.padLeftWithZeros(dayOfMonth, 2));
            }
        };
        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // End date and repeat count are alternatives, so picking an end date clears the
                // count.
                repeatEdit.setText("");
                PersianDate pd = new PersianDate();
                pd.addToField(Calendar.DAY_OF_WEEK, 1);
                DatePickerDialog dpd = new DatePickerDialog(getActivity(), 0);
                dpd.setGravity(Gravity.CENTER);
                String yearTitle = getString(R.string.title_year);
                String monthTitle = getString(R.string.title_month);
                String dayTitle = getString(R.string.title_day);
                dpd.setTitles(yearTitle, monthTitle, dayTitle);
                dpd.setCancelText(R.string.cancel);
                dpd.setCancelTextSize(20);
                dpd.setConfirmText(R.string.confirm);
                dpd.setConfirmTextSize(20);
                dpd.setContentSize(50);
                dpd.setMinDate(pd.getYear(), pd.getMonth() + 1, pd.getDay());
                dpd.setMaxDate(pd.getYear() + 5, 12, 31);
                dpd.setOnDateSetListener(onDateSetListener1);
                dpd.show();

            }
        });
        // Touching the count clears the end date. Returning false leaves the touch unconsumed, so
        // the EditText still receives focus and input.
        repeatEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                toDateText.setText("");
                return false;
            }
        });
        Button addButton = (Button) view.findViewById(R.id.button_deposit_transfer_cnt_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getContext());
                // The step must be non-empty and not only zeros (the 0+ pattern rejects "0" and
                // "000"). A start date is required, and so is either an end date or a count;
                // otherwise the error dialog is shown.
                if (!periodEdit.getText().toString().equals("") && !periodEdit.getText().toString().matches("0+")
                        && !fromDateText.getText().toString().equals("")
                        && (!toDateText.getText().toString().equals("") || !repeatEdit.getText().toString().equals(""))) {
                    // When a schedule already exists, the user is asked before it is replaced.
                    // Only the confirm path clears the list; reject leaves both the list and the
                    // inputs as they were.
                    if (transferItems.size() > 0) {
                        SweetAlertDialog dlg = new SweetAlertDialog(getContext(), 3);
                        dlg.setTitleText("");
                        dlg.setContentText(getString(R.string.msg_replace_date));
                        dlg.setConfirmText(getString(R.string.confirm));
                        dlg.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                transferItems.clear();
                                // Step and mode are captured before building so the request
                                // matches the list even after the inputs are cleared or the mode
                                // is changed.
                                periodCount = periodEdit.getText().toString();
                                builtPeriodMode = periodMode;
                                // A repeat count takes precedence over an end date whenever the
                                // count field has text.
                                if (!repeatEdit.getText().toString().equals("")) {
                                    buildItemsByCount(periodEdit.getText().toString(),
                                            fromDateText.getText().toString(), repeatEdit.getText().toString(), periodMode);
                                } else {
                                    buildItemsUntil(periodEdit.getText().toString(),
                                            fromDateText.getText().toString(), toDateText.getText().toString(), periodMode);

                                }
                                // Inputs are cleared after the build, which is why the step was
                                // copied into periodCount first.
                                periodEdit.setText("");
                                fromDateText.setText("");
                                toDateText.setText("");
                                repeatEdit.setText("");
                                sweetAlertDialog.dismiss();
                            }
                        });
                        dlg.setCancelText(getString(R.string.reject));
                        dlg.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        });
                        dlg.show();
                    } else {
                        // The list is empty on this path, so it needs no clearing before the build
                        // appends to it.
                        periodCount = periodEdit.getText().toString();
                        builtPeriodMode = periodMode;
                        if (!repeatEdit.getText().toString().equals("")) {
                            buildItemsByCount(periodEdit.getText().toString(),
                                    fromDateText.getText().toString(), repeatEdit.getText().toString(), periodMode);
                        } else {
                            buildItemsUntil(periodEdit.getText().toString(),
                                    fromDateText.getText().toString(), toDateText.getText().toString(), periodMode);

                        }
                        periodEdit.setText("");
                        fromDateText.setText("");
                        toDateText.setText("");
                        repeatEdit.setText("");
                    }
                } else {
                    SweetAlertDialog dlg = new SweetAlertDialog(getContext(), 1);
                    dlg.setTitleText(getString(R.string.error));
                    dlg.setContentText(getString(R.string.fill_values));
                    dlg.setConfirmText(getString(R.string.close));
                    dlg.show();
                }

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the "," grouping the watcher inserted, so "1,250,000" is sent as
                // "1250000".
                String amount = StringUtil.removeMatches(amountEdit.getText().toString(), ",");
                // Sending is refused when the destination, amount, schedule or captured step is
                // missing.
                if (destinationNoEdit.getText().length() < 1 || amount.equals("") || transferItems.size() < 1 || periodCount.equals("")) {
                    SweetAlertDialog dlg = new SweetAlertDialog(getContext(), 1);
                    dlg.setTitleText(getString(R.string.error));
                    dlg.setContentText(getString(R.string.fill_values));
                    dlg.setConfirmText(getString(R.string.close));
                    dlg.show();
                } else if (myAccountNo.equals(StringUtil.removeMatches(destinationNoEdit.getText().toString(), "-"))) {
                    SweetAlertDialog dlg = new SweetAlertDialog(getContext(), 1);
                    dlg.setTitleText(getString(R.string.error));
                    dlg.setContentText(getString(R.string.can_not_transfer));
                    dlg.setConfirmText(getString(R.string.close));
                    dlg.show();
                } else {
                    // The mode letters are D for day, W for week and M for month. D stays if
                    // builtPeriodMode holds any other value.
                    String type = "D";
                    switch (builtPeriodMode) {
                        case 0:
                            type = "D";
                            break;
                        case 1:
                            type = "W";
                            break;
                        case 2:
                            type = "M";
                            break;
                    }
                    // The request carries the first entry's date as the start, the captured step,
                    // the entry count as the number of transfers, and the unit letter. The built
                    // string is handed to CommandSender.
                    String req = new DepositTransferValidateRequest(getContext(), myAccountNo, amount, destinationNoEdit.getText().toString(), false, true, transferItems.get(0).getDate(), periodCount, String.valueOf(transferItems.size()), type).buildRequest(getContext());
                    new CommandSender(getContext()).sendCommand(req);
                }

            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        //hide keyboard
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
        // This runs only when the orientation differs from the one recorded in onCreateView. It
        // dismisses any picker dialog the helper has open and rebinds the list so its height is
        // recomputed.
        if (newConfiguration.orientation != orientation) {
            listHelper.dismissDialog();
            if (transferItems.size() > 0) {
                listView.setAdapter(new TransferContinuouslyAdapter(getContext(), transferItems));
                listHelper.setListHeightToContent(listView);
                confirmButton.setVisibility(View.VISIBLE);
                totalCountLayout.setVisibility(View.VISIBLE);
                totalCountText.setText(getString(R.string.total_count) + " " + transferItems.size());
            } else {
                confirmButton.setVisibility(View.GONE);
                totalCountLayout.setVisibility(View.GONE);
            }
        }
        // The mode highlight is reapplied on every configuration change, whatever the orientation.
        switch (periodMode) {
            case 0:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#ffffff"));
                break;
            case 1:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthText.setTextColor(Color.parseColor("#636363"));
                weekText.setTextColor(Color.parseColor("#ffffff"));
                dayText.setTextColor(Color.parseColor("#636363"));
                break;
            case 2:
                monthText.setBackgroundResource(R.drawable.rectangle_flat_gray);
                weekText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                dayText.setBackgroundResource(R.drawable.rectangle_flat_boarder);
                monthText.setTextColor(Color.parseColor("#ffffff"));
                weekText.setTextColor(Color.parseColor("#636363"));
                dayText.setTextColor(Color.parseColor("#636363"));
                break;
        }

    }


    /**
     * The context must be an Activity, because it is cast to one to find the focused view; the add
     * handler passes getContext().
     */
    private static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
