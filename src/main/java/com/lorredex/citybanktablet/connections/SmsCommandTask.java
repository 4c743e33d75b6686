/*
 * Sends a command body as one SMS to "20000000" on a background thread. When the context is a
 * BaseActivity, a non-cancelable waiting dialog is shown first. Bodies longer than 160 characters
 * are not sent, and an error dialog is shown instead.
 */
package com.lorredex.citybanktablet.connections;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.SmsManager;

import com.lorredex.citybanktablet.BaseActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

class SmsCommandTask extends AsyncTask {
    private final Context context;
    private SweetAlertDialog dialog;

    SmsCommandTask(Context context) {
        this.context = context;
    }

    protected String sendSms(String... sendStuffs) {
        String messageBody = sendStuffs[0];

        SmsManager smsManager = SmsManager.getDefault();
        // Sent and delivered results are broadcast as "SMS_SENT" and "SMS_DELIVERED", both with
        // request code 0.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_SENT"), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0, new Intent("SMS_DELIVERED"), 0);

        // 160 characters is the limit of a single-part SMS in the default 7-bit alphabet; longer
        // bodies are refused rather than split.
        if (messageBody.length() > 160) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            ((BaseActivity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // sendSms runs on the worker thread, so the dialog is posted to the UI thread;
                    // this path requires the context to be a BaseActivity.
                    new SweetAlertDialog(context, 1)
                            .a(context.getString(R.string.error))
                            .b(context.getString(R.string.sms_error_size))
                            .d(context.getString(R.string.close))
                            .show();

                }
            });

        } else {
            smsManager.sendTextMessage("20000000", null, messageBody, sentPI, deliveredPI);
        }

        // The result is "true" whether or not the SMS was sent.
        return "true";
    }

    /**
     * This does nothing in this class; onPostExecute passes it the result of sendSms.
     */
    protected void onResult(String string) {

    }

    @Override
    protected Object doInBackground(Object[] params) {
        String string = sendSms((String[]) params);
        return string;
    }

    @Override
    protected void onPostExecute(Object o) {
        String string = (String) o;
        onResult(string);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Only a BaseActivity context gets the waiting dialog. The dialog is stored as the
        // activity's active dialog, and any fragment dialog is dismissed after it is shown.
        if (context instanceof com.lorredex.citybanktablet.BaseActivity) {
            ((BaseActivity) context).setActiveDialog(new SweetAlertDialog(context, 5));
            dialog = ((BaseActivity) context).getActiveDialog();
            dialog.a("");
            dialog.b(context.getString(R.string.msg_waiting));
            dialog.d(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();

            ((BaseActivity) context).dismissFragmentDialog(context);
        }
    }
}
