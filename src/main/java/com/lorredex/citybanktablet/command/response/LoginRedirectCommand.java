/*
 * Handles a reply that sends the user back to the login screen. On success it copies TempKey into
 * Key, sets the matching stored request's JSON status to "1", and restarts LoginActivity while
 * closing the current activity stack. On error it calls handleResponse.
 */
package com.lorredex.citybanktablet.command.response;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.lorredex.citybanktablet.LoginActivity;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRedirectCommand extends AbstractResponseHandler {

    public LoginRedirectCommand(Context context, String status) {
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

        // Key is updated before the screen change, so LoginActivity starts with it already stored.
        preferences.putString2("Key", preferences.getString("TempKey"));


        // The tracking id is the four characters at indexes 2 to 5, so "AB1234CD" gives "1234".
        String trackingId = code.substring(2, 6);
        ArrayList<String> trackingIdList = new ArrayList<>();

        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null)
            trackingIdList = preferences.getStringList("TrackingIdList");

        // If the id is absent, the index is -1, and the get below throws
        // IndexOutOfBoundsException, not JSONException.
        int index_of_trackingId = trackingIdList.indexOf(trackingId);

        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null)
                jsonObjectList = preferences.getStringList("JsonObjectList");

            // The request JSON is parsed, its status is set to "1", and it is stored back at the
            // same index in the same scope it was read from.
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
        Intent intent = new Intent(context, LoginActivity.class);
        String current_activity = ((android.support.v7.app.AppCompatActivity) context).getComponentName().getShortClassName().replaceAll("\\.", "");
        String prevCurrentActivity = preferences.getString("CurrentActivity");
        if (!current_activity.equals(prevCurrentActivity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // On API 16 and above, the login screen starts first, and then finishAffinity closes this
        // activity and those below it with the same affinity.
        if (Build.VERSION.SDK_INT >= 16) {
            context.startActivity(intent);
            android.support.v4.app.ActivityCompat.finishAffinity((android.support.v7.app.AppCompatActivity) context);
        } else {
            // Older APIs use CLEAR_TASK, which only works together with NEW_TASK, plus NO_HISTORY,
            // and then finish only this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            context.startActivity(intent);
            ((android.support.v7.app.AppCompatActivity) context).finish();
        }
    }

    @Override
    protected void onError() {
        handleResponse();
    }
}
