/*
 * Handles a deposit detail response. On success it copies seven payload fields into the stored
 * request record matched by tracking id, marks the record with status "1" and saves the record
 * list. It then shows six of those fields in a ResultFragment. Preference keys get the
 * NationalCode prefix when one is stored.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositDetailResult extends AbstractResponseHandler {

    /**
     * Work is done during construction: mode "1" leads to onSuccess, "0" to onError, and anything
     * else to neither.
     */
    public DepositDetailResult(Context context , String code) {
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

        // The tracking id list and the record list share positions. The id must be present,
        // because a -1 index makes jsonList.get throw an IndexOutOfBoundsException that the
        // JSONException catch does not handle.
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
            JSONObject jsonObject = new JSONObject(jsonList.get(index));
            jsonObject.put("status", "1");

            // payloadParts must hold at least seven entries. Indexes 0 to 6 become deposit number,
            // from date, to date, branch code, deposit status, deposit type and ownership.
            jsonObject.put("deposit_no", payloadParts[0]);
            jsonObject.put("from_date", payloadParts[1]);
            jsonObject.put("to_date", payloadParts[2]);
            jsonObject.put("branch_code", payloadParts[3]);
            jsonObject.put("deposit_status", payloadParts[4]);
            jsonObject.put("deposit_type", payloadParts[5]);
            jsonObject.put("ownership", payloadParts[6]);

            // The save goes to the prefixed key whenever NationalCode is set, even when the read
            // used the unprefixed fallback list.
            jsonList.set(index, String.valueOf(jsonObject));
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonList);
            } else {
                preferences.putStringList("JsonObjectList", jsonList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Six titles pair with six descriptions. payloadParts[2] (to_date) is kept in the record
        // but not shown, so the description indexes jump from 1 to 3.
        ArrayList<String> pageTitle = new ArrayList<>();
        pageTitle.add(context.getString(R.string.title_deposit_no));
        pageTitle.add(context.getString(R.string.title_from_date));
        pageTitle.add(context.getString(R.string.title_branch_code));
        pageTitle.add(context.getString(R.string.title_deposit_status));
        pageTitle.add(context.getString(R.string.title_deposit_type));
        pageTitle.add(context.getString(R.string.title_ownership));
        ArrayList<String> pageDescription = new ArrayList<>();
        pageDescription.add(payloadParts[0]);
        pageDescription.add(payloadParts[1]);
        pageDescription.add(payloadParts[3]);
        pageDescription.add(payloadParts[4]);
        pageDescription.add(payloadParts[5]);
        pageDescription.add(payloadParts[6]);

        Bundle resultBundle = new Bundle();
        resultBundle.putStringArrayList("title",pageTitle);
        resultBundle.putStringArrayList("desc",pageDescription);
        resultBundle.putString("top_title",context.getString(R.string.deposit_detaile));

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(resultBundle);
        // Navigation happens only when this user's checkLogin flag is true and the activity is not
        // finishing. commitAllowingStateLoss allows the commit after state is saved, and
        // addToBackStack lets Back return.
        boolean hasLoggedIn = preferences.getString("NationalCode") != null ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin") : preferences.getBoolean("checkLogin");
        if (hasLoggedIn && !((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, resultFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Delegates all error handling to the superclass's handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
