/*
 * Collects an activation code and sends a key-exchange request built from it and the seeds passed
 * in the launching intent. The request goes either straight through CommandSender or, when the
 * stored Internet preference is off on a non-tablet device, through sendActivationSms, which needs
 * the SEND_SMS permission. setupViews reads the intent (seeds, plus an SMS reply to dispatch once)
 * and wires the confirm and register-again controls. It runs on create and after each
 * configuration change, with the layout chosen by device type and orientation. The activity
 * registers itself as the application's current activity while it is in the foreground.
 */
package com.lorredex.citybanktablet;

import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.command.CommandDispatcher;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.session.KeyExchangeRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class KeyExchangeActivity extends BaseActivity {

    private CommandSender requestConnection;
    private EditText activationCodeInput;
    /**
     * Passed unchanged into every KeyExchangeRequest; stays null when the intent carries no seeds
     * extra.
     */
    private ArrayList<Long> seeds;
    private PreferenceStore preferenceHelper;
    private AppApplication appApplication;
    private TransferDialogHelper dialogHelper;
    /**
     * Read again from preferences on every confirm tap, so a switch to SMS made in the dialog
     * applies to the next tap.
     */
    private boolean internetAvailable;

    /**
     * Must run after setContentView, since it finds the input and buttons in the current layout.
     * Any code typed before a rerun is not copied into the new input.
     */
    private void setupViews() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        appApplication = (AppApplication) getApplicationContext();
        appApplication.setCurrentActivity(this);
        preferenceHelper = new PreferenceStore(this);
        dialogHelper = new TransferDialogHelper(this);

        if (getIntent() != null) {
            // Any other exception while reading the intent is caught and ignored so the views below
            // are still set up; a failed dispatch is reported. The seeds field stays null if the
            // extra is missing.
            try {
                if (getIntent().hasExtra("seeds")) {
                    // Unchecked cast. If the extra holds some other type, the ClassCastException
                    // is caught by the outer handler, seeds keeps its previous value, and the
                    // sms_response handling in the same try is skipped.
                    seeds = (ArrayList<Long>) getIntent().getSerializableExtra("seeds");
                }

                if (getIntent().hasExtra("sms_response")) {
                    if (getIntent().getStringExtra("sms_response") != null && !"".equals(getIntent().getStringExtra("sms_response")) && !getIntent().getStringExtra("sms_response").isEmpty()) {
                        try {
                            CommandDispatcher dispatcher = new CommandDispatcher(this);
                            // A dispatch that throws shows the same response-failure dialog as an
                            // empty reply.
                            dispatcher.dispatch(getIntent().getStringExtra("sms_response"));
                        } catch (Exception e) {
                            new SweetAlertDialog(this, 1)
                                    .a(getString(R.string.error))
                                    .b(getString(R.string.msg_response_fail))
                                    .d(getString(R.string.close))
                                    .show();
                        }
                    } else {
                        new SweetAlertDialog(this, 1)
                                .a(getString(R.string.error))
                                .b(getString(R.string.msg_response_fail))
                                .d(getString(R.string.close))
                                .show();
                    }
                    // Removed so that the rerun of setupViews after a configuration change does
                    // not dispatch the reply again.
                    getIntent().removeExtra("sms_response");
                }
            } catch (Exception e) {

            }
        }

        activationCodeInput = (EditText) findViewById(R.id.editText_activity_keyExchange_activation_code);

        TextView registerAgainLink = (TextView) findViewById(R.id.textView_activity_keyExchange_register_again);
        registerAgainLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerAgainLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses this activity's onBackPressed, which only calls the default and closes the
                // screen.
                onBackPressed();
            }
        });

        Button confirmBtn = (Button) findViewById(R.id.button_activity_keyExchange_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                internetAvailable = preferenceHelper.getBoolean("Internet");
                // Checked before any connectivity test: "123" shows the invalid-code error, while
                // "1234" goes on to the send paths.
                if (activationCodeInput.getText().length() < 4) {
                    new SweetAlertDialog(KeyExchangeActivity.this, 1)
                            .a(getString(R.string.error))
                            .b(getString(R.string.invalid_activation_number))
                            .d(getString(R.string.close))
                            .show();
                } else if (internetAvailable) {
                    // A request goes out directly when the device has a network, or when it is a
                    // tablet even without one. Only a non-tablet without a network gets the offer
                    // to use SMS.
                    if (!dialogHelper.isNetworkAvailable()
                            && !getResources().getBoolean(R.bool.tablet)) {
                        if (!getResources().getBoolean(R.bool.tablet)) {
                            // no connection: offer to send the activation over SMS instead
                            SweetAlertDialog dialogSMS = new SweetAlertDialog(KeyExchangeActivity.this, 3);
                            dialogSMS.a ("");
                            dialogSMS.b (getString(R.string.internet_off_use_sms));
                            dialogSMS.d (getString(R.string.yes));
                            dialogSMS.b (new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Turns the stored Internet preference off, so later taps skip
                                    // this dialog and go straight to sendActivationSms.
                                    preferenceHelper.putBoolean2("Internet", false);
                                    Toast.makeText(KeyExchangeActivity.this, getString(R.string.msg_switch_to_sms), Toast.LENGTH_LONG).show();
                                    sendActivationSms();
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            dialogSMS.c (getString(R.string.no));
                            dialogSMS.a (new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                }
                            });
                            dialogSMS.show();
                        }
                    } else {
                        String request = new KeyExchangeRequest(KeyExchangeActivity.this, activationCodeInput.getText().toString(), seeds)
                                .buildRequest(KeyExchangeActivity.this);
                        requestConnection = new CommandSender(KeyExchangeActivity.this);
                        requestConnection.sendCommand(request);
                    }
                } else if (!getResources().getBoolean(R.bool.tablet)) {
                    sendActivationSms();
                }
            }
        });
    }

    /**
     * Clears the shared reference only while it still points here, so a newer activity's
     * registration survives this one's pause or destroy.
     */
    private void clearCurrentActivity() {
        if (this.equals(appApplication.getCurrentActivity())) {
            appApplication.setCurrentActivity(null);
        }
    }

    /**
     * Builds the same request as the direct path. From API 23 on it first needs SEND_SMS at
     * runtime; without it, it only asks and returns. The grant arrives in
     * onRequestPermissionsResult under request code 102, which calls this method again. Below API
     * 23 the permission is granted at install, so it sends at once.
     */
    private void sendActivationSms() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.SEND_SMS)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{android.Manifest.permission.SEND_SMS},
                        102);
            } else {
                String request = new KeyExchangeRequest(KeyExchangeActivity.this, activationCodeInput.getText().toString(), seeds)
                        .buildRequest(KeyExchangeActivity.this);
                requestConnection = new CommandSender(KeyExchangeActivity.this);
                requestConnection.sendCommand(request);
            }
        } else {
            String request = new KeyExchangeRequest(KeyExchangeActivity.this, activationCodeInput.getText().toString(), seeds)
                    .buildRequest(KeyExchangeActivity.this);
            requestConnection = new CommandSender(KeyExchangeActivity.this);
            requestConnection.sendCommand(request);

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Hides the keyboard, then loads the layout for the new orientation at once and reruns
     * setupViews to find the views and attach the handlers again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if (getResources().getBoolean(R.bool.tablet)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_key_exchange_port);
            } else {
                setContentView(R.layout.activity_key_exchange_land);
            }
        } else {
            setContentView(R.layout.activity_key_exchange);
        }
        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tablets choose by the current orientation, and any orientation other than portrait gets
        // the landscape layout. Other devices use the single layout.
        if (getResources().getBoolean(R.bool.tablet)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setContentView(R.layout.activity_key_exchange_port);
            } else {
                setContentView(R.layout.activity_key_exchange_land);
            }
        } else {
            setContentView(R.layout.activity_key_exchange);
        }
        // Reads the launching intent and sets up the controls; it must follow setContentView.
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCurrentActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearCurrentActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 102 is the one sendActivationSms uses. grantResults is empty when the request is
        // cancelled, which is treated as a denial and shows the permission error.
        switch (requestCode) {
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    sendActivationSms();
                } else {
                    dialogHelper.showPermissionError();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // appApplication is assigned in setupViews, which onCreate always runs first.
        appApplication.setCurrentActivity(this);
    }
}
