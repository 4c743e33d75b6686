/*
 * Shows the result of a card top-up and records it in the stored request data. The constructor
 * sends the response to onSuccess or onError by the inherited mode. onSuccess finds the request's
 * position from the tracking id in the response code. It merges the reference, serial and top-up
 * code from the payload into that stored JSON record, marks it with status "1", and reads the
 * card, amount and operator back from it. A ResultFragment then goes into the home frame or the
 * before-login frame, depending on checkLogin.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTopupHandler extends AbstractResponseHandler {
    public CardTopupHandler(Context context, String payParam) {
        super(context, payParam);
        // Mode values other than "1" and "0" are ignored.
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
        // Characters 2 to 5 of the response code are the id that is matched in the tracking list.
        String string = code.substring(2, 6);
        String cardNo = "";
        String amount = "";
        String referenceNo = "";

        String topupCode = "";
        String operator = "";
        String serialCode = "";

        ArrayList<String> TrackingIdList = new ArrayList<>();
        // The per-user list "<nationalCode>TrackingIdList" is preferred, with the unprefixed list
        // as a fallback.
        if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList")) != null) {
            TrackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            TrackingIdList = preferences.getStringList("TrackingIdList");
        }
        // An id that is not found gives -1, and the get(index) below then throws
        // IndexOutOfBoundsException, which is not caught here.
        int index = TrackingIdList.indexOf(string);

        boolean beforeLogin = false;
        try {
            ArrayList<String> JsonObjectList = new ArrayList<>();
            if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList")) != null) {
                JsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                JsonObjectList = preferences.getStringList("JsonObjectList");
            }
            JSONObject jobj = new JSONObject(JsonObjectList.get(index));
            jobj.put("status", "1");
            // before_login is read first. If it is missing, a JSONException skips everything after
            // it, so all displayed fields stay "" and the record is not saved.
            beforeLogin = jobj.getBoolean("before_login");
            // The payload order is reference number, then serial code, then top-up code.
            referenceNo = payloadParts[0];
            serialCode = payloadParts[1];
            topupCode = payloadParts[2];

            jobj.put("reference_no", referenceNo);
            jobj.put("serial_code", serialCode);
            jobj.put("topup_code", topupCode);

            // Card number, amount and operator come from the stored record, not from the response.
            cardNo = jobj.getString("card_no");
            amount = jobj.getString("amount");
            operator = jobj.getString("operator");
            JsonObjectList.set(index, String.valueOf(jobj));
            // The updated record is written under the prefixed key whenever a national code
            // exists.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", JsonObjectList);
            } else {
                preferences.putStringList("JsonObjectList", JsonObjectList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The titles and values are paired by position: card, top-up code, operator, amount,
        // serial, reference.
        ArrayList<String> listTitle = new ArrayList<>();
        listTitle.add(context.getString(R.string.title_from_card));
        listTitle.add(context.getString(R.string.title_topup_code));
        listTitle.add(context.getString(R.string.title_operator));
        listTitle.add(context.getString(R.string.title_amount));
        listTitle.add(context.getString(R.string.title_serial_code));
        listTitle.add(context.getString(R.string.title_reference_no));

        ArrayList<String> listData = new ArrayList<>();
        listData.add(cardNo);
        listData.add(topupCode);
        listData.add(operator);
        listData.add(amount);
        listData.add(serialCode);
        listData.add(referenceNo);


        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", listTitle);
        bundle.putStringArrayList("desc", listData);
        bundle.putString("top_title", context.getString(R.string.card_topup_result));
        bundle.putBoolean("before_login", beforeLogin);

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // checkLogin selects the home frame when true and the before-login frame when false.
        if ((preferences.getString("NationalCode") != null)
                ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin")
                : preferences.getBoolean("checkLogin")) {
            // This requires an AppCompatActivity context. It skips a finishing activity and allows
            // the commit after the state has been saved.
            if (!((AppCompatActivity) context).isFinishing()) {
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.frameLayout_activity_home_frame, resultFragment)
                        .commitAllowingStateLoss();
            }
        } else {
            if (!((AppCompatActivity) context).isFinishing()) {
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.frameLayout_activity_before_login_frame, resultFragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onError() {
        // Error responses are passed to the inherited handleResponse.
        handleResponse();
    }
}
