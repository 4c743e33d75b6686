/*
 * Handles a success reply for a data sync in three steps: it stores the account list from the
 * first payload part, marks the matching stored command record as status "1", and sets the Sync
 * flag. The record is found by the tracking id in code, whose index in the tracking-id list is the
 * same position in the parallel JSON record list. Like the other lists, the flag uses the
 * NationalCode-prefixed key when a NationalCode is stored.
 */
package com.lorredex.citybanktablet.command.response;

import android.content.Context;

import com.lorredex.citybanktablet.command.AbstractResponseHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncStatusMarker extends AbstractResponseHandler {
    public SyncStatusMarker(Context context, String sms) {
        super(context, sms);

        // Modes other than "1" and "0" do nothing.
        switch (mode) {
            case "1"://success
                onSuccess();
                break;
            case "0"://error
                onError();
                break;
        }

    }

    @Override
    protected void onSuccess() {

        // This runs before the record update, so the account list is stored whatever happens to
        // the update below.
        new AccountListStore(payloadParts[0], context);

        // The four characters at indexes 2 to 5 of code form the tracking id, for example "0042"
        // from "AB0042X".
        String tracking = code.substring(2, 6);

        ArrayList<String> TrackingIdList = new ArrayList<>();
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            TrackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            TrackingIdList = preferences.getStringList("TrackingIdList");
        }

        int indexToReplace = TrackingIdList.indexOf(tracking);

        try {

            ArrayList<String> JsonObjectList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                JsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                JsonObjectList = preferences.getStringList("JsonObjectList");
            }


            // The record at the tracking id's index is parsed, given status "1" and written back
            // at the same position, so both lists keep their alignment.
            JSONObject finalJsonObject = new JSONObject(JsonObjectList.get(indexToReplace));
            finalJsonObject.put("status", "1");

            JsonObjectList.set(indexToReplace, String.valueOf(finalJsonObject));


            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", JsonObjectList);
            } else {
                preferences.putStringList("JsonObjectList", JsonObjectList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This sits outside the try, so a JSONException while updating the record still leaves the
        // Sync flag set to true.
        if (preferences.getString("NationalCode") != null) {
            preferences.putBoolean2(preferences.getString("NationalCode") + "Sync", true);
        } else {
            preferences.putBoolean2("Sync", true);
        }

    }

    @Override
    protected void onError() {
    }
}
