/*
 * Handles a success response that needs no data back. onSuccess promotes the stored TempKey to
 * Key, marks the stored request record found by tracking id as successful, and shows a success
 * dialog. Because the dialog cannot be cancelled, its confirm button is what leads back to a new
 * HomeFragment, when the login flag allows it. An error response goes to the base class's
 * handleResponse.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;

import com.lorredex.citybanktablet.AppApplication;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.HomeFragment;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessDialogAltTask extends AbstractResponseHandler {

    public SuccessDialogAltTask(Context activity, String successDialogData) {
        super(activity, successDialogData);
        switch (mode) {
            case "1":
                onSuccess();
                break;
            case "0":
                onError();
                break;
        }
    }

    @Override
    protected void onSuccess() {
        // the pending key becomes the active one
        preferences.putString2("Key", preferences.getString("TempKey"));

        // The key was promoted before this lookup, so it stays promoted even if the record update
        // below throws. The tracking id is characters 2 to 5 of the response code.
        String tracking_id = code.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // The prefixed list is used when NationalCode is set and that list exists; otherwise the
        // bare key is used, or an empty list if that is absent too.
        if (preferences.getString("NationalCode") != null &&
                preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
            tracking_id_list = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            tracking_id_list = preferences.getStringList("TrackingIdList");

        // The record list is parallel to the tracking-id list. An absent id gives -1, and get(-1)
        // throws IndexOutOfBoundsException, which the JSONException catch does not take.
        int index = tracking_id_list.indexOf(tracking_id);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
                json_object_list = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            else if (preferences.getStringList("JsonObjectList") != null)
                json_object_list = preferences.getStringList("JsonObjectList");

            JSONObject jsonObject = new JSONObject(json_object_list.get(index));
            // Only the status changes; the rest of the record is stored back as it was read.
            jsonObject.put("status", "1");

            json_object_list.set(index, String.valueOf(jsonObject));

            // The list goes under the prefixed key whenever NationalCode is set, even if it was
            // read from the bare key.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferences.putStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final SweetAlertDialog dialog = new SweetAlertDialog(context, 2);
        dialog.setTitleText("");
        dialog.setContentText(context.getString(R.string.succes));
        dialog.setConfirmText(context.getString(R.string.close));
        // Not cancelable, so Back and outside touches leave it open; only the confirm button moves
        // on.
        dialog.setCancelable(false);
        dialog.show();
        // The listener is attached after show(), which still works because it fires only on a
        // later click.
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                ((AppApplication) context.getApplicationContext()).getCurrentActivity();
                // checkLogin is read when the button is clicked, not when the dialog was built, so
                // a change in between is seen.
                boolean checkLogin;
                if (preferences.getString("NationalCode") != null)
                    checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
                else
                    checkLogin = preferences.getBoolean("checkLogin");
                // The dialog is already dismissed. A fresh HomeFragment replaces the home frame
                // with a back-stack entry, and the commit is allowed after state saving.
                if (checkLogin && !((android.support.v7.app.AppCompatActivity) context).isFinishing())
                    ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
                            .replace(R.id.frameLayout_activity_home_frame, new HomeFragment()).commitAllowingStateLoss();
            }
        });

    }

    /**
     * Error responses are left to the base class's handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
