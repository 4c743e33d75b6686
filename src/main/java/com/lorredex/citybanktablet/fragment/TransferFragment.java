/*
 * Collects the destination and amount for a deposit, card or charity transfer and starts it.
 * onCreateView reads the source number, title and transfer type from the arguments and loads the
 * saved account lists for the destination picker. It then adapts the hint, icon, input filters and
 * picker behavior to the type. The confirm button checks the inputs per type. Deposit transfers
 * build a DepositTransferValidateRequest and send it through CommandSender, possibly after
 * switching to SMS mode and obtaining SEND_SMS. Card and charity transfers hand their values in a
 * Bundle to a CardPinFragment.
 */
package com.lorredex.citybanktablet.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.l;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.deposit.DepositTransferValidateRequest;
import com.lorredex.citybanktablet.fragment.card.CardPinFragment;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class TransferFragment extends l {

    /**
     * Source number from the arguments; shown at the top and compared with the destination so a
     * transfer to the same number is rejected.
     */
    private String myAccount = "";
    private String topTitle = "";
    /**
     * Parallel lists of saved accounts handed together to the account picker; entry i of each
     * describes the same account.
     */
    private ArrayList<String> accountNames = new ArrayList();
    private ArrayList<String> accountNos = new ArrayList();
    private ArrayList<String> accountEntities = new ArrayList();
    /**
     * Charity lists from the arguments, filled only for CHARITY_TRANSFER. The chosen name's index
     * in charityNames selects the matching entry in charityCodes and codes.
     */
    private ArrayList<String> charityNames;
    private ArrayList<String> charityCodes;
    private ArrayList<String> codes;
    private EditText destinationInput;
    private EditText amountInput;
    /**
     * Amount text with "," removed. It is set on every confirm click and read later by
     * sendTransfer, including after the permission round trip.
     */
    private String amount;
    private CommandCode transferType;
    private PreferenceStore prefsHelper;
    private TransferDialogHelper accountPicker;
    /**
     * Copy of the "Internet" preference, re-read at each confirm click.
     */
    private boolean internetEnabled;
    /**
     * Orientation captured in onCreateView and compared in onConfigurationChanged.
     */
    private int orientation;

    /**
     * SEND_SMS is a runtime permission from API 23. When it is missing, the request is made with
     * code 102 and the transfer waits for onRequestPermissionsResult; otherwise the transfer is
     * sent at once.
     */
    private void requestSmsPermissionAndSend() {
        if (Build.VERSION.SDK_INT >= 23 && d().checkSelfPermission("android.permission.SEND_SMS") != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new java.lang.String[]{"android.permission.SEND_SMS"}, 102);
        } else {
            sendTransfer();
        }
    }

    /**
     * Only DEPOSIT_TRANSFER is sent from here; card and charity transfers continue in
     * CardPinFragment, so for them this method does nothing.
     */
    private void sendTransfer() {

        switch (transferType) {

            case DEPOSIT_TRANSFER:
                // The request takes the destination text as typed, whereas the confirm check
                // compared a copy with "-" removed.
                String request = new DepositTransferValidateRequest(getContext(), myAccount, amount, destinationInput.getText().toString(), false, false, "", "", "", "").buildRequest(getContext());
                new CommandSender(getContext()).sendCommand(request);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tranfer, container, false);

        prefsHelper = new PreferenceStore(getContext());
        accountPicker = new TransferDialogHelper(getContext());
        orientation = getResources().getConfiguration().orientation;

        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            topTitle = getArguments().getString("top_title");
            // The "action" argument must be a CommandCode constant name; valueOf throws
            // IllegalArgumentException for any other string.
            transferType = CommandCode.valueOf(getArguments().getString("action"));

            switch (transferType) {
                case CHARITY_TRANSFER:
                    charityCodes = getArguments().getStringArrayList("charity_code_list");
                    charityNames = getArguments().getStringArrayList("charity_name_list");
                    codes = getArguments().getStringArrayList("code_list");
                    break;
            }
        }

        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("TransferFragment", topTitle);
        }

        if (prefsHelper.getString("NationalCode") != null) {
            // Account lists are stored per national code when one is saved.
            accountNos  = prefsHelper.getStringList(prefsHelper.getString("NationalCode")+"AccountNoList");
            accountNames = prefsHelper.getStringList(prefsHelper.getString("NationalCode")+"AccountNameList");
            accountEntities  = prefsHelper.getStringList(prefsHelper.getString("NationalCode")+"AccountEntityList");
        } else {
            // Without a saved national code, the unprefixed keys are read instead.
            accountNos  = prefsHelper.getStringList("AccountNoList");
            accountNames = prefsHelper.getStringList("AccountNameList");
            accountEntities  = prefsHelper.getStringList("AccountEntityList");
        }

        final TextView topNumberText = (TextView) view.findViewById(R.id.textView_transfer_top_no);
        destinationInput = (EditText) view.findViewById(R.id.editText_transfer_des_no);
        ImageView destImage = (ImageView) view.findViewById(R.id.imageView_transfer_des);
        amountInput = (EditText) view.findViewById(R.id.editText_transfer_amount);
        // The amount field gets "," grouping while the user types, and the confirm handler strips
        // it again before use.
        amountInput.addTextChangedListener(new NumberFormatWatcher(amountInput, ","));

        Button confirmButton = (Button) view.findViewById(R.id.button_transfer_confirm);
        ImageButton listButton = (ImageButton) view.findViewById(R.id.imageButton_transfer_list_account);

        // Both this image button and the surrounding layout open the same picker, which writes the
        // chosen account into destinationInput.
        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountPicker.showAccountPicker(accountNos, accountNames, accountEntities, destinationInput, null, transferType);
            }
        });

        RelativeLayout listButton2 = (RelativeLayout) view.findViewById(R.id.relativeLayout_fragment_transfer_account_list);
        listButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountPicker.showAccountPicker(accountNos, accountNames, accountEntities, destinationInput, null, transferType);
            }
        });

        switch (transferType) {
            case DEPOSIT_TRANSFER:
                topNumberText.setText(myAccount);
                destImage.setImageResource(R.drawable.ic_text_box_seporde);
                destinationInput.setHint(R.string.des_deposit);

                // Deposit destinations allow up to 120 characters and the amount up to 15, with
                // separators counted.
                InputFilter[] FilterArray1 = new InputFilter[1];
                InputFilter[] FilterArray2 = new InputFilter[1];
                FilterArray1[0] = new InputFilter.LengthFilter(120);
                FilterArray2[0] = new InputFilter.LengthFilter(15);
                destinationInput.setFilters(FilterArray1);
                amountInput.setFilters(FilterArray2);
                break;

            case CARD_TRANSFER:
                // The card number is shown grouped with "-", and the destination field gets the
                // same separator as the user types.
                String separatedCardNo = StringUtil.insertSeparator(myAccount, "-", 4, 1);
                topNumberText.setText(separatedCardNo);
                destImage.setImageResource(R.drawable.ic_shomare_card);
                destinationInput.setHint(R.string.des_card);
                destinationInput.addTextChangedListener(new NumberFormatWatcher(destinationInput, "-"));

                InputFilter[] filterArray01 = new InputFilter[1];
                InputFilter[] filterArray02 = new InputFilter[1];
                // 19 characters fit a 16-digit card number plus three "-" separators; the
                // 11-character amount limit also counts its "," separators.
                filterArray01[0] = new InputFilter.LengthFilter(19);
                filterArray02[0] = new InputFilter.LengthFilter(11);
                destinationInput.setFilters(filterArray01);
                amountInput.setFilters(filterArray02);
                break;

            case CHARITY_TRANSFER:
                String separatedCharityNo = StringUtil.insertSeparator(myAccount, "-", 4, 1);
                topNumberText.setText(separatedCharityNo);
                destImage.setImageResource(R.drawable.ic_charity);
                destinationInput.setHint(R.string.charity_name);
                // The charity destination cannot be typed into; tapping it opens the picker with
                // charityNames only, so its text is always one of those names. The account list
                // controls are hidden or made unclickable for this type.
                destinationInput.setFocusable(false);
                destinationInput.setFocusableInTouchMode(false);
                destinationInput.setClickable(false);
                listButton.setVisibility(View.INVISIBLE);
                listButton2.setClickable(false);
                destinationInput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        accountPicker.showAccountPicker(charityNames, null, null, destinationInput, null, transferType);
                    }
                });
                break;
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean valid;
                // Commas from the formatting watcher are removed, so "1,500,000" becomes "1500000"
                // before any check or send.
                amount = StringUtil.removeMatches(amountInput.getText().toString(), ",");
                internetEnabled = prefsHelper.getBoolean("Internet");

                switch (transferType) {
                    case DEPOSIT_TRANSFER:

                        // A deposit destination needs at least one character and a non-empty
                        // amount; otherwise the fill_values error is shown.
                        if ((destinationInput.getText().length() >= 1) && (!amount.equals(""))) {
                            String destAccount = StringUtil.removeMatches(destinationInput.getText().toString(), "-");

                            // The dashes are stripped before comparing, so a formatted copy of the
                            // source number is also rejected.
                            if (myAccount.equals(destAccount))
                                new SweetAlertDialog(getContext(), 1).setTitleText(a(R.string.error)).
                                        setContentText(a(R.string.can_not_transfer)).
                                        setConfirmText(a(R.string.close)).show();
                            else {
                                // In internet mode, a phone without a network is asked to switch
                                // to SMS. With a network, or on a tablet, the request goes
                                // straight to sendTransfer.
                                if (internetEnabled) {
                                    // Without a connection on a phone, offer to switch to SMS mode
                                    if (!accountPicker.isNetworkAvailable() && !getResources().getBoolean(R.bool.tablet)) {
                                        if (!getResources().getBoolean(R.bool.tablet)) {
                                            SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 3);
                                            dialog.setTitleText("");
                                            dialog.setContentText(a(R.string.internet_off_use_sms));
                                            dialog.setConfirmText(a(R.string.yes));
                                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    // Saying yes stores the switch before sending, so
                                                    // later transfers also start in SMS mode.
                                                    prefsHelper.putBoolean2("Internet", false);
                                                    Toast.makeText(getContext(),
                                                            a(R.string.msg_switch_to_sms),
                                                            Toast.LENGTH_LONG).show();

                                                    // Sending goes through the permission check because
                                                    // SMS mode needs SEND_SMS.
                                                    requestSmsPermissionAndSend();
                                                    sweetAlertDialog.dismiss();
                                                }
                                            });
                                            dialog.setCancelText(a(R.string.no));
                                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismiss();
                                                }
                                            });
                                            dialog.show();
                                        }
                                    } else {
                                        sendTransfer();
                                    }
                                } else {
                                    // With internet mode off, the SMS path is taken only on
                                    // phones; on a tablet this click sends nothing.
                                    if (!getResources().getBoolean(R.bool.tablet))
                                        requestSmsPermissionAndSend();
                                }
                            }
                        } else {
                            new SweetAlertDialog(getContext(), 1).setTitleText(a(R.string.error)).
                                    setContentText(a(R.string.fill_values)).
                                    setConfirmText(a(R.string.close)).show();
                        }

                        break;

                    case CARD_TRANSFER:
                        // The destination card loses its "-" separators before the length and
                        // equality checks.
                        String separatedDestCard = StringUtil.removeMatches(destinationInput.getText().toString(), "-");

                        // At least 16 characters are required, so a 15-digit entry shows
                        // fill_values rather than the invalid-card message.
                        if ((separatedDestCard.length() >= 16) && (!amount.equals(""))) {
                            if (myAccount.equals(separatedDestCard)) {

                                new SweetAlertDialog(getContext(), 1).
                                        setTitleText(a(R.string.error)).
                                        setContentText(a(R.string.can_not_transfer)).
                                        setConfirmText(a(R.string.close)).
                                        show();

                            } else {
                                // A number of sufficient length must still pass isValidCardNumber
                                // before the PIN step.
                                valid = accountPicker.isValidCardNumber(separatedDestCard);

                                if (valid) {
                                    // The PIN screen receives everything it needs to finish the
                                    // transfer through these argument keys.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("my_account", myAccount);
                                    bundle.putString("action", transferType.name());
                                    bundle.putString("top_title", topTitle);
                                    bundle.putString("des_account", separatedDestCard);
                                    bundle.putString("amount", amount);
                                    CardPinFragment pinFragment = new CardPinFragment();
                                    pinFragment.setArguments(bundle);
                                    // add, not replace, leaves this fragment and its inputs
                                    // underneath the PIN screen, which is tagged
                                    // "CardPinFragment"; Back removes it again.
                                    d().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout_activity_home_frame, pinFragment, "CardPinFragment").commit();

                                } else {
                                    new SweetAlertDialog(getContext(), 1).
                                            setTitleText(getContext().getString(R.string.error)).
                                            setContentText(getContext().getString(R.string.msg_invalid_card_no)).
                                            setConfirmText(getContext().getString(R.string.close)).
                                            show();
                                }
                            }
                        } else {
                            new SweetAlertDialog(getContext(), 1).
                                    setTitleText(a(R.string.error)).
                                    setContentText(a(R.string.fill_values)).
                                    setConfirmText(a(R.string.close)).
                                    show();
                        }

                        break;

                    case CHARITY_TRANSFER:

                        if ((!destinationInput.getText().toString().equals("")) && (!amount.equals(""))) {

                            valid = false;

                            // Amounts below 1000 are refused: "999" fails and "1000" passes. A
                            // value that does not parse as a long, such as one beyond
                            // Long.MAX_VALUE, throws and leaves valid false.
                            try {
                                if (Long.valueOf(amount) >= 1000)
                                    valid = true;
                            } catch (Exception e) {
                            }

                            if (valid) {
                                Bundle bundle = new Bundle();
                                bundle.putString("my_account", myAccount);
                                bundle.putString("action", transferType.name());
                                bundle.putString("top_title", topTitle);
                                bundle.putString("charity_name", destinationInput.getText().toString());
                                // The chosen name's index in charityNames picks the matching code
                                // from charityCodes and codes, so the three argument lists must
                                // share one order.
                                bundle.putString("charity_code",
                                        charityCodes.get(charityNames.indexOf(destinationInput.getText().toString())));
                                bundle.putString("code",
                                        codes.get(charityNames.indexOf(destinationInput.getText().toString())));
                                bundle.putString("amount", amount);
                                CardPinFragment pinFragment = new CardPinFragment();
                                pinFragment.setArguments(bundle);
                                d().getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout_activity_home_frame, pinFragment, "CardPinFragment").commit();

                            } else {
                                new SweetAlertDialog(getContext(), 1).
                                        setTitleText(a(R.string.error)).
                                        setContentText(a(R.string.minimum_amount_charity)).
                                        setConfirmText(a(R.string.close)).
                                        show();
                            }

                        } else {
                            new SweetAlertDialog(getContext(), 1).
                                    setTitleText(a(R.string.error)).
                                    setContentText(a(R.string.fill_values)).
                                    setConfirmText(a(R.string.close)).
                                    show();
                        }

                        break;
                }
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 102, the SEND_SMS request, is handled.
        switch (requestCode) {
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant, the method is entered again; the check now passes, and
                    // sendTransfer runs with the amount saved at the click.
                    requestSmsPermissionAndSend();
                } else {
                    // A denial, or an empty result array from an interrupted request, shows the
                    // permission error and sends nothing.
                    accountPicker.showPermissionError();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard for whichever view holds focus when the screen is left.
        View view = d().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The picker dialog is dismissed when the orientation differs from the one captured in
        // onCreateView, since that stored value is only set there.
        if (newConfig.orientation != orientation) {
            accountPicker.dismissDialog();
        }
    }
}
