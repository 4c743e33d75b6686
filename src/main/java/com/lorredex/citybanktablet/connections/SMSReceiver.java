/*
 * Receives incoming SMS broadcasts and joins the PDUs of one broadcast into a single body. It acts
 * on that body only when the sender address ends with "20000000". If the application reports a
 * current activity, any showing success dialog is closed first; the body then goes to
 * CommandDispatcher, or an empty body shows an error dialog. Otherwise the activity name saved
 * under "CurrentActivity" decides which screen to start as a fresh task, and the body travels in
 * the "sms_response" extra.
 */
package com.lorredex.citybanktablet.connections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.lorredex.citybanktablet.AppApplication;
import com.lorredex.citybanktablet.BaseActivity;
import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.KeyExchangeActivity;
import com.lorredex.citybanktablet.LoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.RegisterActivity;
import com.lorredex.citybanktablet.command.CommandDispatcher;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

public class SMSReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras(); //Get all bundles of the received SMS message.

        if (bundle != null) {

            // Each element is the raw byte PDU of one part, so a long message arrives as several
            // parts in one broadcast.
            Object[] pdusObj = (Object[]) bundle.get("pdus"); //pdus is keyword, used for get all PDU which is messages.
            if (pdusObj != null) {
                SmsMessage[] messages = new SmsMessage[pdusObj.length];
                StringBuilder body = new StringBuilder();
                // Parts are appended in the order given, so the body is complete only after the
                // last one; the sender check therefore waits for i == messages.length - 1.
                for (int i = 0; i < messages.length; i++) {
                    //For API level 23 or above.
                    if (Build.VERSION.SDK_INT >= 23) {
                        // From API 23 the PDU format, "3gpp" or "3gpp2", is read from the "format"
                        // extra and passed to the decoder.
                        String format = bundle.getString("format");
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i], format);
                    }
                    //For below API level 23.
                    else {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    }

                    // Parts without a body are skipped, so the text "null" is never appended.
                    if (messages[i].getMessageBody() != null) {
                        body.append(messages[i].getMessageBody());
                    }

                    //check sender address

                    if (i == messages.length - 1 && messages[i].getOriginatingAddress().endsWith("20000000")) {


                        // The sender check uses the last part's address; bodies from any other
                        // sender are ignored.
                        String message = body.toString();//get actual message body

                        // When a current activity exists, the message is handled in place instead
                        // of restarting a screen.
                        if (context.getApplicationContext() != null &&
                                ((AppApplication) context.getApplicationContext()).getCurrentActivity() != null) {

                            // A success dialog still showing on a BaseActivity is dismissed before
                            // the reply is dispatched.
                            if (((AppApplication) context.getApplicationContext()).getCurrentActivity() instanceof BaseActivity &&
                                    ((BaseActivity) ((AppApplication) context.getApplicationContext()).getCurrentActivity()).getSuccessDialog() != null &&
                                    ((BaseActivity) ((AppApplication) context.getApplicationContext()).getCurrentActivity()).getSuccessDialog().isShowing()) {

                                ((BaseActivity) ((AppApplication) context.getApplicationContext()).getCurrentActivity()).getSuccessDialog().dismiss();
                            }

                            // The three checks reduce to requiring a non-empty body; an empty one,
                            // for example when every part lacked text, shows the failure dialog.
                            if (message != null && !"".equals(message) && !message.isEmpty()) {
                                new CommandDispatcher(context).dispatch(message);
                            } else {

                                new SweetAlertDialog(context, 1)
                                        .a(context.getString(R.string.error))
                                        .b(context.getString(R.string.msg_response_fail))
                                        .d(context.getString(R.string.close))
                                        .show();

                            }

                        } else {


                            // With no current activity, the last screen name stored in preferences
                            // decides where the reply is delivered.
                            PreferenceStore preferences = new PreferenceStore(context);

                            // A stored name that matches no case drops the message.
                            switch (preferences.getString("CurrentActivity")) {

                                case "BeforeLoginActivity":
                                    // For BeforeLoginActivity, a body starting with "EM" is sent
                                    // to LoginActivity; any other body reopens
                                    // BeforeLoginActivity.
                                    if (message.startsWith("EM")) {

                                        Bundle b = new Bundle();
                                        b.putString("sms_response", message);
                                        Intent intent1 = new Intent();
                                        intent1.setClass(context, LoginActivity.class);
                                        intent1.putExtras(b);
                                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity
                                        // from a receiver context, and CLEAR_TASK replaces any
                                        // existing task stack with the new screen.
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        context.startActivity(intent1);

                                    } else {

                                        Bundle b = new Bundle();
                                        b.putString("sms_response", message);
                                        Intent intent1 = new Intent();
                                        intent1.setClass(context, BeforeLoginActivity.class);
                                        intent1.putExtras(b);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        context.startActivity(intent1);

                                    }
                                    break;
                                case "RegisterActivity":

                                    Bundle b = new Bundle();
                                    b.putString("sms_response", message);
                                    Intent intent1 = new Intent();
                                    intent1.setClass(context, RegisterActivity.class);
                                    intent1.putExtras(b);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent1);

                                    break;
                                case "LoginActivity":

                                    Bundle b1 = new Bundle();
                                    b1.putString("sms_response", message);
                                    Intent intent2 = new Intent();
                                    intent2.setClass(context, LoginActivity.class);
                                    intent2.putExtras(b1);
                                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent2);
                                    break;
                                case "HomeActivity":

                                    boolean checkLogin = false;

                                    // checkLogin comes from the NationalCode-prefixed key when a
                                    // NationalCode is stored, and otherwise from the plain key.
                                    if (preferences.getString("NationalCode") != null) {
                                        checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
                                    } else {
                                        checkLogin = preferences.getBoolean("checkLogin");
                                    }

                                    // HomeActivity is restarted only when checkLogin is true, and
                                    // otherwise the message is dropped; NO_HISTORY keeps this
                                    // instance out of the history stack once the user leaves it.
                                    if (checkLogin) {

                                        Bundle b2 = new Bundle();
                                        b2.putString("sms_response", message);
                                        Intent intent3 = new Intent();
                                        intent3.setClass(context, HomeActivity.class);
                                        intent3.putExtras(b2);
                                        intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        intent3.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                        context.startActivity(intent3);
                                    }
                                    break;
                                case "KeyExchangeActivity":

                                    // KeyExchangeActivity receives the body in the same
                                    // "sms_response" extra.
                                    Bundle b4 = new Bundle();
                                    b4.putString("sms_response", message);
                                    Intent intent4 = new Intent();
                                    intent4.setClass(context, KeyExchangeActivity.class);
                                    intent4.putExtras(b4);
                                    intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    context.startActivity(intent4);
                                    break;

                            }
                        }
                    }
                }
            }
        }
    }

}
