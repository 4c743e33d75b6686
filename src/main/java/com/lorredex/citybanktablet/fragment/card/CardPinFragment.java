/*
 * Collects a card's PIN, CVV2 and expiry date, checks their lengths, and sends one of several card
 * commands built from the fragment arguments and those inputs. onCreateView reads the command code
 * and its code-specific values from the arguments into fields, and the confirm click handler
 * validates the inputs and picks a route: send at once, offer a switch to SMS, or ask for SEND_SMS
 * permission first. submitRequest builds the request for most codes and hands the string to the
 * CommandSender that the click handler creates, so it must run after a click; charity and top-up
 * requests are built and sent inside the handler itself. The confirm button is disabled on each
 * click and turned back on by the validation-failure and permission-denied paths.
 */
package com.lorredex.citybanktablet.fragment.card;

import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.request.card.CardBalanceRequest;
import com.lorredex.citybanktablet.request.card.CardBlockRequest;
import com.lorredex.citybanktablet.request.card.CardInfoRequest;
import com.lorredex.citybanktablet.request.card.CardPayBatchBillRequest;
import com.lorredex.citybanktablet.request.card.CardPayBillRequest;
import com.lorredex.citybanktablet.request.card.CardPinRequest;
import com.lorredex.citybanktablet.request.card.CardStatementRequest;
import com.lorredex.citybanktablet.request.card.CardTopupRequest;
import com.lorredex.citybanktablet.request.card.CharityTransferRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

/**
 * Holds per-screen state read from the arguments in onCreateView. The click handler and
 * submitRequest read these fields, including after a permission round trip, so they must stay set
 * between those calls.
 */
public class CardPinFragment extends android.support.v4.a.l {

    /**
     * Disabled at the start of each confirm click to block repeat sends. showFillValuesError,
     * enableConfirmButton and the permission-denied path turn it back on.
     */
    private Button confirmButton;
    private TransferDialogHelper dialogHelper;
    /**
     * Created anew on each confirm click, so it is null until the first click. submitRequest and
     * the direct sends in the handler depend on that order.
     */
    private CommandSender sender;
    /**
     * Copy of the stored "Internet" preference, taken at each click. True selects the network path
     * and false selects the SMS path on phones.
     */
    private boolean internetAvailable;
    private PreferenceStore prefs;

    /**
     * Filled only for CARD_TOPUP and passed to CardTopupRequest. These two have no initialiser, so
     * they stay null for other codes.
     */
    private String operator, mobileNo;

    /**
     * Parsed from the "action" argument. It selects both the extras read in onCreateView and the
     * branch taken on confirm and in submitRequest.
     */
    private CommandCode action;

    private String topTitle = "";
    /**
     * Start as empty strings, so codes that never set them pass "" rather than null into the
     * request constructors.
     */
    private String myAccount = "", desAccount = "", amount = "";

    /**
     * Set only for CARD_PAY_BILL, from the bill_id, payment_id and bill_type arguments.
     */
    private String billId = "", paymentId = "", billType = "";

    /**
     * Set only for CARD_PAY_BATCH_BILL. Both lists go to CardPayBatchBillRequest as they come from
     * the arguments.
     */
    private ArrayList<String> billIds, paymentIds;

    /**
     * Set only for CARD_PIN from the "new_pin" argument. It is sent alongside the current PIN
     * typed into pinInput.
     */
    private String newPin = "";

    /**
     * charityCode and charityName are set only for CHARITY_TRANSFER. serviceCode is shared: it is
     * filled from "code" there and from "paymentServiceId" for CARD_TOPUP.
     */
    private String charityCode = "";
    private String serviceCode = "";
    private String charityName = "";

    /**
     * Read from "before_login" only for CARD_PAY_BILL and CARD_TOPUP and false otherwise, which
     * routes the title update to HomeActivity.
     */
    private boolean beforeLogin;
    private EditText pinInput;
    private EditText cvv2Input;
    /**
     * Shows the expiry chosen through the date picker. The click checks need its text to be longer
     * than four characters, which also keeps the substring(0, 2) and substring(3, 5) calls in the
     * request builders in range.
     */
    private TextView expiryView;

