/*
 * Handles a batch sheba transfer response. On success it finds the stored request record by
 * tracking id and reads the source deposit and the sheba number, owner and amount arrays saved
 * with the request. It stores the reference number and paya status from payloadParts along with
 * the current date, then saves the record. The result page lists the header values and each sheba
 * destination. Destinations not yet saved as DesSheba accounts are passed to the fragment.
 * Preference keys use the NationalCode prefix when one is stored.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.AppApplication;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.helper.PersianCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShebaTransferResult extends AbstractResponseHandler {

    /**
     * Dispatch happens in the constructor: "1" runs onSuccess, "0" runs onError, and other modes
     * run neither.
     */
    public ShebaTransferResult(Context context , String code) {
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

        String des_deposit_no = "";
        List<String> amount_list = new ArrayList<>();
        List<String> sheba_no_list = new ArrayList<>();
        List<String> sheba_owner_list = new ArrayList<>();

        String reference_no="";
        String paya_status="";
        List<String> trackingIdList = new ArrayList<>();

        // The tracking id's position selects the matching record in JsonObjectList. If the id is
        // absent, indexOf returns -1 and get(-1) throws an IndexOutOfBoundsException that escapes
        // the catch.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIdList = preferences.getStringList("TrackingIdList");
        }
        int index = trackingIdList.indexOf(tracking_id);

        String date_time="";
        try {
            ArrayList<String> jsonList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                jsonList = preferences.getStringList("JsonObjectList");
            }
            JSONObject jsonObject = new JSONObject(jsonList.get(index));
            jsonObject.put("status", "1");

            // Only payloadParts[0] and [1] are read from the response; the deposit and
            // destinations come from the stored record written when the request was sent.
            reference_no = payloadParts[0];
            paya_status = payloadParts[1];
            des_deposit_no = jsonObject.getString("deposit_no");

            sheba_no_list = new ArrayList<>();
            sheba_owner_list = new ArrayList<>();
            amount_list = new ArrayList<>();

            JSONArray _des_no_list = new JSONArray(jsonObject.getString("sheba_no_list"));
            JSONArray _des_owner_list = new JSONArray(jsonObject.getString("sheba_owner_list"));
            JSONArray _des_amount_list = new JSONArray(jsonObject.getString("sheba_amount_list"));

            // The sheba number array sets the loop length, and the owner and amount arrays are
            // read at the same index. A shorter array makes getString throw a JSONException, which
            // leaves date_time empty and skips the save.
            for (int i = 0; i < _des_no_list.length(); i++) {
                sheba_no_list.add(_des_no_list.getString(i));
                sheba_owner_list.add(_des_owner_list.getString(i));
                amount_list.add(_des_amount_list.getString(i));
            }

            // The date recorded is the device time when this response is handled.
            date_time = PersianCalendar.formatPersianDate(new Date(),true);

            jsonObject.put("date_time", date_time);
            jsonObject.put("reference_no", reference_no);
            jsonObject.put("paya_status", paya_status);

            jsonList.set(index, String.valueOf(jsonObject));
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonList);
            } else {
                preferences.putStringList("JsonObjectList", jsonList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The page has four header rows plus three per sheba destination. For example, three
        // destinations give 4 + 3×3 = 13 titles matched by 13 descriptions.
        ArrayList<String> pageTitle = new ArrayList<>();
        pageTitle.add(context.getString(R.string.title_date_time));
        pageTitle.add(context.getString(R.string.title_from_deposit));
        pageTitle.add(context.getString(R.string.title_reference_no));
        pageTitle.add(context.getString(R.string.title_paya_status));

        for (int i = 0; i < sheba_no_list.size(); i++) {
            pageTitle.add(context.getString(R.string.des_sheba));
            pageTitle.add(context.getString(R.string.title_sheba_owner));
            pageTitle.add(context.getString(R.string.title_amount));
        }

        ArrayList<String> pageDescription = new ArrayList<>();
        pageDescription.add(date_time);
        pageDescription.add(des_deposit_no);
        pageDescription.add(reference_no);
        pageDescription.add(paya_status);

        for (int i = 0; i < sheba_no_list.size(); i++) {
            pageDescription.add(sheba_no_list.get(i));
            pageDescription.add(sheba_owner_list.get(i));
            pageDescription.add(amount_list.get(i));
        }

        // No null fallback here. The check below needs accountNoList present and accountEntityList
        // at least as long, with index j of both describing one saved account.
        List<String> accountNoList;
        List<String> accountEntityList;
        if (preferences.getString("NationalCode") != null) {
            accountNoList = preferences.getStringList(preferences.getString("NationalCode") + "AccountNoList");
            accountEntityList = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
        } else {
            accountNoList = preferences.getStringList("AccountNoList");
            accountEntityList = preferences.getStringList("AccountEntityList");
        }

        // Destinations that are not yet stored as saved sheba accounts
        ArrayList<String> accountNo = new ArrayList<>();
        ArrayList<String> accountName = new ArrayList<>();
        // A sheba number is offered unless some saved entry has that number with entity
        // "DesSheba". A match under a different entity does not count, and a number repeated in
        // the batch is offered once per occurrence.
        for (int i = 0; i < sheba_no_list.size(); i++) {
            boolean addItem = true;
            for (int j = 0; j < accountNoList.size(); j++) {
                if (accountNoList.get(j).equals(sheba_no_list.get(i)) && accountEntityList.get(j).equals("DesSheba")) {
                    addItem = false;
                }
            }
            if (addItem) {
                accountNo.add(sheba_no_list.get(i));
                accountName.add(sheba_owner_list.get(i));
            }
        }
        Bundle resultBundle = new Bundle();
        resultBundle.putStringArrayList("title", pageTitle);
        resultBundle.putStringArrayList("desc", pageDescription);
        resultBundle.putString("top_title", context.getString(R.string.batch_paya_transfer_result));
        // The save-related keys are added only if at least one destination is unsaved, with the
        // entity tag "DesSheba".
        if (accountNo.size() > 0) {
            resultBundle.putStringArrayList("accountNo", accountNo);
            resultBundle.putStringArrayList("accountName", accountName);
            resultBundle.putString("accountEntity", "DesSheba");
        }

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(resultBundle);
        ((AppApplication) context.getApplicationContext()).getCurrentActivity();
        // The fragment replaces the home frame only when the user is logged in and the activity is
        // not finishing. The commit allows state loss, and Back returns to the prior screen.
        boolean hasLoggedIn = preferences.getString("NationalCode") != null ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin") : preferences.getBoolean("checkLogin");
        if (hasLoggedIn && !((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, resultFragment).commitAllowingStateLoss();
        }
        
    }

    /**
     * Errors are handed to the superclass's handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
