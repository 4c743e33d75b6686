/*
 * Handles a deposit balance response. The constructor picks the path from mode. On success it
 * finds the stored request record whose tracking id matches the response code. It writes the
 * deposit number, date, balance and available balance from payloadParts into that JSON record,
 * saves the record list back to preferences and shows the four values in a ResultFragment. When a
 * NationalCode string is stored, the preference keys are prefixed with it, so each user keeps
 * separate tracking id, record and login entries.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceResult extends AbstractResponseHandler {

    /**
     * All work happens during construction: mode "1" runs onSuccess, "0" runs onError, and any
     * other value runs neither.
     */
    public BalanceResult(Context context , String code) {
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

        // The tracking id list and JsonObjectList are read with the same key rule, so position i
        // in one matches position i in the other. If the prefixed list is missing, the unprefixed
        // list is used.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIdList = preferences.getStringList("TrackingIdList");
        }
        // The id must be in the list. indexOf returns -1 otherwise, and jsonList.get(-1) below
        // then throws an IndexOutOfBoundsException, which the JSONException handler does not
        // catch.
        int index = trackingIdList.indexOf(tracking_id);

        String balance = "";
        String balanceAvailable = "";
        try {
            ArrayList<String> jsonList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                jsonList = preferences.getStringList("JsonObjectList");
            }
            // If this record fails to parse, balance and balanceAvailable stay empty strings, and
            // the page below still shows them as blanks.
            JSONObject jsonObject = new JSONObject(jsonList.get(index));
            jsonObject.put("status", "1");

            jsonObject.put("deposit_no", payloadParts[0]);
            jsonObject.put("date_time", payloadParts[1]);
            // Balances are stored without their leading sign
            balance = StringUtil.truncateAtDecimal(payloadParts[2]);
            if(balance.startsWith("+") || balance.startsWith("-")) {
                balance = balance.substring(1);
            }
            jsonObject.put("balance", balance);
            balanceAvailable = StringUtil.truncateAtDecimal(payloadParts[3]);
            if(balanceAvailable.startsWith("+") || balanceAvailable.startsWith("-")) {
                balanceAvailable= balanceAvailable.substring(1);
            }
            jsonObject.put("balance_available", balanceAvailable);


            // The list is written to the prefixed key whenever NationalCode is set, even when the
            // read above fell back to the unprefixed list.
            jsonList.set(index, String.valueOf(jsonObject));
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonList);
            } else {
                preferences.putStringList("JsonObjectList", jsonList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Titles and descriptions are parallel lists: entry i of one labels entry i of the other.
        ArrayList<String> pageTitle = new ArrayList<>();
        pageTitle.add(context.getString(R.string.title_deposit_no));
        pageTitle.add(context.getString(R.string.title_date_time));
        pageTitle.add(context.getString(R.string.title_balance));
        pageTitle.add(context.getString(R.string.title_available));
        ArrayList<String> pageDescription = new ArrayList<>();
        pageDescription.add(payloadParts[0]);
        pageDescription.add(payloadParts[1]);
        pageDescription.add(StringUtil.truncateAtDecimal(balance));
        pageDescription.add(StringUtil.truncateAtDecimal(balanceAvailable));

        Bundle resultBundle = new Bundle();
        resultBundle.putStringArrayList("title",pageTitle);
        resultBundle.putStringArrayList("desc",pageDescription);
        resultBundle.putString("top_title",context.getString(R.string.deposit_balance));

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(resultBundle);
        // The fragment is shown only when this user's checkLogin flag is true and the activity is
        // not finishing. context is cast to AppCompatActivity only after the flag passes.
        // commitAllowingStateLoss lets the swap happen even after the activity has saved its
        // state, and addToBackStack lets Back return to the previous screen.
        boolean hasLoggedIn = preferences.getString("NationalCode") != null ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin") : preferences.getBoolean("checkLogin");
        if (hasLoggedIn && !((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, resultFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Error handling is left entirely to the superclass's handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
