/*
 * Handles a response that only needs acknowledging. On success it marks the stored request record
 * matched by the tracking id with status "1", saves the record list and shows a success dialog.
 * The dialog's confirm button returns to HomeFragment if the user is still logged in. No payload
 * fields are read. Preference keys take the NationalCode prefix when one is stored.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.HomeFragment;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessDialogResult extends AbstractResponseHandler {


    /**
     * The constructor does the work: mode "1" calls onSuccess, "0" calls onError, and other values
     * call neither.
     */
    public SuccessDialogResult(Context context, String code) {
        super(context, code);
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

        // Characters 2..5 of the response code hold the tracking id of the request
        String tracking_id = code.substring(2, 6);

        List<String> trackingIdList = new ArrayList<>();

        // The record is found at the tracking id's position. A missing id yields -1, and
        // jsonList.get(-1) then throws an IndexOutOfBoundsException that the JSONException catch
        // does not handle.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIdList = preferences.getStringList("TrackingIdList");
        }
        int index = trackingIdList.indexOf(tracking_id);

        try {
            ArrayList<String> jsonList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                jsonList = preferences.getStringList("JsonObjectList");
            }
            // Only the status field changes; every other field of the stored record is written
            // back as read.
            JSONObject jsonObject = new JSONObject(jsonList.get(index));
            jsonObject.put("status", "1");
            jsonList.set(index, String.valueOf(jsonObject));
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonList);
            } else {
                preferences.putStringList("JsonObjectList", jsonList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is made non-cancelable, and the confirm listener below dismisses it itself
        // before navigating.
        final SweetAlertDialog dialog = new SweetAlertDialog(context, 2);
        dialog.setTitleText("");
        dialog.setContentText(context.getString(R.string.succes));
        dialog.setConfirmText(context.getString(R.string.close));
        dialog.setCancelable(false);
        dialog.show();
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
                // The login flag and activity state are checked when the button is pressed, not
                // when the response arrived. If the user logs out or the activity starts finishing
                // in between, the dialog closes without navigation.
                boolean hasLoggedIn = preferences.getString("NationalCode") != null ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin") : preferences.getBoolean("checkLogin");
                if (hasLoggedIn && !((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
                    ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, new HomeFragment()).commitAllowingStateLoss();
                }
            }
        });

    }

    /**
     * Error handling is delegated to the superclass's handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
