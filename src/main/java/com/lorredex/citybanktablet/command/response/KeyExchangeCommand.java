/*
 * Handles the key-exchange reply. An online response copies TempMobileKey into MobileNo and sets
 * the matching stored request's JSON status to "1". It then opens KeyExchangeActivity when the
 * tablet resource flag is true, and ShakeActivity otherwise. An offline response goes to
 * handleResponse.
 */
package com.lorredex.citybanktablet.command.response;

import android.content.Context;
import android.content.Intent;

import com.lorredex.citybanktablet.KeyExchangeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.ShakeActivity;
import com.lorredex.citybanktablet.command.SwitchableCommand;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyExchangeCommand extends SwitchableCommand {

    public KeyExchangeCommand(Context context, String status) {
        super(context, status);
        // mode comes from the SwitchableCommand constructor; values other than "1" and "0" trigger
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

        preferences.putString2("MobileNo", preferences.getString("TempMobileKey"));



        // The tracking id is four characters starting at index 2 of code, so "AB1234CD" gives
        // "1234".
        String trackingId = code.substring(2, 6);

        ArrayList<String> trackingIdList = new ArrayList<>();

        // Uses the per-user list when a national code and its list both exist, then the shared
        // list. If neither exists the list is empty, and indexOf gives -1.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null)
            trackingIdList = preferences.getStringList("TrackingIdList");

        int index_of_trackingId = trackingIdList.indexOf(trackingId);

        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            // This scope is chosen separately from the tracking list's, so the index above assumes
            // the two chosen lists are parallel.
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null)
                jsonObjectList = preferences.getStringList("JsonObjectList");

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


        Intent goToKeyExchange;
        if (context.getResources().getBoolean(R.bool.tablet)) {
            goToKeyExchange = new Intent(context, KeyExchangeActivity.class);
        } else {
            goToKeyExchange = new Intent(context, ShakeActivity.class);
        }
        // context must be an AppCompatActivity, or this cast throws ClassCastException. A name
        // that differs from the stored CurrentActivity adds FLAG_ACTIVITY_NEW_TASK.
        String current_activity = ((android.support.v7.app.AppCompatActivity) context).getComponentName().getShortClassName().replaceAll("\\.", "");
        String prevCurrentActivity = preferences.getString("CurrentActivity");
        if (!current_activity.equals(prevCurrentActivity))
            goToKeyExchange.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goToKeyExchange);
    }

    @Override
    protected void onOfflineResponse() {
        handleResponse();


    }
}
