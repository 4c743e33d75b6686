/*
 * Handles the receipt returned after a transfer and shows it on a result screen. onSuccess matches
 * the response to its stored request record by tracking id and stores the returned date-time,
 * balance and reference number in it. It reads the card number, amount and charity name saved with
 * the request, then saves the record list back. The six values then go to a ResultFragment that
 * replaces the home content, under the charity-transfer result title.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTransferResultTask extends AbstractResponseHandler {
    public CardTransferResultTask(Context activity, String receiptData) {
        super(activity, receiptData);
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
        // The tracking id is characters 2 to 5 of the response code, e.g. "xx0042..." gives
        // "0042".
        String tracking_id = code.substring(2, 6);

        String card_no = "";
        String amount = "";
        String date_time = "";
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // The NationalCode-prefixed list wins when present; otherwise the bare key is used, and an
        // empty list remains when neither exists.
        if (preferences.getString("NationalCode") != null &&
                preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
            tracking_id_list = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            tracking_id_list = preferences.getStringList("TrackingIdList");

        // The record list is parallel to the tracking-id list. An unknown id gives -1, and the get
        // below then throws IndexOutOfBoundsException, which is not caught here.
        int index = tracking_id_list.indexOf(tracking_id);

        // These stay empty if a JSONException interrupts the block, and the receipt then shows
        // them blank.
        String balance = "";
        String ref_no = "";
        String charity_name = "";
        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getString("NationalCode") != null &&
                    preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
                json_object_list = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            else if (preferences.getStringList("JsonObjectList") != null)
                json_object_list = preferences.getStringList("JsonObjectList");

            JSONObject jsonObject = new JSONObject(json_object_list.get(index));
            jsonObject.put("status", "1");

            // Payload order is date-time, balance, reference number. The reference number is
            // stored under the key "reference_no".
            date_time = payloadParts[0];
            balance = payloadParts[1];
            ref_no = payloadParts[2];

            jsonObject.put("reference_no", ref_no);
            jsonObject.put("balance", balance);
            jsonObject.put("date_time", date_time);
            // A record without charity_name throws JSONException here, after the payload values
            // were put, so the list is not saved. card_no and amount, already read, still show.
            card_no = jsonObject.getString("card_no");
            amount = jsonObject.getString("amount");
            charity_name = jsonObject.getString("charity_name");

            // The record is set back at the same index so the two lists stay aligned. Nothing
            // reaches preferences unless every step above succeeded.
            json_object_list.set(index, String.valueOf(jsonObject));

            // With NationalCode set, the list is written under the prefixed key even when it was
            // read from the bare fallback key.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferences.putStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Six titles pair by position with six descriptions: date-time, source card, charity name,
        // amount, balance, reference number.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(context.getString(R.string.title_date_time));
        titles.add(context.getString(R.string.title_from_card));
        titles.add(context.getString(R.string.title_charity_name));
        titles.add(context.getString(R.string.title_amount));
        titles.add(context.getString(R.string.title_balance));
        titles.add(context.getString(R.string.title_reference_no));

        ArrayList<String> descriptions = new ArrayList<>();
        descriptions.add(date_time);
        descriptions.add(card_no);
        descriptions.add(charity_name);
        // Only the amount and balance pass through truncateAtDecimal; the other values are shown
        // as stored or received.
        descriptions.add(StringUtil.truncateAtDecimal(amount));
        descriptions.add(StringUtil.truncateAtDecimal(balance));
        descriptions.add(ref_no);

        Bundle args = new Bundle();
        args.putStringArrayList("title", titles);
        args.putStringArrayList("desc", descriptions);
        args.putString("top_title", context.getString(R.string.card_charity_transfer_result));

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(args);

        // The receipt is shown only when checkLogin is true for the current national code, or for
        // the bare key without one, and the activity is not finishing.
        boolean checkLogin;
        if (preferences.getString("NationalCode") != null)
            checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
        else
            checkLogin = preferences.getBoolean("checkLogin");
        // replace drops the current home-frame content, addToBackStack lets Back return to it, and
        // commitAllowingStateLoss avoids an exception once the state is saved.
        if (checkLogin && !((android.support.v7.app.AppCompatActivity) context).isFinishing())
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, resultFragment).commitAllowingStateLoss();
    }

    /**
     * Error responses are handed to the base class's handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
