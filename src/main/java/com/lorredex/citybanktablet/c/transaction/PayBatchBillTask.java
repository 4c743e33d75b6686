/*
 * Records the outcome of a batch bill payment and shows it on a result screen. The constructor
 * dispatches on the superclass's mode: "1" runs onSuccess and "0" runs onError. onSuccess finds
 * the stored request record through the tracking code in the response code and splits the payload
 * into per-bill entries. It saves those entries into the record with the current date from
 * PersianCalendar and status "1". It then builds parallel title and description lists for
 * ResultFragment, which is shown only when the user is logged in and the activity is not
 * finishing.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.helper.AccountValidator;
import com.lorredex.citybanktablet.helper.PersianCalendar;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayBatchBillTask extends AbstractResponseHandler {

    public PayBatchBillTask(Context context, String responseCode) {
        super(context, responseCode);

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

        String trackingCode = code.substring(2, 6);

        ArrayList<String> finalPayList = new ArrayList<>();
        ArrayList<String> amountList = new ArrayList<>();
        ArrayList<String> billIdList = new ArrayList<>();
        ArrayList<String> paymentIdList = new ArrayList<>();
        ArrayList<String> billTypeList = new ArrayList<>();
        ArrayList<String> referenceNoList = new ArrayList<>();
        ArrayList<String> trackingCodeList = new ArrayList<>();

        if (preferences.getString("NationalCode") != null &&
                preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {

            trackingCodeList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingCodeList = preferences.getStringList("TrackingIdList");
        }

        // The tracking code is characters 2 to 5 of the response code; its index in TrackingIdList
        // picks the record at the same index in JsonObjectList, so the two lists have to stay
        // aligned.
        int pos = trackingCodeList.indexOf(trackingCode);

        String message = "";
        String token = "";

        try {

            ArrayList<String> jsonObjectList = new ArrayList<>();

            if (preferences.getString("NationalCode") != null &&
                    preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {

                jsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                jsonObjectList = preferences.getStringList("JsonObjectList");
            }

            JSONObject jsonObject = new JSONObject(jsonObjectList.get(pos));
            jsonObject.put("status", "1");

            String longDate = PersianCalendar.formatPersianDate(new Date(), true);

            // Each bill comes as four parts: bill id, payment id, success flag and reference number or error
            for (int i = 0; i < payloadParts.length; i += 4) {

                billIdList.add(payloadParts[i]);
                paymentIdList.add(payloadParts[i + 1]);

                // The values returned by getCheckDigit and getTimeMillis on an AccountValidator
                // built from the bill id and payment id are what this screen stores as bill type
                // and amount.
                AccountValidator accountValidator = new AccountValidator(payloadParts[i], payloadParts[i + 1]);

                billTypeList.add(accountValidator.getCheckDigit());
                amountList.add(String.valueOf(accountValidator.getTimeMillis()));

                // Only the exact text "true" counts as paid: the fourth part is then the reference
                // number and the status is the success string. Otherwise the reference is left
                // empty and the fourth part is shown as the status.
                if (payloadParts[i + 2].equals("true")) {

                    referenceNoList.add(payloadParts[i + 3]);
                    finalPayList.add(context.getString(R.string.success));

                } else {

                    referenceNoList.add("");
                    finalPayList.add(payloadParts[i + 3]);
                }
            }

            jsonObject.put("date_time", longDate);
            // Each list is stored as the text of a JSON array rather than a nested array, so code
            // that reads these keys has to parse the string again.
            jsonObject.put("bill_id_list", new JSONArray(billIdList).toString());
            jsonObject.put("payment_code_list", new JSONArray(paymentIdList).toString());
            jsonObject.put("bill_type_list", new JSONArray(billTypeList).toString());
            jsonObject.put("amount_list", new JSONArray(amountList).toString());
            jsonObject.put("reference_no_list", new JSONArray(referenceNoList).toString());
            jsonObject.put("pay_batch_bill_list", new JSONArray(finalPayList).toString());

            message = longDate;
            token = jsonObject.getString("card_no");

            jsonObjectList.set(pos, String.valueOf(jsonObject));

            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
            } else {
                preferences.putStringList("JsonObjectList", jsonObjectList);
            }

        } catch (JSONException e) {
            // A JSON failure is only printed: lists filled before it are still shown below, while
            // token and message may stay empty.
            e.printStackTrace();
        }

        // title and desc have to match entry for entry. Each has two header rows, then five or six
        // rows per bill, with the reference row added to both only when it is non-empty. One paid
        // bill gives eight entries in each list, one failed bill seven.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_from_card));
        title.add(context.getString(R.string.title_date_time));

        for (int i = 0; i < billIdList.size(); i++) {

            title.add(context.getString(R.string.bill_id));
            title.add(context.getString(R.string.payment_id));
            title.add(context.getString(R.string.title_amount));
            title.add(context.getString(R.string.title_bill_type));

            if (!referenceNoList.get(i).equals("")) {

                title.add(context.getString(R.string.title_reference_no));
            }

            title.add(context.getString(R.string.pay_batch_bill_status));
        }

        ArrayList<String> desc = new ArrayList<>();
        desc.add(token);
        desc.add(message);

        for (int i = 0; i < billIdList.size(); i++) {

            desc.add(billIdList.get(i));
            desc.add(paymentIdList.get(i));
            desc.add(amountList.get(i));
            desc.add(billTypeList.get(i));

            if (!referenceNoList.get(i).equals("")) {

                desc.add(referenceNoList.get(i));
            }

            desc.add(finalPayList.get(i));
        }

        Bundle args = new Bundle();

        args.putStringArrayList("title", title);
        args.putStringArrayList("desc", desc);
        args.putString("top_title", context.getString(R.string.pay_batch_bill));

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);

        boolean checkLogin;

        if (preferences.getString("NationalCode") != null) {
            checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
        } else {
            checkLogin = preferences.getBoolean("checkLogin");
        }

        // Unlike the card top-up flow, nothing opens when the user is not logged in or the
        // activity is finishing, though the record was already written above.
        if (checkLogin && !(((android.support.v7.app.AppCompatActivity) context).isFinishing())) {

            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.frameLayout_activity_home_frame, fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onError() {

        handleResponse();
    }

}
