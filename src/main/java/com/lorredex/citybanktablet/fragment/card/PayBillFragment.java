/*
 * Takes a single bill id and payment code, typed in or prefilled from arguments, checks them, and
 * opens a ConfirmFragment with parallel title and description lists. The beforeLogin argument
 * switches between two modes. Before login, a card number row is shown and checked, its digits
 * replace myAccount, and fragments go into the before-login frame. After login, the row is hidden,
 * the account heads the screen, and the home frame is used. The confirm and barcode buttons both
 * strip dashes from the card input into cardNo first, which openConfirm and openScanner rely on.
 */
package com.lorredex.citybanktablet.fragment.card;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.helper.AccountValidator;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class PayBillFragment extends l {
    private EditText billIdInput;
    private EditText paymentCodeInput;
    private EditText cardNoInput;
    private TransferDialogHelper listHelper;
    private CommandCode action;
    private String myAccount;
    private String cardNo;
    /**
     * False unless the arguments say otherwise, since getBoolean returns false for a missing key.
     */
    private boolean beforeLogin;
    /**
     * Empty by default, so the before-login prefill writes empty text when no shG/shP arguments
     * came.
     */
    private String savedBillId = "";
    private String savedPaymentCode = "";

    private void openScanner() {
        int hasCameraPermission = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            hasCameraPermission = d().checkSelfPermission(Manifest.permission.CAMERA);
        }

        // request code 101 is handled in the permission result callback
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            Intent intent = new Intent(d(), BarcodeScanner.class);
            // cardNo was set by the barcode click. After a permission grant, the retry reuses that
            // same value.
            if (beforeLogin) {
                myAccount = cardNo;
            }
            intent.putExtra("before_login", beforeLogin);
            intent.putExtra("command", action.name());
            intent.putExtra("top_title", a(R.string.confirm_pay_bill));
            intent.putExtra("my_account", myAccount);
            startActivity(intent);
        }
    }

    /**
     * Builds descs so each entry lines up with titles by index: card or account, the raw
     * getCheckDigit value, bill id, payment id and the unformatted getTimeMillis value.
     */
    private void openConfirm(String billId, String paymentCode) {
        AccountValidator accountValidator = new AccountValidator(billId, paymentCode);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(a(R.string.title_card_no));
        titles.add(a(R.string.title_bill_type));
        titles.add(a(R.string.bill_id));
        titles.add(a(R.string.payment_id));
        titles.add(a(R.string.title_amount));

        ArrayList<String> descs = new ArrayList<>();

        // before login the entered card number is used as the account
        if (beforeLogin) {
            myAccount = cardNo;
        }
        descs.add(myAccount);
        descs.add(accountValidator.getCheckDigit());
        // The ids are read again from the inputs, which hold the same text the confirm click
        // passed as parameters.
        descs.add(billIdInput.getText().toString());
        descs.add(paymentCodeInput.getText().toString());
        descs.add(String.valueOf(accountValidator.getTimeMillis()));

        Bundle data = new Bundle();
        data.putString("command", action.name());
        data.putString("top_title", a(R.string.confirm_pay_bill));
        data.putBoolean("before_login", beforeLogin);
        data.putStringArrayList("title", titles);
        data.putStringArrayList("desc", descs);
        ConfirmFragment fragment = new ConfirmFragment();
        fragment.setArguments(data);

        // The frame must match the current host: the before-login frame in that mode, the home
        // frame otherwise.
        if (beforeLogin) {
            d().getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.frameLayout_activity_before_login_frame, fragment, "ConfirmFragment")
                    .commit();
        } else {
            d().getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .add(R.id.frameLayout_activity_home_frame, fragment, "ConfirmFragment")
                    .commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_bill, container, false);

        listHelper = new TransferDialogHelper(getContext());

        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            action = CommandCode.valueOf(getArguments().getString("action"));

            // Read before any view setup, because visibility, prefill, the card check and the
            // target frame all depend on it.
            beforeLogin = getArguments().getBoolean("before_login");

            // Saved ids are taken only when both are non-null. Otherwise both keep their empty
            // defaults.
            if (getArguments().getString("shG") != null && getArguments().getString("shP") != null) {
                savedBillId = getArguments().getString("shG");
                savedPaymentCode = getArguments().getString("shP");
            }
        }

        if (beforeLogin) {
            if (d() instanceof BeforeLoginActivity) {
                ((BeforeLoginActivity) d()).updateForFragment("PayBillFragment", a(R.string.pay_bill));
            }
        } else {
            if (d() instanceof HomeActivity) {
                ((HomeActivity) d()).updateActionBar("PayBillFragment", a(R.string.pay_bill));
            }
        }

        billIdInput = (EditText) view.findViewById(R.id.editText_pay_bill_bill_id);
        paymentCodeInput = (EditText) view.findViewById(R.id.editText_pay_bill_payment_id);
        Button confirmButton = (Button) view.findViewById(R.id.button_pay_bill_confirm);
        Button barcodeButton = (Button) view.findViewById(R.id.button_pay_bill_barcode);
        TextView topNo = (TextView) view.findViewById(R.id.textView_pay_bill_top_no);
        cardNoInput = (EditText) view.findViewById(R.id.editText_pay_bill_card_no);
        LinearLayout cardNoLayout = (LinearLayout) view.findViewById(R.id.linearLayout_fragment_paybill_cardNo);
        View cardNoLineView = view.findViewById(R.id.view_fragment_pay_bill_line);

        // After login the card number row is hidden and the account is shown. Before login the
        // card row is shown, and only then do the card number and saved ids prefill the inputs.
        if (!beforeLogin) {
            cardNoLayout.setVisibility(View.GONE);
            cardNoLineView.setVisibility(View.GONE);
            topNo.setText(StringUtil.insertSeparator(myAccount, "-", 4, 1));
        } else {
            cardNoLayout.setVisibility(View.VISIBLE);
            cardNoLineView.setVisibility(View.VISIBLE);
            // The watcher is attached before setText, so the prefilled card number also passes
            // through it.
            cardNoInput.addTextChangedListener(new NumberFormatWatcher(cardNoInput, "-"));
            cardNoInput.setText(myAccount);
            billIdInput.setText(savedBillId);
            paymentCodeInput.setText(savedPaymentCode);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strips "-" so the length and card checks see digits only.
                cardNo = StringUtil.removeMatches(cardNoInput.getText().toString(), "-");
                AccountValidator accountValidator = new AccountValidator(billIdInput.getText().toString(),
                        paymentCodeInput.getText().toString());

                // Runs only before login. A card that has 15 digits once dashes are removed fails
                // here even if isValidCardNumber accepts it. After login this check is skipped
                // entirely.
                if (beforeLogin && (!listHelper.isValidCardNumber(cardNo) || cardNo.length() < 16)) {

                    SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 1);
                    dialog.setTitleText(getContext().getString(R.string.error));
                    dialog.setContentText(getContext().getString(R.string.msg_invalid_card_no));
                    dialog.setConfirmText(getContext().getString(R.string.close));
                    dialog.show();
                } else {
                    // Same rule as the batch screen: both inputs must be non-empty and validate()
                    // must return 0.
                    if (billIdInput.getText().toString().equals("") || paymentCodeInput.getText().toString().equals("") ||
                            accountValidator.validate() != 0) {
                        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 1);
                        dialog.setTitleText(a(R.string.error));
                        dialog.setContentText(a(R.string.fill_values));
                        dialog.setConfirmText(a(R.string.close));
                        dialog.show();
                    } else {
                        openConfirm(billIdInput.getText().toString(), paymentCodeInput.getText().toString());
                    }
                }
            }
        });

        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cardNo = StringUtil.removeMatches(cardNoInput.getText().toString(), "-");
                openScanner();
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 101 is handled. Granting it reruns openScanner; denial shows the helper's
        // permission error.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            } else {
                listHelper.showPermissionError();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard from the focused view when the fragment pauses.
        View view = d().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
