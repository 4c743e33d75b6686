/*
 * Handles the reply that leads to the home screen. On success it stores the deposit list and
 * copies the request's tracking, command, JSON and date entries from the shared lists into the
 * current user's lists. It then sets that request's JSON status to "1", records login and
 * connectivity flags, and starts a sync or account-list request when online. Finally it opens
 * HomeActivity when the context is LoginActivity. On error it clears LastUsername and hands over
 * to handleResponse.
 */
package com.lorredex.citybanktablet.command.response;

import android.content.Context;
import android.content.Intent;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.LoginActivity;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.request.session.SyncManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeRedirectCommand extends AbstractResponseHandler {

    public HomeRedirectCommand(Context context, String status) {
        super(context, status);
        // mode is set by the superclass constructor: "1" runs onSuccess, "0" runs onError, and any
        // other value does nothing.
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

        // This writes the NationalCode key that the per-user branches below read, so it must run
        // first.
        new DepositListStore(payloadParts, context);


        // The tracking id is the four characters at indexes 2 to 5 of code, so "AB1234CD" gives
        // "1234". A code shorter than six characters throws StringIndexOutOfBoundsException.
        String trackingId = code.substring(2, 6);

        // The shared TrackingIdList, CommandCodeList, JsonObjectList and DateList are parallel, so
        // this one index selects the same request in each.
        int indexOfTrackingId = preferences.getStringList("TrackingIdList").indexOf(trackingId);


        ArrayList<String> trackingIdList = new ArrayList<>();


        // The request's entry from each shared list is appended to the end of the matching
        // per-user list, which keeps the four per-user lists parallel.
        if (preferences.getString("NationalCode") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
            trackingIdList.add(preferences.getStringList("TrackingIdList").get(indexOfTrackingId));
            preferences.putStringList(preferences.getString("NationalCode") + "TrackingIdList", trackingIdList);
            ArrayList commandArray = preferences.getStringList(preferences.getString("NationalCode") + "CommandCodeList");
            commandArray.add(preferences.getStringList("CommandCodeList").get(indexOfTrackingId));
            preferences.putStringList(preferences.getString("NationalCode") + "CommandCodeList", commandArray);

            ArrayList jsonArray = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            jsonArray.add(preferences.getStringList("JsonObjectList").get(indexOfTrackingId));
            preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonArray);

            ArrayList dateList = preferences.getStringList(preferences.getString("NationalCode") + "DateList");
            dateList.add(preferences.getStringList("DateList").get(indexOfTrackingId));
            preferences.putStringList(preferences.getString("NationalCode") + "DateList", dateList);

        }


        // lastIndexOf finds the copy just appended, so an older entry with the same tracking id is
        // left untouched.
        int index_of_trackingId = trackingIdList.lastIndexOf(trackingId);


        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            // The per-user JSON list is used when both the national code and that list exist;
            // otherwise the shared list is used.
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null)
                jsonObjectList = preferences.getStringList("JsonObjectList");

            // The stored request JSON is parsed, given "status": "1", and written back as a string
            // at the same index.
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

        boolean isInternet = false;
        boolean isSync = false;

        if (preferences.getString("NationalCode") != null) {
            isInternet = preferences.getBoolean("Internet");
            isSync = preferences.getBoolean(preferences.getString("NationalCode") + "Sync");

            preferences.putBoolean2(preferences.getString("NationalCode") + "checkLogin", true);
        } else {
            isInternet = preferences.getBoolean("Internet");
            isSync = preferences.getBoolean("Sync");
            preferences.putBoolean2("checkLogin", true);

        }

        preferences.putBoolean2("LoginInternet", isInternet);


        // When online and not yet synced, a sync is sent; when online and synced, the account list
        // is requested; when offline, nothing is sent.
        if (isInternet && !isSync) {
            SyncManager syncManager = new SyncManager(context);
            syncManager.sendSync();
        } else if (isInternet) {
            SyncManager syncManager = new SyncManager(context);
            syncManager.sendAccountList();
        }


        if (context instanceof LoginActivity) {
            Intent intent = new Intent(context, HomeActivity.class);
            // The short class name loses its dots, so ".LoginActivity" becomes "LoginActivity"
            // before it is compared with the stored CurrentActivity. A mismatch adds
            // FLAG_ACTIVITY_NEW_TASK.
            String current_activity = ((android.support.v7.app.AppCompatActivity) context).getComponentName().getShortClassName().replaceAll("\\.", "");
            String prevCurrentActivity = preferences.getString("CurrentActivity");
            if (!current_activity.equals(prevCurrentActivity))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            ((android.support.v7.app.AppCompatActivity) context).finish();
        }


    }

    @Override
    protected void onError() {
        // Clears the saved username before handleResponse runs.
        preferences.putString2("LastUsername", "");
        handleResponse();
    }
}
