/*
 * Shows a splash, then either forwards to LoginActivity when a "Key" preference is already stored
 * or reveals a mobile-number registration form. On submit the number is validated, its leading 0
 * is removed and a RegistrationRequest string is sent through a CommandSender. When a phone has no
 * network, the user may turn the "Internet" preference off and send after SEND_SMS permission is
 * granted. A "sms_response" intent extra is handed to CommandDispatcher when the screen is built.
 * setupViews holds all of this wiring and runs again on configuration changes, and the activity
 * registers itself as AppApplication's current activity while in the foreground.
 */
package com.lorredex.citybanktablet;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorredex.citybanktablet.command.CommandDispatcher;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.session.RegistrationRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

public class RegisterActivity extends BaseActivity {

    private PreferenceStore prefs;
    private EditText numberInput;
    private ImageView splashImage;
    private CommandSender registerConnection;
    private AppApplication application;
    private TransferDialogHelper registerHelper;
    private boolean internetEnabled;
    private LinearLayout registerLayout;
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tablet resource flag picks between the portrait and landscape tablet layouts, while
        // other devices use the single activity_register layout; onConfigurationChanged repeats
        // this choice.
        if (getResources().getBoolean(R.bool.tablet)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                setContentView(R.layout.activity_register_port);
            else
                setContentView(R.layout.activity_register_land);
        } else
            setContentView(R.layout.activity_register);
        setupViews();
    }

    /**
     * Rebinds every view reference and listener against the current content view, so it must run
     * after each setContentView; each pass also resets preferences and restarts the splash timer.
     */
    private void setupViews() {
        application = (AppApplication) getApplicationContext();
        application.setCurrentActivity(RegisterActivity.this);
        registerHelper = new TransferDialogHelper(this);
        prefs = new PreferenceStore(this);
        // The stored national code is emptied on every pass, including after a rotation.
        prefs.putString2("NationalCode", "");
        splashImage = (ImageView) findViewById(R.id.imageView_activity_register_splash);
        numberInput = (EditText) findViewById(R.id.editText_activity_register_number);
        Button submitButton = (Button) findViewById(R.id.button_activity_register_confirm);
        CheckBox internetCheck = (CheckBox) findViewById(R.id.checkBox_activity_register_internet);
        registerLayout = (LinearLayout) findViewById(R.id.linearLayout_register);

        splashImage.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
        // Drops a splash runnable still pending from an earlier pass, so only one delayed action
        // runs even if the screen is rebuilt within the 2000 ms.
        splashHandler.removeCallbacksAndMessages(null);
        // A non-empty stored Key is treated as finished registration, so after the 2000 ms splash
        // the task is cleared and LoginActivity takes over; null and "" both lead to the form.
        if (prefs.getString("Key") != null && !prefs.getString("Key").equals("")) {
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
            }, 2000);
        } else {
            // Without a Key, the Counter preference is reset to 9999 and the form replaces the
            // splash after the same 2000 ms.
            prefs.putInt2("Counter", 9999);
            splashHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerLayout.setVisibility(View.VISIBLE);
                    splashImage.setVisibility(View.GONE);
                }
            }, 2000);
        }
        // The Internet preference is forced to true on every pass, so the checkbox always starts
        // ticked whatever was chosen before.
        prefs.putBoolean2("Internet", true);
        boolean check = prefs.getBoolean("Internet");
        // The checkbox may be absent from a layout, hence the null checks; its listener writes the
        // preference that the submit handler reads at click time.
        if (internetCheck != null)
            internetCheck.setChecked(check);
        if (internetCheck != null)
            internetCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    prefs.putBoolean2("Internet", isChecked);
                }
            });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internetEnabled = prefs.getBoolean("Internet");

                // Input shorter than 10 characters is rejected before isValidMobile is consulted,
                // and either failure only shows an error dialog, with nothing sent.
                if (numberInput.getText().length() < 10 || !registerHelper.isValidMobile(numberInput.getText().toString())) {
                    new SweetAlertDialog(RegisterActivity.this, 1)
                            .setTitleText(getString(R.string.error))
                            .setContentText(getString(R.string.invalid_mobile_number))
                            .setConfirmText(getString(R.string.close))
                            .show();
                } else {
                    // With Internet on, sending goes ahead when the network is reported available,
                    // and always on a tablet; a phone without network is offered the SMS route
                    // instead.
                    if (internetEnabled) {
                        if (registerHelper.isNetworkAvailable() || getResources().getBoolean(R.bool.tablet)) {
                            String mobileNo;
                            // A single leading 0 is stripped, e.g. "0123456789" becomes
                            // "123456789", and the stripped form is both the request parameter and
                            // the first argument to sendToServer.
                            if (numberInput.getText().toString().startsWith("0"))
                                mobileNo = numberInput.getText().toString().substring(1);
                            else
                                mobileNo = numberInput.getText().toString();
                            String request = new RegistrationRequest(RegisterActivity.this, mobileNo).buildRequest(RegisterActivity.this);
                            registerConnection = new CommandSender(RegisterActivity.this);
                            registerConnection.sendToServer(mobileNo, request);
                        } else {
                            if (!getResources().getBoolean(R.bool.tablet)) {
                                SweetAlertDialog alertDialog = new SweetAlertDialog(RegisterActivity.this, 3);
                                alertDialog.setTitleText("");
                                alertDialog.setContentText(getString(R.string.internet_off_use_sms));
                                alertDialog.setConfirmText(getString(R.string.yes));
                                alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        // Choosing yes turns the Internet preference off before
                                        // submitRegistration, which may first have to ask for
                                        // SEND_SMS.
                                        prefs.putBoolean2("Internet", false);
                                        Toast.makeText(RegisterActivity.this
                                                , getString(R.string.msg_switch_to_sms)
                                                , Toast.LENGTH_LONG).show();
                                        submitRegistration();
                                        sDialog.dismiss();
                                    }
                                });
                                alertDialog.setCancelText(getString(R.string.no));
                                alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        }
                    } else {
                        // With Internet off, only phones submit; on a tablet the click does
                        // nothing further.
                        if (!getResources().getBoolean(R.bool.tablet))
                            submitRegistration();
                    }
                }
            }
        });

        // A reply passed in as the "sms_response" extra is dispatched; a null or empty value shows
        // the failure dialog instead.
        if (getIntent().hasExtra("sms_response")) {
            if (getIntent().getStringExtra("sms_response") != null && !"".equals(getIntent().getStringExtra("sms_response")) && !getIntent().getStringExtra("sms_response").isEmpty()) {
                new CommandDispatcher(RegisterActivity.this).dispatch(getIntent().getStringExtra("sms_response"));
            } else {
                new SweetAlertDialog(RegisterActivity.this, 1)
                        .setTitleText(getString(R.string.error))
                        .setContentText(getString(R.string.msg_response_fail))
                        .setConfirmText(getString(R.string.close))
                        .show();
            }
            // Removing the extra keeps a later setupViews pass, such as after rotation, from
            // dispatching or reporting the same reply again.
            getIntent().removeExtra("sms_response");
        }
    }

    /**
     * Clears the application's current-activity reference only if it still points here, so a newer
     * activity that has already registered itself is not unset.
     */
    private void clearCurrentActivity() {
        if (this.equals(application.getCurrentActivity()))
            application.setCurrentActivity(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 102 is the request code used for the SEND_SMS permission
        if (requestCode == 102) {
            // A grant retries submitRegistration from the start, while a denial or an empty result
            // array shows the helper's permission error.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                submitRegistration();
            else
                registerHelper.showPermissionError();
        }
    }

    /**
     * On API 23 and later without SEND_SMS, this only requests the permission and returns, and
     * onRequestPermissionsResult calls back in with code 102 once answered. Otherwise it builds
     * and sends the request as the Internet path does.
     */
    private void submitRegistration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 102);
        } else {
            // Only a leading 0 is dropped, as on the Internet path.
            String mobileNo = numberInput.getText().toString().replaceFirst("^0", "");
            String request = new RegistrationRequest(RegisterActivity.this, mobileNo).buildRequest(RegisterActivity.this);
            registerConnection = new CommandSender(RegisterActivity.this);
            registerConnection.sendToServer(mobileNo, request);
        }
    }

    @Override
    public void onBackPressed() {
        // System.exit ends the whole process after finishing, so back from this screen closes the
        // app instead of returning to an earlier activity.
        finish();
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers again after onPause cleared the reference, so the application keeps pointing
        // at the visible activity.
        application.setCurrentActivity(RegisterActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View view = RegisterActivity.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (getResources().getBoolean(R.bool.tablet)) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                setContentView(R.layout.activity_register_port);
            else
                setContentView(R.layout.activity_register_land);
        } else
            setContentView(R.layout.activity_register);
        setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearCurrentActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCurrentActivity();
    }
}
