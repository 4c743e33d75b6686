/*
 * Presents a mobile top-up form: the user picks an operator and an amount from a flat string list
 * passed in the arguments, types a mobile number and, when not logged in, a card number, and the
 * data is then handed to CardPinFragment. onCreateView reads the arguments, walks the list's
 * blocks to build the operator names, and wires three click handlers. Both pickers go through
 * showPicker. Its confirm handler refills amountOptions after an operator is chosen and sets
 * paymentServiceId after an amount is chosen, so the operator must be picked before the amount.
 * The confirm button validates the fields and adds the PIN screen to the container that matches
 * beforeLogin.
 */
package com.lorredex.citybanktablet.fragment.card;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class CardTopupFragment extends l {

    /**
     * Formatted amounts for the operator currently chosen; emptied on every operator click and
     * refilled only by the operator picker's confirm handler.
     */
    private ArrayList<String> amountOptions;
    private ArrayList<String> operatorNames;
    /**
     * Raw list from argument "operator_info_list", read as consecutive blocks of operator code,
     * item count, then that many items; empty when no arguments are given.
     */
    private ArrayList<String> operatorInfoList;
    private TextView amountView;
    private TextView operatorView;
    private EditText mobileNoInput;
    private TransferDialogHelper validator;
    /**
     * Set only when a confirmed amount is matched in operatorInfoList; null until then, and
     * otherwise keeps its previous value.
     */
    private String paymentServiceId;
    private EditText cardNoInput;
    private boolean beforeLogin;
    private String cardNo;
    /**
     * Dialog most recently built by showPicker; the confirm listener dismisses whatever this holds
     * when pressed.
     */
    private AlertDialog pickerDialog = null;
    private String myAccount = "";

    /**
     * Shows a wheel dialog over options and, on confirm, writes the chosen entry into textView;
     * isOperator decides whether confirming rebuilds amountOptions or looks up paymentServiceId.
     */
    private void showPicker(final TextView textView, final List<String> options, final boolean isOperator) {

        View dialogView = View.inflate(getContext(), R.layout.fragment_picker_dialog, null);
        final NumberPicker picker = (NumberPicker) dialogView.findViewById(R.id.picker);
        picker.setDisplayedValues(options.toArray(new String[0]));
        picker.setMinValue(0);
        // options must be non-empty: with no entries maxValue becomes -1, which NumberPicker does
        // not accept.
        picker.setMaxValue(options.size() - 1);
        picker.setWrapSelectorWheel(false);
        // Keeps the picker's inner text field from taking focus, so values come only from the
        // wheel.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Reopening starts at the current choice by selecting the entry equal to the shown text;
        // with no match the wheel keeps its starting position.
        if (!"".equals(textView.getText())) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).equals(textView.getText())) {
                    picker.setValue(i);
                    break;
                }
            }
        }

        Button button = (Button) dialogView.findViewById(R.id.button_fragment_picker_dialog_confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(options.get(picker.getValue()));
                // Each operator block: code, item count, then alternating service id and amount (divided by 10000)
                if (isOperator) {
                    // Start index is the code index plus 2 and end is start plus the item count,
                    // bounding the selected operator's items.
                    int hamrahAvalStartIndex = -1;
                    int hamrahAvalEndIndex = -1;
                    int count = 0;
                    for (int i = 0; i < operatorInfoList.size(); i++) {
                        // i == count marks a block start, where the code is compared with the one
                        // tied to the chosen operator text.
                        if (i == count) {
                            if (textView.getText().toString().equals(a(R.string.hamrah_aval))) {
                                if (operatorInfoList.get(i).equals("919")) {
                                    hamrahAvalStartIndex = i + 2;
                                    hamrahAvalEndIndex = hamrahAvalStartIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                                }
                            } else if (textView.getText().toString().equals(a(R.string.ritel))) {
                                if (operatorInfoList.get(i).equals("921")) {
                                    hamrahAvalStartIndex = i + 2;
                                    hamrahAvalEndIndex = hamrahAvalStartIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                                }
                            } else if (textView.getText().toString().equals(a(R.string.irancell))) {
                                if (operatorInfoList.get(i).equals("935")) {
                                    hamrahAvalStartIndex = i + 2;
                                    hamrahAvalEndIndex = hamrahAvalStartIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                                }
                            }
                        }

                        // i == count + 1 is the count entry, and adding items + 2 jumps to the
                        // next block's code; for ["919","4",id,"5",id,"10","935",...] count
                        // becomes 6 at i = 1, so index 6 is read as the next code.
                        if (i == count + 1) {
                            count += Integer.parseInt(operatorInfoList.get(i)) + 2;
                        } else {
                            // Items at odd offsets are amounts; in the example start = 2 and end =
                            // 6, so indices 3 and 5 give "5" and "10", which become "50000" and
                            // "100000" before insertSeparator adds commas.
                            if ((i >= hamrahAvalStartIndex && i <= hamrahAvalEndIndex) &&
                                    ((i - hamrahAvalStartIndex) % 2 == 1)) {
                                amountOptions.add(StringUtil.insertSeparator(operatorInfoList.get(i) + "0000", ",", 3, 0));
                            }
                        }
                    }
                } else {
                    // Undoes the display format so it matches a raw list entry: "50,000" loses its
                    // commas to give "50000", then its last four characters to give "5".
                    String amount = StringUtil.removeMatches(textView.getText().toString(), ",");
                    amount = amount.substring(0, amount.length() - 4);
                    int hamrahAvalStartIndex = -1;
                    int hamrahAvalEndIndex = -1;
                    int count = 0;
                    for (int i = 0; i < operatorInfoList.size(); i++) {
                        if (i == count) {
                            // The operator is read from operatorView here, because textView now
                            // holds the amount.
                            if (operatorView.getText().toString().equals(a(R.string.hamrah_aval))) {
                                if (operatorInfoList.get(i).equals("919")) {
                                    hamrahAvalStartIndex = i + 2;
                                    hamrahAvalEndIndex = hamrahAvalStartIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                                }
                            } else if (operatorView.getText().toString().equals(a(R.string.ritel))) {
                                if (operatorInfoList.get(i).equals("921")) {
                                    hamrahAvalStartIndex = i + 2;
                                    hamrahAvalEndIndex = hamrahAvalStartIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                                }
                            } else if (operatorView.getText().toString().equals(a(R.string.irancell))) {
                                if (operatorInfoList.get(i).equals("935")) {
                                    hamrahAvalStartIndex = i + 2;
                                    hamrahAvalEndIndex = hamrahAvalStartIndex + Integer.parseInt(operatorInfoList.get(i + 1));
                                }
                            }
                        }

                        if (i == count + 1) {
                            count += Integer.parseInt(operatorInfoList.get(i)) + 2;
                        } else {
                            // Items at even offsets are service ids and the entry after each is
                            // its amount; the first id whose amount equals the picked one is kept
                            // and break ends the walk.
                            if ((i >= hamrahAvalStartIndex && i <= hamrahAvalEndIndex) &&
                                    ((i - hamrahAvalStartIndex) % 2 == 0)) {
                                if (operatorInfoList.get(i + 1).equals(amount)) {
                                    paymentServiceId = operatorInfoList.get(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                // By the time the button can be pressed the dialog below has been created, so
                // pickerDialog already refers to it.
                pickerDialog.dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(d());
        builder.setView(dialogView);
        pickerDialog = builder.create();
        pickerDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_topup, container, false);

        validator = new TransferDialogHelper(getContext());
        operatorNames = new ArrayList<>();
        amountOptions = new ArrayList<>();
        operatorInfoList = new ArrayList<>();
        // Without arguments operatorInfoList stays empty, beforeLogin false and myAccount "", so
        // the operator picker gets no names.
        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            operatorInfoList = getArguments().getStringArrayList("operator_info_list");
            beforeLogin = getArguments().getBoolean("before_login");
        }

        // The header update goes only to the activity type that matches the login mode; the
        // instanceof checks skip it for any other host.
        if (beforeLogin) {
            if (d() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) d()).updateForFragment("CardTopupFragment", a(R.string.card_topup));
            }
        } else {
            if (d() instanceof HomeActivity) {
                ((HomeActivity) d()).updateActionBar("CardTopupFragment", a(R.string.card_topup));
            }
        }

        TextView topNoText = (TextView) root.findViewById(R.id.textView_topup_top_no);
        operatorView = (TextView) root.findViewById(R.id.textView_topup_operator);
        amountView = (TextView) root.findViewById(R.id.textView_topup_amount);
        mobileNoInput = (EditText) root.findViewById(R.id.editText_topup_mobileNo);
        Button confirmButton = (Button) root.findViewById(R.id.button_topup_confirm);
        cardNoInput = (EditText) root.findViewById(R.id.editText_topup_card_no);

        LinearLayout cardNoLayout = (LinearLayout) root.findViewById(R.id.linearLayout_fragment_topup_cardNo);
        View cardNoLine = root.findViewById(R.id.view_fragment_topup_line);

        // Logged in, the card row is hidden and the account is shown split by "-" through
        // insertSeparator; before login the row is shown and NumberFormatWatcher inserts "-" while
        // typing, which confirm strips again.
        if (!beforeLogin) {
            cardNoLayout.setVisibility(View.GONE);
            cardNoLine.setVisibility(View.GONE);
            topNoText.setText(StringUtil.insertSeparator(myAccount, "-", 4, 0));
        } else {
            cardNoLayout.setVisibility(View.VISIBLE);
            cardNoLine.setVisibility(View.VISIBLE);
            cardNoInput.addTextChangedListener(new NumberFormatWatcher(cardNoInput, "-"));
        }

        // Same block walk as in showPicker, here collecting display names only; a code other than
        // the three listed adds no name.
        int count = 0;
        for (int i = 0; i < operatorInfoList.size(); i++) {
            if (i == count) {
                switch (operatorInfoList.get(i)) {
                    case "919":
                        operatorNames.add(a(R.string.hamrah_aval));
                        break;
                    case "921":
                        operatorNames.add(a(R.string.ritel));
                        break;
                    case "935":
                        operatorNames.add(a(R.string.irancell));
                        break;
                }
            }

            if (i == count + 1) {
                count += Integer.parseInt(operatorInfoList.get(i)) + 2;
            }
        }

        operatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicker(operatorView, operatorNames, true);
                // Runs right after the picker opens but before it is confirmed; the old amount
                // list and both texts are cleared, and the picker's confirm then sets the new
                // operator and refills amountOptions.
                amountOptions.clear();
                amountView.setText("");
                operatorView.setText("");
            }
        });
        amountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // amountOptions is only filled once an operator is confirmed, so the amount picker
                // is refused while operatorView is empty.
                if (operatorView.getText().toString().equals("")) {
                    new SweetAlertDialog(d(), 1)
                            .setTitleText(d().getString(R.string.error))
                            .setContentText(d().getString(R.string.msg_null_not_operator))
                            .setConfirmText(d().getString(R.string.close))
                            .show();
                } else {
                    showPicker(amountView, amountOptions, false);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dashes added by the watcher are removed before validation; when logged in the
                // card field is hidden and this value is not checked.
                cardNo = StringUtil.removeMatches(cardNoInput.getText().toString(), "-");
                // Before login the card number must pass isValidCardNumber and have at least 16
                // digits.
                if (beforeLogin && (!validator.isValidCardNumber(cardNo) || cardNo.length() < 16)) {
                    new SweetAlertDialog(getContext(), 1)
                            .setTitleText(getContext().getString(R.string.error))
                            .setContentText(getContext().getString(R.string.msg_invalid_card_no))
                            .setConfirmText(getContext().getString(R.string.close))
                            .show();
                } else if (operatorView.getText().toString().equals("") ||
                        amountView.getText().toString().equals("") ||
                        mobileNoInput.getText().toString().equals("")) {
                    // Reached when the operator, the amount or the mobile number is still empty.
                    new SweetAlertDialog(getContext(), 1)
                            .setTitleText(a(R.string.error))
                            .setContentText(a(R.string.fill_values))
                            .setConfirmText(a(R.string.close))
                            .show();
                } else {
                    // The mobile number needs at least 11 characters and must pass
                    // isValidMobile.
                    if (mobileNoInput.getText().length() >= 11 && validator.isValidMobile(mobileNoInput.getText().toString())) {
                        Bundle args = new Bundle();
                        if (beforeLogin) {
                            // Before login the entered card number takes the account's place, so
                            // CardPinFragment receives it under "my_account".
                            myAccount = cardNo;
                        }
                        args.putString("my_account", myAccount);
                        args.putString("action", CommandCode.CARD_TOPUP.name());
                        args.putString("top_title", a(R.string.card_topup));
                        args.putString("operator", operatorView.getText().toString());
                        // The full amount goes out without commas, for example "50,000" as
                        // "50000", not the shortened list entry.
                        args.putString("amount", StringUtil.removeMatches(amountView.getText().toString(), ","));
                        // Drops the first character, so an 11-character number is sent as its last
                        // 10.
                        args.putString("mobile_no", mobileNoInput.getText().toString().substring(1));
                        args.putString("paymentServiceId", paymentServiceId);
                        args.putBoolean("before_login", beforeLogin);

                        CardPinFragment fragment = new CardPinFragment();
                        fragment.setArguments(args);

                        // The PIN screen is added on top with a back-stack entry, so Back returns
                        // to this form with its entries kept; the container id follows the login
                        // mode.
                        if (beforeLogin) {
                            d().getSupportFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack(null)
                                    .add(R.id.frameLayout_activity_before_login_frame, fragment, "CardPinFragment")
                                    .commit();
                        } else {
                            d().getSupportFragmentManager()
                                    .beginTransaction()
                                    .addToBackStack(null)
                                    .add(R.id.frameLayout_activity_home_frame, fragment, "CardPinFragment")
                                    .commit();
                        }
                    } else {
                        // Shown when the mobile number is shorter than 11 characters or
                        // isValidMobile rejects it.
                        new SweetAlertDialog(d(), 1)
                                .setTitleText(a(R.string.error))
                                .setContentText(a(R.string.invalid_mobile_number))
                                .setConfirmText(a(R.string.close))
                                .show();
                    }
                }
            }
        });

        return root;
    }

}
