/*
 * Shows the result screen after a bill payment response and saves the outcome into the stored
 * record of that request. The constructor sends the response to onSuccess or onError according to
 * the inherited mode. On success the tracking id taken from the response code finds a position,
 * and that position is used in the stored tracking-id, JSON and date lists, which must be kept
 * aligned. The matching JSON record is marked with status "1" and the reference number, then
 * written back. Its card, amount, bill and payment fields fill a ResultFragment, which goes into
 * the home frame or the before-login frame.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.helper.PersianCalendar;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillPaymentHandler extends AbstractResponseHandler {
    public BillPaymentHandler(Context context, String payParam) {
        super(context, payParam);
        // Only "1" and "0" are handled. Any other mode value leaves the handler with nothing to
        // do, and no screen is shown.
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
        String cardNo = "";
        String amount = "";
        String billId = "";
        String paymentId = "";
        String billType = "";
        String referenceNo = "";
        String tDate = "";
        boolean beforeLogin = false;
        // tracking id of the request this response belongs to
        String string = code.substring(2, 6);
        ArrayList<String> TrackingIdList = new ArrayList<>();
        // When a national code is stored, the per-user list under "<nationalCode>TrackingIdList"
        // is used. If that list is absent, the shared unprefixed list is read instead. If neither
        // exists, the list stays empty.
        if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList")) != null) {
            TrackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            TrackingIdList = preferences.getStringList("TrackingIdList");
        }
        // indexOf returns -1 when the id is not found. The get(index) below then throws
        // IndexOutOfBoundsException, which the JSONException catch does not handle.
        int index = TrackingIdList.indexOf(string);
        try {
            ArrayList<String> JsonObjectList = new ArrayList<>();
            if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList")) != null) {
                JsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                JsonObjectList = preferences.getStringList("JsonObjectList");
            }
            // The JSON list must be aligned with the tracking-id list, because the same index
            // picks out this request's record.
            JSONObject jobj = new JSONObject(JsonObjectList.get(index));
            jobj.put("status", "1");
            // The first payload field is the reference number. It is shown on screen and also
            // saved into the record.
            referenceNo = payloadParts[0];
            jobj.put("reference_no", referenceNo);
            // Card, amount, bill, payment, type and before_login come from the stored record, not
            // from the response. A missing key throws JSONException, which leaves every later
            // field at "" and skips the save.
            cardNo = jobj.getString("card_no");
            amount = jobj.getString("amount");
            billId = jobj.getString("bill_id");
            paymentId = jobj.getString("payment_id");
            billType = jobj.getString("bill_type");
            beforeLogin = jobj.getBoolean("before_login");
            ArrayList<String> DateList = new ArrayList<>();
            if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "DateList")) != null) {
                DateList = preferences.getStringList(preferences.getString("NationalCode") + "DateList");
            } else if (preferences.getStringList("DateList") != null) {
                DateList = preferences.getStringList("DateList");
            }
            // The date comes from the aligned DateList at the same index, not from the response.
            tDate = DateList.get(index);
            JsonObjectList.set(index, String.valueOf(jobj));
            // The write always goes to the prefixed key when a national code exists, even if the
            // read above fell back to the unprefixed list.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", JsonObjectList);
            } else {
                preferences.putStringList("JsonObjectList", JsonObjectList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The title and data lists are paired by position, so any change to one must be made in
        // the same order in the other.
        ArrayList<String> listTitle = new ArrayList<>();
        listTitle.add(context.getString(R.string.title_from_card));
        listTitle.add(context.getString(R.string.title_reference_no));
        listTitle.add(context.getString(R.string.title_date_time));
        listTitle.add(context.getString(R.string.title_bill_type));
        listTitle.add(context.getString(R.string.bill_id));
        listTitle.add(context.getString(R.string.payment_id));
        listTitle.add(context.getString(R.string.title_amount));

        ArrayList<String> listData = new ArrayList<>();
        listData.add(cardNo);
        listData.add(referenceNo);
        listData.add(PersianCalendar.convertToPersian(tDate));
        listData.add(billType);
        listData.add(billId);
        listData.add(paymentId);
        listData.add(amount);

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", listTitle);
        bundle.putStringArrayList("desc", listData);
        bundle.putString("top_title", context.getString(R.string.pay_bill_result));
        // The flag comes from the stored record. It is false if reading the record failed.
        bundle.putBoolean("before_login", beforeLogin);

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // The stored checkLogin flag, per user when a national code exists, picks the container:
        // true uses the home frame and false uses the before-login frame.
        if ((preferences.getString("NationalCode") != null)
                ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin")
                : preferences.getBoolean("checkLogin")) {
            // The context must be an AppCompatActivity or the cast throws. Committing is skipped
            // on a finishing activity. commitAllowingStateLoss lets the commit go through even
            // after the activity state has been saved.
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
        // Errors are handed to the inherited handleResponse, with no local processing.
        handleResponse();
    }
}
