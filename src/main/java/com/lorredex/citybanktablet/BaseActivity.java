/*
 * Base activity that shows the result of an outgoing SMS request in dialogs and wraps its context
 * with the "en" locale. While it is resumed, two receivers listen for the SMS_SENT and
 * SMS_DELIVERED broadcasts: onResume registers them and onPause unregisters them and closes any
 * open dialog. A caller stores a waiting dialog through setActiveDialog, and the sent receiver
 * closes it before showing a success or error dialog. dismissFragmentDialog lets the confirm or
 * card PIN fragment of the current activity enable its button again.
 */
package com.lorredex.citybanktablet;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.fragment.HomeFragment;
import com.lorredex.citybanktablet.fragment.card.CardPinFragment;
import com.lorredex.citybanktablet.helper.LocaleContextWrapper;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created anew by the sent receiver on each successful send; onPause dismisses it if it is
     * still showing.
     */
    private SweetAlertDialog successDialog;
    /**
     * Set by callers while a request is pending; the sent receiver dismisses it whatever the
     * result code is.
     */
    private SweetAlertDialog activeDialog;

    /**
     * Reads the result code of the SMS_SENT broadcast: RESULT_OK gives a success dialog, radio off
     * gives its own error message, and any other code gives the generic send-failure message.
     */
    private final BroadcastReceiver smsSentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (activeDialog != null) {
                activeDialog.dismiss();
            }

            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    successDialog = new SweetAlertDialog(context, 2);
                    successDialog.setTitleText("");
                    successDialog.setContentText(context.getString(R.string.msg_request_sent_success));
                    successDialog.setConfirmText(context.getString(R.string.close));
                    // Not cancelable, so the confirm button is the only way to close the success
                    // dialog.
                    successDialog.setCancelable(false);
                    successDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // The activity is looked up through AppApplication when the button is
                            // pressed, not taken from this instance, so it is whatever
                            // setCurrentActivity last stored.
                            AppCompatActivity currentActivity = ((AppApplication) context.getApplicationContext()).getCurrentActivity();
                            if (currentActivity instanceof HomeActivity) {
                                sweetAlertDialog.dismiss();
                                HomeFragment homeFragment = new HomeFragment();
                                // Adding to the back stack lets Back return to the screen that
                                // sent the request.
                                currentActivity.getSupportFragmentManager()
                                        .beginTransaction()
                                        .addToBackStack(null)
                                        .replace(R.id.frameLayout_activity_home_frame, homeFragment)
                                        .commit();
                            } else {
                                sweetAlertDialog.dismiss();
                            }
                        }
                    });
                    successDialog.show();
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    new SweetAlertDialog(context, 1)
                            .setTitleText(context.getString(R.string.error))
                            .setContentText(context.getString(R.string.msg_request_radio_off))
                            .setConfirmText(context.getString(R.string.close))
                            .show();
                    break;
                default:
                    new SweetAlertDialog(context, 1)
                            .setTitleText(context.getString(R.string.error))
                            .setContentText(context.getString(R.string.msg_request_send_fail))
                            .setConfirmText(context.getString(R.string.close))
                            .show();
                    break;
            }
        }
    };
    /**
     * Only RESULT_CANCELED shows an error dialog; RESULT_OK and any other code are ignored.
     */
    private final BroadcastReceiver smsDeliveredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    break;
                case Activity.RESULT_CANCELED:
                    new SweetAlertDialog(context, 1)
                            .setTitleText(context.getString(R.string.error))
                            .setContentText(context.getString(R.string.msg_request_send_fail))
                            .setConfirmText(context.getString(R.string.close))
                            .show();
                    break;
            }
        }
    };

    // Lets the confirm or card PIN fragment shown in the current activity react to a closed dialog
    public void dismissFragmentDialog(Context context) {
        AppCompatActivity currentActivity = ((AppApplication) context.getApplicationContext()).getCurrentActivity();
        if (currentActivity instanceof HomeActivity) {
            String currentVisible = ((HomeActivity) currentActivity).getCurrentFragmentTag();
            // The tag must not be null, because a switch on a null String throws
            // NullPointerException.
            switch (currentVisible) {
                case "ConfirmFragment":
                    ConfirmFragment confirmFragment = (ConfirmFragment) currentActivity.getSupportFragmentManager().findFragmentByTag("ConfirmFragment");
                    // The isAdded check skips a fragment that was found by tag but is no longer
                    // attached.
                    if (confirmFragment != null && confirmFragment.isAdded()) {
                        confirmFragment.enableYesButton();
                    }
                    break;
                case "CardPinFragment":
                    CardPinFragment cardPinFragment = (CardPinFragment) currentActivity.getSupportFragmentManager().findFragmentByTag("CardPinFragment");
                    if (cardPinFragment != null && cardPinFragment.isAdded()) {
                        cardPinFragment.enableConfirmButton();
                    }
                    break;
            }
        } else if (currentActivity instanceof BeforeLoginActivity) {
            String currentVisible = ((BeforeLoginActivity) currentActivity).getCurrentFragment();
            switch (currentVisible) {
                case "ConfirmFragment":
                    ConfirmFragment confirmFragment = (ConfirmFragment) currentActivity.getSupportFragmentManager().findFragmentByTag("ConfirmFragment");
                    if (confirmFragment != null && confirmFragment.isAdded()) {
                        confirmFragment.enableYesButton();
                    }
                    break;
                case "CardPinFragment":
                    CardPinFragment cardPinFragment = (CardPinFragment) currentActivity.getSupportFragmentManager().findFragmentByTag("CardPinFragment");
                    if (cardPinFragment != null && cardPinFragment.isAdded()) {
                        cardPinFragment.enableConfirmButton();
                    }
                    break;
            }
        }
    }

    public void setActiveDialog(SweetAlertDialog activeDialog) {
        this.activeDialog = activeDialog;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the superclass sees it, so the activity is built on
        // the "en" wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, "en"));
    }

    public SweetAlertDialog getSuccessDialog() {
        return successDialog;
    }

    public SweetAlertDialog getActiveDialog() {
        return activeDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // R.bool.tablet is a resource value, so it can differ by device configuration.
        boolean tabletSize = getResources().getBoolean(R.bool.tablet);
        if (!tabletSize) {
            // Phones are kept in portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // These calls pair with the registrations in onResume; unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(smsSentReceiver);
        unregisterReceiver(smsDeliveredReceiver);

        // Open dialogs are dismissed here so none stays showing while the activity is paused.
        if (activeDialog != null && activeDialog.isShowing()) {
            activeDialog.dismiss();
        }

        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard for the focused view on return; with no focused view, there is
        // no window token to pass.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // The receivers get only broadcasts whose actions match these strings exactly.
        registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));
        registerReceiver(smsDeliveredReceiver, new IntentFilter("SMS_DELIVERED"));
    }
}