    /**
     * On API 23 and above, this sends at once when SEND_SMS is already granted; otherwise it asks
     * for the permission and leaves sending to onRequestPermissionsResult. Below API 23
     * permissions are granted at install, so it sends directly.
     */
    private void requestSmsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasSMSPermission = getActivity().checkSelfPermission(Manifest.permission.SEND_SMS);
            if (hasSMSPermission != PackageManager.PERMISSION_GRANTED) {
                // The request code 102 must match the check in onRequestPermissionsResult, or the
                // answer is never acted on.
                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 102);
            } else {
                submitRequest();
            }
        } else {
            submitRequest();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only answers to the code 102 used in requestSmsPermission. Results for any other request
        // code are ignored.
        if (requestCode == 102) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Calls back into requestSmsPermission rather than submitRequest, so the
                // permission is checked again. Now that it is granted, that call goes straight to
                // submitRequest.
                requestSmsPermission();
            } else {
                // An empty result array, as from an interrupted request, counts as a denial. The
                // button comes back and an error is shown, with nothing sent.
                enableConfirmButton();
                dialogHelper.showPermissionError();
            }
        }
    }

    // The expiry text holds the month at 0..2 and the year at 3..5.
    private void submitRequest() {
        // Covers seven codes. CHARITY_TRANSFER and CARD_TOPUP have no case here and are sent from
        // the click handler, so reaching this switch with either of them sends nothing. Each case
        // reads the input text when it runs, which after a permission prompt is later than the
        // click.
        switch (action) {
            case CARD_TRANSFER:
                String cardTransferBuilder = new CardInfoRequest(
                        myAccount,
                        pinInput.getText().toString(),
                        cvv2Input.getText().toString(),
                        expiryView.getText().toString().substring(0, 2),
                        expiryView.getText().toString().substring(3, 5),
                        amount,
                        desAccount
                ).buildRequest(getContext());
                // Uses the sender made by the latest confirm click.
                sender.sendCommand(cardTransferBuilder);
                break;
            case CARD_PAY_BILL:
                // Only bill payment here and top-up in the click handler pass beforeLogin into
                // their request.
                String cardPayBuilder = new CardPayBillRequest(
                        beforeLogin,
                        myAccount,
                        pinInput.getText().toString(),
                        cvv2Input.getText().toString(),
                        expiryView.getText().toString().substring(0, 2),
                        expiryView.getText().toString().substring(3, 5),
                        billId,
                        paymentId,
                        amount,
                        billType
                ).buildRequest(getContext());
                sender.sendCommand(cardPayBuilder);
                break;
            case CARD_PAY_BATCH_BILL:
                // Sends the two id lists exactly as read from the arguments; no check is made here
                // that their lengths match.
                String cardPayBatchBuilder = new CardPayBatchBillRequest(
                        myAccount,
                        pinInput.getText().toString(),
                        cvv2Input.getText().toString(),
                        expiryView.getText().toString().substring(0, 2),
                        expiryView.getText().toString().substring(3, 5),
                        billIds,
                        paymentIds
                ).buildRequest(getContext());
                sender.sendCommand(cardPayBatchBuilder);
                break;
            case CARD_PIN:
                String cardPinBuilder = new CardPinRequest(
                        myAccount,
                        pinInput.getText().toString(),
                        cvv2Input.getText().toString(),
                        expiryView.getText().toString().substring(0, 2),
                        expiryView.getText().toString().substring(3, 5),
                        newPin
                ).buildRequest(getContext());
                sender.sendCommand(cardPinBuilder);
                break;
            case CARD_BALANCE:
                String cardBalanceBuilder = new CardBalanceRequest(
                        myAccount,
                        pinInput.getText().toString(),
                        cvv2Input.getText().toString(),
                        expiryView.getText().toString().substring(0, 2),
                        expiryView.getText().toString().substring(3, 5)
                ).buildRequest(getContext());
                sender.sendCommand(cardBalanceBuilder);
                break;
            case CARD_STATEMENT:
                String cardStatementBuilder = new CardStatementRequest(
                        myAccount,
                        pinInput.getText().toString(),
                        cvv2Input.getText().toString(),
                        expiryView.getText().toString().substring(0, 2),
                        expiryView.getText().toString().substring(3, 5)
                ).buildRequest(getContext());
                sender.sendCommand(cardStatementBuilder);
                break;
            case CARD_BLOCK:
                String cardBlockBuilder = new CardBlockRequest(
                        myAccount,
                        pinInput.getText().toString(),
                        cvv2Input.getText().toString(),
                        expiryView.getText().toString().substring(0, 2),
                        expiryView.getText().toString().substring(3, 5)
                ).buildRequest(getContext());
                sender.sendCommand(cardBlockBuilder);
                break;
        }
    }

    /**
     * Turns the button back on first, because the click handler disabled it before validating, so
     * the user can correct the fields and retry.
     */
    private void showFillValuesError() {
        confirmButton.setEnabled(true);
        SweetAlertDialog alert = new SweetAlertDialog(getContext(), 1);
        alert.a(getString(R.string.error));
        alert.b(getString(R.string.fill_values));
        alert.d(getString(R.string.close));
        alert.show();
    }

    /**
     * Public; within this class it is used by the permission-denied path and by the "no" choice of
     * the CARD_TRANSFER SMS offer.
     */
    public void enableConfirmButton() {
        confirmButton.setEnabled(true);
    }

    /**
     * Orientation captured in onCreateView and compared in onConfigurationChanged. Nothing in this
     * class updates it after creation.
     */
    private int orientation;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_card_pin, container, false);

        orientation = getResources().getConfiguration().orientation;
        dialogHelper = new TransferDialogHelper(getContext());
        prefs = new PreferenceStore(getContext());

        // With no arguments, every field keeps its default and action stays null.
        if (getArguments() != null && !getArguments().isEmpty()) {
            topTitle = getArguments().getString("top_title");

            myAccount = getArguments().getString("my_account");

            // Enum.valueOf throws IllegalArgumentException for a name that is not a CommandCode
            // constant, and NullPointerException when the "action" entry is missing. The caller
            // must therefore supply a valid constant name.
            action = CommandCode.valueOf(getArguments().getString("action"));

            // Reads only the extras the chosen code uses. CARD_BALANCE, CARD_STATEMENT and
            // CARD_BLOCK need nothing beyond the card number read above.
            switch (action) {
                case CARD_TRANSFER:
                    desAccount = getArguments().getString("des_account");
                    amount = getArguments().getString("amount");
                    break;
                case CHARITY_TRANSFER:
                    amount = getArguments().getString("amount");
                    charityCode = getArguments().getString("charity_code");
                    serviceCode = getArguments().getString("code");
                    charityName = getArguments().getString("charity_name");
                    break;
                case CARD_PAY_BILL:
                    billId = getArguments().getString("bill_id");
                    paymentId = getArguments().getString("payment_id");
                    billType = getArguments().getString("bill_type");
                    amount = getArguments().getString("amount");
                    // getBoolean returns false when "before_login" is absent, so the title then
                    // goes to HomeActivity.
                    beforeLogin = getArguments().getBoolean("before_login");
                    break;
                case CARD_PAY_BATCH_BILL:
                    // Uses the keys "bill_id_list" and "payment_code_list"; getStringArrayList
                    // returns null for a missing key.
                    billIds = getArguments().getStringArrayList("bill_id_list");
                    paymentIds = getArguments().getStringArrayList("payment_code_list");
                    break;
                case CARD_PIN:
                    newPin = getArguments().getString("new_pin");
                    break;
                case CARD_TOPUP:
                    operator = getArguments().getString("operator");
                    amount = getArguments().getString("amount");
                    serviceCode = getArguments().getString("paymentServiceId");
                    mobileNo = getArguments().getString("mobile_no");
                    beforeLogin = getArguments().getBoolean("before_login");
                    break;
            }

        }

        // beforeLogin is read only for bill payment and top-up, so only those can take the first
        // branch; every other code goes to HomeActivity. The instanceof checks make the update do
        // nothing when another activity hosts the fragment. For example, CARD_TOPUP with
        // before_login true inside BeforeLoginActivity calls updateForFragment, while CARD_BALANCE
        // always takes the else branch.
        if (beforeLogin && (action.equals(CommandCode.CARD_TOPUP) || action.equals(CommandCode.CARD_PAY_BILL))) {
            if (getActivity() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) getActivity()).updateForFragment("CardPinFragment", topTitle);
            }
        } else {
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).updateActionBar("CardPinFragment", topTitle);
            }
        }

        TextView tvTopNum = (TextView) view.findViewById(R.id.textView_card_pin_top);
        // Shows the card number passed through StringUtil.insertSeparator with a dash; the raw
        // myAccount value is what the requests receive.
        tvTopNum.setText(StringUtil.insertSeparator(myAccount, "-", 4, 0));

        // All three inputs are looked up here and then read at send time, not copied into fields.
        expiryView = (TextView) view.findViewById(R.id.textView_card_pin_exp);
        pinInput = (EditText) view.findViewById(R.id.editText_card_pin_pin);
        // Only the PIN field gets the helper's app typeface.
        pinInput.setTypeface(dialogHelper.getAppFont());
        cvv2Input = (EditText) view.findViewById(R.id.editText_card_pin_cvv2);

        confirmButton = (Button) view.findViewById(R.id.button_fragment_card_pin_confirm);

        // Every code runs the same length check first: PIN 5 to 12 characters, CVV2 3 or 4, and
        // expiry more than 4. For example, PIN "1234" fails the first test and shows the
        // fill-values dialog, while PIN "12345" with CVV2 "123" and a picked expiry passes.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before any branch, so each exit that should allow a retry has to turn
                // it back on.
                confirmButton.setEnabled(false);
                // A fresh sender per click. submitRequest also uses it when it runs later from the
                // permission callback.
                sender = new CommandSender(getContext());

                // Read again on every click, because confirming the SMS offer below writes false
                // to this preference.
                internetAvailable = prefs.getBoolean("Internet");

                switch (action) {
                    case CARD_TRANSFER:
                        if (pinInput.getText().length() > 4 && pinInput.getText().length() < 13 && cvv2Input.getText().length() > 2 && cvv2Input.getText().length() < 5 && expiryView.getText().length() > 4) {
                            if (internetAvailable) {
                                // Network mode is selected, but the helper reports no connection.
                                if (!dialogHelper.isNetworkAvailable()) {
                                    // Tablets still send through submitRequest and never see the
                                    // SMS offer.
                                    if (getResources().getBoolean(R.bool.tablet)) {
                                        submitRequest();
                                        return;
                                    }
                                    // No connection on a phone: offer to switch to SMS
                                    SweetAlertDialog alert = new SweetAlertDialog(getContext(), 3);
                                    alert.a("");
                                    alert.b(getString(R.string.internet_off_use_sms));
                                    alert.d(getString(R.string.yes));
                                    // Confirming the SMS offer stores Internet=false, so later
                                    // clicks take the SMS branch directly, and then asks for
                                    // SEND_SMS. The send happens from requestSmsPermission or from
                                    // its result callback.
                                    alert.b(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            prefs.putBoolean2("Internet", false);
                                            Toast.makeText(getContext(), getString(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                            requestSmsPermission();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.c(getString(R.string.no));
                                    // Declining turns the button back on, and nothing is sent.
                                    alert.a(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            enableConfirmButton();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                    // Returning here means the submitRequest below runs only when
                                    // a connection is present; otherwise sending waits on the
                                    // dialog choice.
                                    return;
                                }
                                submitRequest();
                            } else {
                                // SMS mode: a phone must hold SEND_SMS before sending. On a tablet
                                // this branch sends nothing.
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    requestSmsPermission();
                                }
                            }
                        } else {
                            showFillValuesError();
                        }
                        break;
                    case CARD_PAY_BILL:
                        // Same validation and routing as CARD_TRANSFER.
                        if (pinInput.getText().length() > 4 && pinInput.getText().length() < 13 && cvv2Input.getText().length() > 2 && cvv2Input.getText().length() < 5 && expiryView.getText().length() > 4) {
                            if (internetAvailable) {
                                if (!dialogHelper.isNetworkAvailable()) {
                                    if (getResources().getBoolean(R.bool.tablet)) {
                                        submitRequest();
                                        return;
                                    }
                                    SweetAlertDialog alert = new SweetAlertDialog(getContext(), 3);
                                    alert.a("");
                                    alert.b(getString(R.string.internet_off_use_sms));
                                    alert.d(getString(R.string.yes));
                                    alert.b(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            prefs.putBoolean2("Internet", false);
                                            Toast.makeText(getContext(), getString(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                            requestSmsPermission();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.c(getString(R.string.no));
                                    alert.a(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                    return;
                                }
                                submitRequest();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    requestSmsPermission();
                                }
                            }
                        } else {
                            showFillValuesError();
                        }
                        break;
                    case CARD_PIN:
                        // Same validation and routing as CARD_TRANSFER; newPin was read in
                        // onCreateView and goes into the request in submitRequest.
                        if (pinInput.getText().length() > 4 && pinInput.getText().length() < 13 && cvv2Input.getText().length() > 2 && cvv2Input.getText().length() < 5 && expiryView.getText().length() > 4) {
                            if (internetAvailable) {
                                if (!dialogHelper.isNetworkAvailable()) {
                                    if (getResources().getBoolean(R.bool.tablet)) {
                                        submitRequest();
                                        return;
                                    }
                                    SweetAlertDialog alert = new SweetAlertDialog(getContext(), 3);
                                    alert.a("");
                                    alert.b(getString(R.string.internet_off_use_sms));
                                    alert.d(getString(R.string.yes));
                                    alert.b(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            prefs.putBoolean2("Internet", false);
                                            Toast.makeText(getContext(), getString(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                            requestSmsPermission();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.c(getString(R.string.no));
                                    alert.a(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                    return;
                                }
                                submitRequest();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    requestSmsPermission();
                                }
                            }
                        } else {
                            showFillValuesError();
                        }
                        break;
                    case CHARITY_TRANSFER:
                        // Checked for length, then sent at once through the fresh sender, with no
                        // Internet-preference, network or permission check.
                        if (pinInput.getText().length() > 4 && pinInput.getText().length() < 13 && cvv2Input.getText().length() > 2 && cvv2Input.getText().length() < 5 && expiryView.getText().length() > 4) {
                            String charityTransferBuilder = new CharityTransferRequest(
                                    myAccount,
                                    pinInput.getText().toString(),
                                    cvv2Input.getText().toString(),
                                    expiryView.getText().toString().substring(0, 2),
                                    expiryView.getText().toString().substring(3, 5),
                                    amount,
                                    charityName,
                                    charityCode,
                                    serviceCode
                            ).buildRequest(getContext());
                            // Sent here because submitRequest has no case for CHARITY_TRANSFER.
                            sender.sendCommand(charityTransferBuilder);
                        } else {
                            showFillValuesError();
                        }
                        break;
                    // Batch bill payment is a tablet screen, so it sends at once as well.
                    case CARD_PAY_BATCH_BILL:
                        if (pinInput.getText().length() > 4 && pinInput.getText().length() < 13 && cvv2Input.getText().length() > 2 && cvv2Input.getText().length() < 5 && expiryView.getText().length() > 4) {
                            // Goes straight to submitRequest, skipping the Internet-preference,
                            // network and permission checks.
                            submitRequest();
                        } else {
                            showFillValuesError();
                        }
                        break;
                    case CARD_TOPUP:
                        if (pinInput.getText().length() > 4 && pinInput.getText().length() < 13 && cvv2Input.getText().length() > 2 && cvv2Input.getText().length() < 5 && expiryView.getText().length() > 4) {
                            // Top-up also skips the network and SMS checks. It passes beforeLogin,
                            // and the serviceCode read from "paymentServiceId", together with the
                            // operator and mobile number.
                            String cardTopUpBuilder = new CardTopupRequest(
                                    beforeLogin,
                                    myAccount,
                                    pinInput.getText().toString(),
                                    cvv2Input.getText().toString(),
                                    expiryView.getText().toString().substring(0, 2),
                                    expiryView.getText().toString().substring(3, 5),
                                    serviceCode,
                                    amount, operator,
                                    mobileNo
                            ).buildRequest(getContext());
                            // Sent here because submitRequest has no case for CARD_TOPUP.
                            sender.sendCommand(cardTopUpBuilder);
                        } else {
                            showFillValuesError();
                        }
                        break;
                    case CARD_BALANCE:
                        // Balance, statement and block use the transfer routing: a tablet sends
                        // when offline, a phone offers SMS, and SMS mode asks for permission
                        // first.
                        if (pinInput.getText().length() > 4 && pinInput.getText().length() < 13 && cvv2Input.getText().length() > 2 && cvv2Input.getText().length() < 5 && expiryView.getText().length() > 4) {
                            if (internetAvailable) {
                                if (!dialogHelper.isNetworkAvailable()) {
                                    if (getResources().getBoolean(R.bool.tablet)) {
                                        submitRequest();
                                        return;
                                    }
                                    SweetAlertDialog alert = new SweetAlertDialog(getContext(), 3);
                                    alert.a("");
                                    alert.b(getString(R.string.internet_off_use_sms));
                                    alert.d(getString(R.string.yes));
                                    alert.b(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            prefs.putBoolean2("Internet", false);
                                            Toast.makeText(getContext(), getString(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                            requestSmsPermission();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.c(getString(R.string.no));
                                    alert.a(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                    return;
                                }
                                submitRequest();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    requestSmsPermission();
                                }
                            }
                        } else {
                            showFillValuesError();
                        }
                        break;
                    case CARD_STATEMENT:
                        if (pinInput.getText().length() > 4 && pinInput.getText().length() < 13 && cvv2Input.getText().length() > 2 && cvv2Input.getText().length() < 5 && expiryView.getText().length() > 4) {
                            if (internetAvailable) {
                                if (!dialogHelper.isNetworkAvailable()) {
                                    if (getResources().getBoolean(R.bool.tablet)) {
                                        submitRequest();
                                        return;
                                    }
                                    SweetAlertDialog alert = new SweetAlertDialog(getContext(), 3);
                                    alert.a("");
                                    alert.b(getString(R.string.internet_off_use_sms));
                                    alert.d(getString(R.string.yes));
                                    alert.b(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            prefs.putBoolean2("Internet", false);
                                            Toast.makeText(getContext(), getString(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                            requestSmsPermission();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.c(getString(R.string.no));
                                    alert.a(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                    return;
                                }
                                submitRequest();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    requestSmsPermission();
                                }
                            }
                        } else {
                            showFillValuesError();
                        }
                        break;
                    case CARD_BLOCK:
                        if (pinInput.getText().length() > 4 && pinInput.getText().length() < 13 && cvv2Input.getText().length() > 2 && cvv2Input.getText().length() < 5 && expiryView.getText().length() > 4) {
                            if (internetAvailable) {
                                if (!dialogHelper.isNetworkAvailable()) {
                                    if (getResources().getBoolean(R.bool.tablet)) {
                                        submitRequest();
                                        return;
                                    }
                                    SweetAlertDialog alert = new SweetAlertDialog(getContext(), 3);
                                    alert.a("");
                                    alert.b(getString(R.string.internet_off_use_sms));
                                    alert.d(getString(R.string.yes));
                                    alert.b(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            prefs.putBoolean2("Internet", false);
                                            Toast.makeText(getContext(), getString(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                            requestSmsPermission();
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.c(getString(R.string.no));
                                    alert.a(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismiss();
                                        }
                                    });
                                    alert.show();
                                    return;
                                }
                                submitRequest();
                            } else {
                                if (!getResources().getBoolean(R.bool.tablet)) {
                                    requestSmsPermission();
                                }
                            }
                        } else {
                            showFillValuesError();
                        }
                        break;
                }
            }
        });

        // expiryView is handed to the helper's date picker; nothing in this class sets its text
        // directly, so the validation and the month and year substrings read whatever the picker
        // leaves there.
        expiryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelper.showExpiryDatePicker(expiryView);
            }
        });
        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Compared against the orientation stored in onCreateView. For example, a fragment created
        // in portrait and turned to landscape dismisses the helper's dialog. Turning it back to
        // portrait matches the stored value and leaves any open dialog alone, since the value is
        // never updated.
        if (newConfig.orientation != orientation) {
            dialogHelper.dismissDialog();
        }
    }
}
