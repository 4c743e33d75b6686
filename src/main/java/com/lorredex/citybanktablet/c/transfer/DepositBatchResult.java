/*
 * Handles a batch deposit-transfer response. On success it finds the stored request record by the
 * tracking id in the response code. It reads the source deposit and the destination number, owner
 * and amount arrays saved with that request, stamps the record with the reference number and the
 * current date, and saves it back. It then builds a result page and lists the destinations not yet
 * saved as DesDeposit accounts so the fragment receives them. Preference keys carry the
 * NationalCode prefix when one is stored.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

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

public class DepositBatchResult extends AbstractResponseHandler {

    /**
     * Runs during construction: mode "1" runs onSuccess, "0" runs onError, and other values do
     * nothing.
     */
    public DepositBatchResult(Context context , String code) {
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
        List<String> des_deposit_no_list = new ArrayList<>();
        List<String> des_deposit_owner_list = new ArrayList<>();

        String reference_no="";
        List<String> trackingIdList = new ArrayList<>();

        // Both lists are read under the same key rule, so the tracking id's position picks the
        // matching record. A missing id gives index -1, and get(-1) then throws an
        // IndexOutOfBoundsException outside the catch.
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

            reference_no = payloadParts[0];
            // The source deposit, destinations and amounts come from the stored record, not the
            // response, so they must have been saved when the request was sent. Only the reference
            // number comes from payloadParts.
            des_deposit_no = jsonObject.getString("deposit_no");

            des_deposit_no_list = new ArrayList<>();
            des_deposit_owner_list = new ArrayList<>();
            amount_list = new ArrayList<>();

            JSONArray _des_no_list = new JSONArray(jsonObject.getString("dst_deposit_no_list"));
            JSONArray _des_owner_list = new JSONArray(jsonObject.getString("dst_deposit_owner_list"));
            JSONArray _des_amount_list = new JSONArray(jsonObject.getString("dst_deposit_amount_list"));

            // The loop length comes from the number array, and the owner and amount arrays are
            // read at the same index. If one of them is shorter, getString throws a JSONException
            // that ends the try early, leaving date_time empty and the record unsaved.
            for (int i = 0; i < _des_no_list.length(); i++) {
                des_deposit_no_list.add(_des_no_list.getString(i));
                des_deposit_owner_list.add(_des_owner_list.getString(i));
                amount_list.add(_des_amount_list.getString(i));
            }

            // The stored and shown date is the device time at which the response is handled, not a
            // value from the response.
            date_time = PersianCalendar.formatPersianDate(new Date(),true);

            jsonObject.put("date_time", date_time);
            jsonObject.put("reference_no", reference_no);

            jsonList.set(index, String.valueOf(jsonObject));
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonList);
            } else {
                preferences.putStringList("JsonObjectList", jsonList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



        // Three header rows are followed by three rows per destination. For example, two
        // destinations give 3 + 2×3 = 9 titles and 9 descriptions in matching order.
        ArrayList<String> pageTitle = new ArrayList<>();
        pageTitle.add(context.getString(R.string.title_date_time));
        pageTitle.add(context.getString(R.string.title_from_deposit));
        pageTitle.add(context.getString(R.string.title_reference_no));

        for (int i = 0; i < des_deposit_no_list.size(); i++) {
            pageTitle.add(context.getString(R.string.title_dst_deposit_no));
            pageTitle.add(context.getString(R.string.title_dst_deposit_owner));
            pageTitle.add(context.getString(R.string.title_amount));
        }

        ArrayList<String> pageDescription = new ArrayList<>();
        pageDescription.add(date_time);
        pageDescription.add(des_deposit_no);
        pageDescription.add(reference_no);

        for (int i = 0; i < des_deposit_no_list.size(); i++) {
            pageDescription.add(des_deposit_no_list.get(i));
            pageDescription.add(des_deposit_owner_list.get(i));
            pageDescription.add(amount_list.get(i));
        }

        // These reads have no null fallback. The loop below needs accountNoList present and
        // accountEntityList at least as long, with entry j of each describing one saved account.
        List<String> accountNoList;
        List<String> accountEntityList;
        if (preferences.getString("NationalCode") != null) {
            accountNoList = preferences.getStringList(preferences.getString("NationalCode") + "AccountNoList");
            accountEntityList = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
        } else {
            accountNoList = preferences.getStringList("AccountNoList");
            accountEntityList = preferences.getStringList("AccountEntityList");
        }

        // Destinations that are not yet stored as saved deposit accounts
        ArrayList<String> accountNo = new ArrayList<>();
        ArrayList<String> accountName = new ArrayList<>();
        // A destination is offered only if no saved entry has the same number with entity
        // "DesDeposit". A number saved under another entity still counts as new, and a destination
        // repeated in the batch is added once per occurrence.
        for (int i = 0; i < des_deposit_no_list.size(); i++) {
            boolean addItem = true;
            for (int j = 0; j < accountNoList.size(); j++) {
                if (accountNoList.get(j).equals(des_deposit_no_list.get(i)) && accountEntityList.get(j).equals("DesDeposit")) {
                    addItem = false;
                }
            }
            if (addItem) {
                accountNo.add(des_deposit_no_list.get(i));
                accountName.add(des_deposit_owner_list.get(i));
            }
        }
        Bundle resultBundle = new Bundle();
        resultBundle.putStringArrayList("title", pageTitle);
        resultBundle.putStringArrayList("desc", pageDescription);
        resultBundle.putString("top_title", context.getString(R.string.deposit_batch_transfer_result));
        // The accountNo, accountName and accountEntity keys are added only when at least one
        // destination is unsaved, so their absence means there is nothing to offer.
        if (accountNo.size() > 0) {
            resultBundle.putStringArrayList("accountNo", accountNo);
            resultBundle.putStringArrayList("accountName", accountName);
            resultBundle.putString("accountEntity", "DesDeposit");
        }

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(resultBundle);
        // The page is shown only if the user's checkLogin flag holds and the activity is not
        // finishing. The commit tolerates a saved instance state, and the back stack entry lets
        // Back return.
        boolean hasLoggedIn = preferences.getString("NationalCode") != null ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin") : preferences.getBoolean("checkLogin");
        if (hasLoggedIn && !((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, resultFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Errors are passed to the superclass's handleResponse without extra work here.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
