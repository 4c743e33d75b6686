/*
 * Lets the user request a Sheba for a deposit number, either typed in or picked from the stored
 * account list, before or after login. onCreateView loads the account lists and wires the picker
 * and the send button; sending builds a DepositRequest and hands it to CommandSender. When the
 * Internet preference is off, or when a phone has no network and the user agrees to switch,
 * sending goes through sendSheba. sendSheba first needs SEND_SMS, and onRequestPermissionsResult
 * resumes it once granted. The picker dialog is closed on an orientation change and the keyboard
 * on pause.
 */
package com.lorredex.citybanktablet.fragment.publicservice;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.DepositRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class ShebaFragment extends l {

    /**
     * The three account lists are kept parallel, so index i of each describes the same entry;
     * showAccountPicker receives all three together.
     */
    private ArrayList<String> accountNumbers = new ArrayList<>();
    private ArrayList<String> accountEntities = new ArrayList<>();
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<String> depositNumbers = new ArrayList<>();
    private CommandSender commandSender;
    private CommandCode requestType;
    private EditText depositNoEdit;
    private PreferenceStore preferences;
    private TransferDialogHelper shebaListPicker;
    /**
     * Re-read from preferences on every send tap, so a toggle made on the menu screen applies at
     * once.
     */
    private boolean internetEnabled;
    /**
     * False unless the arguments carry before_login = true. It chooses the request code and hides
     * the picker controls.
     */
    private boolean beforeLogin;
    /**
     * The orientation captured when the view was created, compared against in
     * onConfigurationChanged.
     */
    private int orientation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_sheba, container, false);
        orientation = getResources().getConfiguration().orientation;
        shebaListPicker = new TransferDialogHelper(getContext());
        // Without arguments the title is left unchanged and beforeLogin stays false.
        if ((getArguments() != null) && (!getArguments().isEmpty())) {
            beforeLogin = getArguments().getBoolean("before_login");
            if (beforeLogin) {
                if (d() instanceof BeforeLoginActivity) {
                    ((BeforeLoginActivity) d()).updateForFragment("ShebaFragment", a(R.string.receive_sheba));
                }
            } else {
                if (d() instanceof HomeActivity) {
                    ((HomeActivity) d()).updateActionBar("ShebaFragment", a(R.string.receive_sheba));
                }
            }
        }

        preferences = new PreferenceStore(getContext());
        // Keys are prefixed with the stored NationalCode when there is one, so each user's lists
        // are kept apart.
        if (preferences.getString("NationalCode") != null) {
            accountNumbers = preferences.getStringList(preferences.getString("NationalCode") + "AccountNoList");
            accountNames = preferences.getStringList(preferences.getString("NationalCode") + "AccountNameList");
            accountEntities = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
            depositNumbers = preferences.getStringList(preferences.getString("NationalCode") + "Deposit_No_List");
        } else {
            accountNumbers = preferences.getStringList("AccountNoList");
            accountNames = preferences.getStringList("AccountNameList");
            accountEntities = preferences.getStringList("AccountEntityList");
            depositNumbers = preferences.getStringList("Deposit_No_List");
        }

        // Each stored deposit number is appended with the my_deposit label and the DesDeposit
        // entity, so all three lists grow together. Example: three accounts plus two deposits give
        // five pickable entries, the last two labelled as the user's own deposits.
        for (int i = 0; i < depositNumbers.size(); i++) {
            accountNumbers.add(depositNumbers.get(i));
            accountNames.add(a(R.string.my_deposit));
            accountEntities.add("DesDeposit");
        }

        depositNoEdit = (EditText) view.findViewById(R.id.editText_sheba_depositNo);
        Button sendButton = (Button) view.findViewById(R.id.button_sheba_submit);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_fragment_sheba_list);
        ImageView imageButton = (ImageView) view.findViewById(R.id.imageButton_sheba_list);
        // Before login there is no account list to pick from, so the number has to be typed.
        if (beforeLogin) {
            relativeLayout.setVisibility(View.GONE);
            imageButton.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            imageButton.setVisibility(View.VISIBLE);
        }

        // The row and the icon open the same picker, which writes the chosen number into
        // depositNoEdit.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shebaListPicker.showAccountPicker(accountNumbers, accountNames, accountEntities,
                        depositNoEdit, null, CommandCode.SHEBA);
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shebaListPicker.showAccountPicker(accountNumbers, accountNames, accountEntities,
                        depositNoEdit, null, CommandCode.SHEBA);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String requestText;
                internetEnabled = preferences.getBoolean("Internet");

                // Requires at least one character; an empty field shows the fill_values error
                // dialog instead.
                if ((depositNoEdit.getText().toString().length() >= 1) && !depositNoEdit.getText().toString().equals("")) {
                    if (internetEnabled) {
                        // Tablets send online even when isNetworkAvailable reports false.
                        if (shebaListPicker.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {
                            // PUBLIC_SHEBA is used before login and SHEBA after; sendSheba repeats
                            // the same choice.
                            requestType = beforeLogin ? CommandCode.PUBLIC_SHEBA : CommandCode.SHEBA;
                            requestText = new DepositRequest(beforeLogin, requestType, depositNoEdit.getText().toString()).buildRequest(getContext());
                            commandSender = new CommandSender(getContext());
                            commandSender.sendCommand(requestText);
                        } else if (!getResources().getBoolean(R.bool.tablet)) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(getContext(), 3);
                            pDialog.a("");
                            pDialog.b(a(R.string.internet_off_use_sms));
                            pDialog.d(a(R.string.yes));
                            pDialog.b(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // One listener turns Internet off, so the SMS choice persists
                                    // for later sends, then shows a toast and calls sendSheba. The
                                    // other listener only dismisses the dialog.
                                    preferences.putBoolean2("Internet", false);
                                    Toast.makeText(getContext(), ShebaFragment.this.a(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                    sendSheba();
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            pDialog.c(a(R.string.no));
                            pDialog.a(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            pDialog.show();
                        }
                    } else {
                        // With Internet off, phones go through sendSheba, while tablets do
                        // nothing.
                        if (!getResources().getBoolean(R.bool.tablet)) {
                            sendSheba();
                        }
                    }
                } else {
                    new SweetAlertDialog(getContext(), 1)
                            .a(a(R.string.error))
                            .b(a(R.string.fill_values))
                            .d(a(R.string.close))
                            .show();
                }
            }
        });

        return view;
    }

    /**
     * On Android 6.0 and later without SEND_SMS granted, it only requests the permission under
     * code 102 and returns; onRequestPermissionsResult calls back here once it is granted.
     * Otherwise it builds and sends the same request as the online path.
     */
    private void sendSheba() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && d().checkSelfPermission(Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.SEND_SMS
            }, 102);
        } else {
            requestType = beforeLogin ? CommandCode.PUBLIC_SHEBA : CommandCode.SHEBA;
            String requestText = new DepositRequest(beforeLogin, requestType, this.depositNoEdit.getText().toString()).buildRequest(getContext());
            commandSender = new CommandSender(getContext());
            commandSender.sendCommand(requestText);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 102:
                // An empty grant array counts as a denial and shows the permission error.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendSheba();
                } else {
                    shebaListPicker.showPermissionError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard of the currently focused view so it does not stay open after
        // leaving; nothing happens when no view has focus.
        View view = this.d().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.d().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The picker is dismissed only when the new orientation differs from the one captured in
        // onCreateView.
        if (newConfig.orientation != orientation) {
            shebaListPicker.dismissDialog();
        }
    }
}
