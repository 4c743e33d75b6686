/*
 * Base for every reply handler. The constructor picks the context, opens the preference store and
 * error resolver, and derives the mode from the code's prefix; handleResponse turns an error reply
 * into a dialog and an error record. A reply code is a two-letter prefix, a four-character
 * tracking id and then a payload from index 6 whose fields are separated by "~". Subclasses read
 * mode and payloadParts and call handleResponse on error. Preference keys are prefixed with the
 * stored national code when one exists, so login flags and request records are kept per code.
 */
package com.lorredex.citybanktablet.command;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorredex.citybanktablet.AppApplication;
import com.lorredex.citybanktablet.LoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.RegisterActivity;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class ResponseHandler {
    /**
     * The application's current activity when it reports one, else the context passed in; dialogs
     * and activity starts use it, and several paths cast it to AppCompatActivity.
     */
    protected final Context context;
    protected final PreferenceStore preferences;
    protected final TransferDialogHelper errorResolver;

    /**
     * The raw reply code; it must be at least six characters long for the substring calls on it to
     * succeed.
     */
    protected String code = "";
    /**
     * "1" for a code starting with "SM", "0" for "EM", and left unchanged otherwise, so subclasses
     * dispatch neither way.
     */
    protected String mode = "";
    /**
     * status and message are set only by handleResponse, from the first two payload fields.
     */
    protected String status = "";
    protected String message = "";

    /**
     * Decrypted success fields, set by AbstractResponseHandler; handleResponse splits into its own
     * local array and leaves this unchanged.
     */
    protected String[] payloadParts;
    /**
     * The dialog most recently built by handleResponse.
     */
    @SuppressWarnings("WeakerAccess")
    protected SweetAlertDialog dialog;

    //================================== Methods ==================================

    ResponseHandler(Context context, String code) {
        // Prefers the current activity reported by the application, so dialogs appear over the
        // screen that activity shows.
        if (context.getApplicationContext() != null && ((AppApplication) context.getApplicationContext()).getCurrentActivity() != null) {
            this.context = ((AppApplication) context.getApplicationContext()).getCurrentActivity();
        } else {
            this.context = context;
        }
        // Preferences and the error resolver are built from the context passed in, not the one
        // chosen above.
        preferences = new PreferenceStore(context);
        errorResolver = new TransferDialogHelper(context);
        this.code = code;

        // The prefix alone decides the mode; for example "EM0042..." gives "0".
        if (code.startsWith("SM"))
            mode = "1";
        else if (code.startsWith("EM"))
            mode = "0";
    }

    /**
     * Shows the dialog for an error reply and records the failure; subclasses call it from
     * onError. It reads status and message from the payload and runs the first matching branch. It
     * then writes status "0" and the message just shown into the request record.
     */
    @SuppressWarnings("unchecked")
    protected void handleResponse() {
        // Tracking id from characters 2 to 5; its index in the tracking-id list locates the record
        // updated at the end.
        String clientTrackingId = code.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            trackingIdList = preferences.getStringList("TrackingIdList");

        final int position = trackingIdList.indexOf(clientTrackingId);
        // Unlike the success path, the payload is split as received, without decryption; for
        // example "EM0042F~text" gives status "F" and message "text".
        String payload = code.substring(6);
        String[] payloadParts = payload.split("~");
        status = payloadParts[0];
        // With a single payload field, message keeps its earlier value.
        if (payloadParts.length > 1)
            message = payloadParts[1];

        String errorMessage;
        // Only "F" is matched exactly, and it shows the server's own text, and the plain
        // "AUTHENTICATION_ERR", whose longer forms the error resolver words. Every other status is
        // matched by substring, so the first branch whose text the status contains wins and the
        // order of these checks matters.
        if (status.equals("F")) {
            // The server's own text is shown and later saved as the record's error.
            errorMessage = message;
            // Each error dialog is made non-cancelable, so Back or a touch outside does not close
            // it.
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();
        } else if (status.contains("RESET_COUNTER")) {
            // Both keys are cleared and the login flag is set false before the dialog opens.
            preferences.putString2("Key", "");
            preferences.putString2("TempKey", "");
            if (preferences.getString("NationalCode") != null)
                preferences.putBoolean2(preferences.getString("NationalCode") + "checkLogin", false);
            else
                preferences.putBoolean2("checkLogin", false);

            errorMessage = context.getString(R.string.msg_reset_counter);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            // Its click listener opens RegisterActivity and ends the current task's activities, so
            // Back cannot return to them.
            dialog.b(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    Intent intent = new Intent(context, RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // finishAffinity is used from API 16; older versions clear the task with
                    // intent flags and finish only this activity.
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent);
                        android.support.v4.app.ActivityCompat.finishAffinity((android.support.v7.app.AppCompatActivity) context);
                    } else {
                        // NEW_TASK with CLEAR_TASK starts the activity as the root of a fresh
                        // task, and NO_HISTORY keeps it off the back stack once the user leaves
                        // it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(intent);
                        ((android.support.v7.app.AppCompatActivity) context).finish();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else if (status.contains("INVALID_SESSION")) {
            // An invalid session only clears the login flag; the keys are kept and the user is
            // sent to LoginActivity instead of RegisterActivity.
            if (preferences.getString("NationalCode") != null)
                preferences.putBoolean2(preferences.getString("NationalCode") + "checkLogin", false);
            else
                preferences.putBoolean2("checkLogin", false);
            errorMessage = context.getString(R.string.msg_invalid_session);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.b(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent);
                        android.support.v4.app.ActivityCompat.finishAffinity((android.support.v7.app.AppCompatActivity) context);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(intent);
                        ((android.support.v7.app.AppCompatActivity) context).finish();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else if (status.contains("ACTIVATION_CODE_EXPIRED")) {
            // Same reset as RESET_COUNTER: keys cleared, login flag false, and RegisterActivity
            // opened from the listener.
            preferences.putString2("Key", "");
            preferences.putString2("TempKey", "");
            if (preferences.getString("NationalCode") != null)
                preferences.putBoolean2(preferences.getString("NationalCode") + "checkLogin", false);
            else
                preferences.putBoolean2("checkLogin", false);

            errorMessage = context.getString(R.string.msg_expired_activation_code);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.b(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    Intent intent = new Intent(context, RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent);
                        android.support.v4.app.ActivityCompat.finishAffinity((android.support.v7.app.AppCompatActivity) context);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(intent);
                        ((android.support.v7.app.AppCompatActivity) context).finish();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else if (status.contains("UNKNOWN_ERR")) {
            errorMessage = context.getString(R.string.msg_unknown_err);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();
        } else if (status.equals("AUTHENTICATION_ERR")) {
            errorMessage = context.getString(R.string.msg_authentication_err);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();
        } else if (status.contains("DEPRECATED_VERSION")) {
            errorMessage = context.getString(R.string.msg_deprecated_version);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();
        } else if (status.contains("REGISTRATION_LIMIT_COUNT_EXCEEDED")) {
            errorMessage = context.getString(R.string.msg_registration_limit_exceeded);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();
        } else if (status.contains("INVALID_MOBILE_NO")) {
            errorMessage = context.getString(R.string.msg_invalid_mobile_number);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();
        } else if (status.contains("INVALID_MESSAGE")) {
            // Also clears both keys and the login flag, then returns to RegisterActivity like
            // RESET_COUNTER.
            preferences.putString2("Key", "");
            preferences.putString2("TempKey", "");
            if (preferences.getString("NationalCode") != null)
                preferences.putBoolean2(preferences.getString("NationalCode") + "checkLogin", false);
            else
                preferences.putBoolean2("checkLogin", false);

            errorMessage = context.getString(R.string.msg_invalid_message);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.b(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    Intent intent = new Intent(context, RegisterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (Build.VERSION.SDK_INT >= 16) {
                        context.startActivity(intent);
                        android.support.v4.app.ActivityCompat.finishAffinity((android.support.v7.app.AppCompatActivity) context);
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        context.startActivity(intent);
                        ((android.support.v7.app.AppCompatActivity) context).finish();
                    }
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            // A status that no branch above matched is worded by the error resolver.
            errorMessage = errorResolver.getErrorMessage(status);
            dialog = new SweetAlertDialog(context, 1);
            dialog.a(context.getString(R.string.error));
            dialog.b(errorMessage);
            dialog.d(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();
        }

        // Runs after every branch, while the dialog may still be open, so the record is updated
        // before the user closes it.
        try {
            ArrayList<String> stringArrayList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
                stringArrayList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            else if (preferences.getStringList("JsonObjectList") != null)
                stringArrayList = preferences.getStringList("JsonObjectList");
            // Same parallel lookup as in the success handlers, but here the record gets status "0"
            // plus the message shown in the dialog.
            JSONObject jsonObject = new JSONObject(stringArrayList.get(position));
            jsonObject.put("status", "0");
            jsonObject.put("error", errorMessage);
            stringArrayList.set(position, String.valueOf(jsonObject));
            // Written back under the national-code key when one is stored, else under the
            // unprefixed key.
            if (preferences.getString("NationalCode") != null)
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", stringArrayList);
            else
                preferences.putStringList("JsonObjectList", stringArrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
