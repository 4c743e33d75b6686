/*
 * Handles the result of a Paya transfer to a Sheba number. On success it finds the stored transfer
 * record for this response and marks it with status "1". It records the Paya status, reference
 * number and date-time from the payload, reads back the Sheba number, owner name, amount and
 * source deposit, and saves the record. A ResultFragment then shows these values, offering to save
 * the Sheba destination unless it is already stored as "DesSheba". The fragment appears only when
 * the login flag is set and the activity is still running.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transfer paya result
 */
public class DepositPayaResultAction extends AbstractResponseHandler {


    /**
     * Processing happens during construction: the super call sets the fields, and mode then
     * chooses onSuccess for "1" or onError for "0"; other values do nothing.
     */
    public DepositPayaResultAction(Context context, String code) {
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

        // The four characters at indexes 2 to 5 of code identify which stored transfer this
        // response belongs to.
        String id = code.substring(2, 6);

        // These default to empty so the result screen can still be built if reading the JSON fails
        // partway.
        String paya_status = "";
        String hint = "";
        String referenceNo = "";
        String dateTime= "";
        String fullNameOfDesatinationSight = "";
        String amount = "";
        String sourceDepositNo = "";

        ArrayList<String> trackingIdList = new ArrayList<>();
        // The national code prefix selects per-user keys; the unprefixed list is the fallback.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIdList = preferences.getStringList("TrackingIdList");
        }
        // The same index is used in the JSON record list, so the tracking list and the record list
        // must line up.
        int i = trackingIdList.indexOf(id);

        try {
            ArrayList<String> jsonobjectlist = new ArrayList<>();

            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonobjectlist = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                jsonobjectlist = preferences.getStringList("JsonObjectList");
            }

            // The stored record must already hold dst_sheba_no, dst_deposit_owner_name, amount and
            // deposit_no from when the request was made.
            JSONObject jsonTr = new JSONObject(jsonobjectlist.get(i));
            jsonTr.put("status", "1");
            // Payload layout used here: index 0 Paya status, 1 reference number, 3 date-time;
            // index 2 is not read.
            paya_status = payloadParts[0];
            jsonTr.put("paya_status", paya_status);
            referenceNo = payloadParts[1];
            jsonTr.put("reference_no", referenceNo);
            dateTime = payloadParts[3];
            jsonTr.put("date_time", dateTime);
            // hint holds the destination Sheba number taken from the stored record, not from the
            // payload.
            hint = jsonTr.getString("dst_sheba_no");
            fullNameOfDesatinationSight = jsonTr.getString("dst_deposit_owner_name");
            amount = jsonTr.getString("amount");
            sourceDepositNo = jsonTr.getString("deposit_no");
            // The updated record replaces the old text at the same index before the list is saved.
            jsonobjectlist.set(i, String.valueOf(jsonTr));
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonobjectlist);
            } else {
                preferences.putStringList("JsonObjectList", jsonobjectlist);
            }

        } catch (JSONException e) {
            // On a JSONException nothing is saved, and each value not yet read keeps its empty
            // default.
            e.printStackTrace();
        }

        // The titles and details lists pair up by index: date-time, source deposit, Sheba number,
        // owner, amount, Paya status, reference number.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_date_time));
        title.add(context.getString(R.string.title_from_deposit));
        title.add(context.getString(R.string.title_sheba_no));
        title.add(context.getString(R.string.title_sheba_owner));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_paya_status));
        title.add(context.getString(R.string.title_reference_no));

        ArrayList<String> details = new ArrayList<>();
        details.add(dateTime);
        details.add(sourceDepositNo);
        details.add(hint);
        details.add(fullNameOfDesatinationSight);
        // The amount is the stored value, shown through truncateAtDecimal.
        details.add(StringUtil.truncateAtDecimal(amount));
        details.add(paya_status);
        details.add(referenceNo);

        ArrayList<String> depositNoList;
        ArrayList<String> accountEntityList;

        // AccountNoList and AccountEntityList are parallel lists read from the same key scope.
        if (preferences.getString("NationalCode") != null) {
            depositNoList = preferences.getStringList(preferences.getString("NationalCode") + "AccountNoList");
            accountEntityList = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
        } else {
            depositNoList = preferences.getStringList("AccountNoList");
            accountEntityList = preferences.getStringList("AccountEntityList");
        }

        // The save offer is withdrawn if any saved entry has this Sheba number with the entity
        // "DesSheba"; a matching number under another entity does not count.
        boolean showAddDeposit = true;
        for (int j = 0; j < depositNoList.size(); j++){
            if (depositNoList.get(j).equals(hint) && accountEntityList.get(j).equals("DesSheba")){
                showAddDeposit = false;
            }
        }

        Bundle args = new Bundle();
        args.putStringArrayList("title", title);
        args.putStringArrayList("desc", details);
        args.putString("top_title", context.getString(R.string.deposit_paya_result));
        // Without these keys the result screen gets no destination to offer for saving.
        if (showAddDeposit){
            args.putString("accountNo", hint);
            args.putString("accountName", fullNameOfDesatinationSight);
            args.putString("accountEntity", "DesSheba");
        }

        ResultFragment resultFragment1 = new ResultFragment();
        resultFragment1.setArguments(args);
        boolean ListCheckIsLogin2;
        // The login flag uses the same prefixed-or-unprefixed key choice as above.
        if (preferences.getString("NationalCode") != null) {
            ListCheckIsLogin2 = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
        } else {
            ListCheckIsLogin2 = preferences.getBoolean("checkLogin");
        }

        // The context must be an AppCompatActivity. The result fragment replaces the home frame,
        // with a back stack entry, only when logged in and not finishing.
        if (ListCheckIsLogin2 && !((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, resultFragment1).commitAllowingStateLoss();
        }
    }
    /**
     * A mode "0" response goes to the inherited handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
