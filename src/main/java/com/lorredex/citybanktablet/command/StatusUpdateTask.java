/*
 * Handles responses that only need their stored request record marked as done. A mode of "1" sets
 * status "1" on the record found by tracking id and saves the list, while "0" passes the response
 * to the base class's handleResponse. Nothing is shown to the user on success.
 */
package com.lorredex.citybanktablet.command;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class StatusUpdateTask extends AbstractResponseHandler {

    StatusUpdateTask(Context activity, String statusData) {
        super(activity, statusData);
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
        // the tracking id sits in characters 2..5 of the response code
        String tracking_id = code.substring(2, 6);
        // Prefer the list under NationalCode + "TrackingIdList", fall back to the bare key, and
        // keep an empty list if neither exists.
        ArrayList<String> tracking_id_list = new ArrayList<>();

        if (preferences.getString("NationalCode") != null &&
                preferences.getStringList(preferences.getString("NationalCode")
                        + "TrackingIdList") != null)
            tracking_id_list = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            tracking_id_list = preferences.getStringList("TrackingIdList");

        // The tracking-id and JSON lists are parallel, so this index picks the record. An absent
        // id gives -1, and get(-1) throws IndexOutOfBoundsException, which the JSONException catch
        // does not handle.
        int index = tracking_id_list.indexOf(tracking_id);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getString("NationalCode") != null &&
                    preferences.getStringList(preferences.getString("NationalCode")
                            + "JsonObjectList") != null)
                json_object_list = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            else if (preferences.getStringList("JsonObjectList") != null)
                json_object_list = preferences.getStringList("JsonObjectList");

            JSONObject jsonObject = new JSONObject(json_object_list.get(index));
            // Only the status changes; other fields are stored back as read.
            jsonObject.put("status", "1");

            json_object_list.set(index, String.valueOf(jsonObject));

            // The list is saved under the prefixed key whenever NationalCode is set, even if it
            // was read from the bare fallback key.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferences.putStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onError() {
        handleResponse();
    }
}
