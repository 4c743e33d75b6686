/*
 * Dispatches on mode in the constructor. An online reply sets the matching stored request's JSON
 * status to "1" and then may swap the before-login frame's content. An offline reply goes to
 * handleResponse.
 */
package com.lorredex.citybanktablet.command.response;

import android.content.Context;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.SwitchableCommand;
import com.lorredex.citybanktablet.fragment.nfc.NfcRegisterPhoneFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to NFC phone registration. It marks the request done and shows the
 * enter-code screen (NfcRegisterPhoneFragment).
 */
public class NfcRegisterPhoneCommand extends SwitchableCommand {


    public NfcRegisterPhoneCommand(Context context, String status) {

        super(context, status);


        // mode is set by the SwitchableCommand constructor; values other than "1" and "0" trigger
        // nothing.
        switch (mode) {

            case "1":
                onOnlineResponse();
                break;
            case "0":
                onOfflineResponse();
                break;

        }

    }


    @Override
    protected void onOnlineResponse() {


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
            // This scope is chosen on its own, so the index above assumes the chosen tracking and
            // JSON lists are parallel.
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null)
                jsonObjectList = preferences.getStringList("JsonObjectList");

            // The request JSON is parsed, given "status": "1", and written back as a string at the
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

        // The enter-code screen is shown only while the registration screen is current and the
        // activity is not finishing.
        if (context instanceof BeforeLoginActivity && ((BeforeLoginActivity) context).getCurrentFragment().equals("NfcRegisterPhoneFragment")) {
            // The frame's content is replaced by a new NfcRegisterPhoneFragment instance, and the
            // old one is kept on the back stack. commitAllowingStateLoss lets the commit run even
            // after the activity's state has been saved.
            if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
                ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_before_login_frame, new NfcRegisterPhoneFragment()).commitAllowingStateLoss();
        }

    }

    @Override
    protected void onOfflineResponse() {
        // Offline replies get no bookkeeping or screen change here; everything goes through
        // handleResponse.
        handleResponse();


    }
}
