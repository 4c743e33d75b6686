/*
 * Handles the reply to a card-transfer request by building a confirmation screen. onSuccess finds
 * the stored request record through the tracking id in the response code and adds the destination
 * owner returned in the payload. It reads back the card, amount and destination fields saved with
 * the request, and takes four more values out of the record before saving it again. Those values
 * reach a ConfirmFragment through its arguments, together with the CARD_TRANSFER command name, so
 * they no longer stay in the saved list.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTransferConfirmTask extends AbstractResponseHandler {

    public CardTransferConfirmTask(Context activity, String cardTransferData) {
        super(activity, cardTransferData);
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
        // Characters 2 to 5 of the code form the tracking id, e.g. "xx0042..." gives "0042"; a
        // shorter code throws.
        String tracking_id = code.substring(2, 6);

        // These empty defaults are what the confirmation screen and arguments carry if reading the
        // record throws JSONException.
        String card_no = "";
        String amount = "";
        String dst_card_no = "";
        String dst_owner = "";
        String pin2 = "";
        String cvv2 = "";
        String exp_year = "";
        String exp_month = "";
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // Use the NationalCode-prefixed list when it exists, else the bare "TrackingIdList", else
        // stay empty.
        if (preferences.getString("NationalCode") != null &&
                preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
            tracking_id_list = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            tracking_id_list = preferences.getStringList("TrackingIdList");

        // Tracking ids and JSON records are parallel lists, so this index picks the matching
        // record. A missing id gives -1, and get(-1) throws IndexOutOfBoundsException outside the
        // JSONException catch.
        int index = tracking_id_list.indexOf(tracking_id);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
                json_object_list = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            else if (preferences.getStringList("JsonObjectList") != null)
                json_object_list = preferences.getStringList("JsonObjectList");

            JSONObject jsonObject = new JSONObject(json_object_list.get(index));
            jsonObject.put("status", "1");

            // Payload field 0 carries the destination owner's name, and it is the only payload
            // field read here.
            dst_owner = payloadParts[0];
            jsonObject.put("dst_card_owner", dst_owner);

            // These fields were written into the record when the request was built. getString
            // throws JSONException if one is missing, which skips the save and leaves the later
            // locals empty.
            card_no = jsonObject.getString("card_no");
            amount = jsonObject.getString("amount");
            dst_card_no = jsonObject.getString("dst_card_no");
            // sensitive card fields are read and removed before the record is stored again
            pin2 = jsonObject.getString("*");
            // Each value is copied into a local before its key is removed, so after the save it
            // exists only here and in the fragment arguments.
            jsonObject.remove("*");
            cvv2 = jsonObject.getString("**");
            jsonObject.remove("**");
            exp_year = jsonObject.getString("***");
            jsonObject.remove("***");
            exp_month = jsonObject.getString("****");
            jsonObject.remove("****");

            // Saving after the removals means the stored record no longer holds those four keys.
            // If any getString above fails, nothing is saved and the keys stay in the list.
            json_object_list.set(index, String.valueOf(jsonObject));

            // With NationalCode set, the list is written under the prefixed key even if it was
            // read from the bare fallback key.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferences.putStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Titles and descriptions are added position by position, in the order card, destination
        // card, owner, amount, so the two lists stay aligned.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(context.getString(R.string.title_card_no));
        titles.add(context.getString(R.string.title_dst_card_no));
        titles.add(context.getString(R.string.title_dst_card_owner));
        titles.add(context.getString(R.string.title_amount));

        ArrayList<String> descriptions = new ArrayList<>();
        descriptions.add(card_no);
        descriptions.add(dst_card_no);
        descriptions.add(dst_owner);
        descriptions.add(StringUtil.truncateAtDecimal(amount));

        Bundle args = new Bundle();
        args.putStringArrayList("title", titles);
        args.putStringArrayList("desc", descriptions);
        args.putString("top_title", context.getString(R.string.card_transfer_confirm));
        // Besides the display lists, the arguments carry the command name and the four removed
        // values under pin2, cvv2, expYear and expMonth.
        args.putString("command", CommandCode.CARD_TRANSFER.name());
        args.putString("pin2", pin2);
        args.putString("cvv2", cvv2);
        args.putString("expYear", exp_year);
        args.putString("expMonth", exp_month);

        ConfirmFragment confirmFragment = new ConfirmFragment();
        confirmFragment.setArguments(args);

        // The confirmation opens only if the checkLogin flag is true; the flag is per national
        // code when one is set.
        boolean checkLogin;
        if (preferences.getString("NationalCode") != null)
            checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
        else
            checkLogin = preferences.getBoolean("checkLogin");
        // add with the tag "ConfirmFragment" places the confirmation over the current fragment
        // rather than replacing it. The tag makes it findable later, and Back pops it. The
        // activity cast throws if the context is not an AppCompatActivity.
        if (checkLogin && !((android.support.v7.app.AppCompatActivity) context).isFinishing())
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment").commitAllowingStateLoss();
    }

    /**
     * Error responses go to the base class's handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }

}
