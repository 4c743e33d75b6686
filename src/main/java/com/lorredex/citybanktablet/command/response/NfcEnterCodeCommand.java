/*
 * Handles the reply to an NFC code entry. On success it copies NFCMobileNoTemp into NFCMobileNo,
 * sets NFCInitialize, and sets the matching stored request's JSON status to "1". If
 * NfcEnterCodeFragment is current in BeforeLoginActivity, it replaces that fragment with
 * NfcCardListFragment. On error it calls handleResponse.
 */
package com.lorredex.citybanktablet.command.response;

import android.content.Context;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.nfc.NfcCardListFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcEnterCodeCommand extends AbstractResponseHandler {



    public NfcEnterCodeCommand(Context context, String status) {
        super(context, status);
        // Only "1" and "0" run a handler; any other mode does nothing.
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

        // The number and flag are stored before the screen change, so the next screen starts with
        // them already set.
        preferences.putString2("NFCMobileNo", preferences.getString("NFCMobileNoTemp"));

        preferences.putBoolean2("NFCInitialize", true);


        // The tracking id is the four characters at indexes 2 to 5, so "AB1234CD" gives "1234".
        String trackingId = code.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();

        // Uses the per-user list when both it and the national code exist, then the shared list,
        // and otherwise an empty list.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null)
            trackingIdList = preferences.getStringList("TrackingIdList");

        int index_of_trackingId = trackingIdList.indexOf(trackingId);

        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null)
                jsonObjectList = preferences.getStringList("JsonObjectList");

            // The request JSON is parsed, its status is set to "1", and it is written back at the
            // same index.
            JSONObject obj = new JSONObject(jsonObjectList.get(index_of_trackingId));
            obj.put("status", "1");
            jsonObjectList.set(index_of_trackingId, String.valueOf(obj));

            if (preferences.getString("NationalCode") != null)
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
            else
                preferences.putStringList("JsonObjectList", jsonObjectList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Switches screens only from the enter-code fragment and only while the activity is not
        // finishing; the replaced screen stays on the back stack.
        if (context instanceof BeforeLoginActivity && ((BeforeLoginActivity) context).getCurrentFragment().equals("NfcEnterCodeFragment")) {
            if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
                ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, new NfcCardListFragment()).commitAllowingStateLoss();
        }

    }

    @Override
    protected void onError() {
        handleResponse();
    }
}
