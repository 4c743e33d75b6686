/*
 * Shows the result of a card-to-card transfer and updates the stored request record. The
 * constructor sends the response to onSuccess or onError by the inherited mode. onSuccess locates
 * the record from the tracking id, writes the source card, amount, date and reference from the
 * payload into it, and reads the destination card number and owner back. It then checks the saved
 * account lists for the destination card. Unless that card is already saved as a "DesCard" entry,
 * the destination details are added to the bundle for the ResultFragment, which is shown only when
 * checkLogin is true.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTransferHandler extends AbstractResponseHandler {
    public CardTransferHandler(Context context, String payParam) {
        super(context, payParam);
        // Only modes "1" and "0" trigger any handling.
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
        // This starts as true and is cleared only by the saved-card check below.
        boolean toOwnAccount = true;
        // The four characters at positions 2 to 5 of the response code are looked up among the
        // stored tracking ids.
        String string = code.substring(2, 6);
        String cardNo = "";
        String amount = "";
        ArrayList<String> trackingIds = new ArrayList<>();
        if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList")) != null) {
            trackingIds = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIds = preferences.getStringList("TrackingIdList");
        }
        // A missing id gives -1, and the get(index) below then throws IndexOutOfBoundsException,
        // which the catch does not cover.
        int index = trackingIds.indexOf(string);

        String tDate = "";
        String referenceNo = "";

        String dstCardOwner = "";
        String dstCardNo = "";
        try {
            ArrayList<String> JsonObjectList = new ArrayList<>();
            if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList")) != null) {
                JsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                JsonObjectList = preferences.getStringList("JsonObjectList");
            }
            JSONObject jobj = new JSONObject(JsonObjectList.get(index));
            jobj.put("status", "1");

            // The payload fields used are 0 (source card), 1 (amount), 2 (date and time) and 5
            // (reference). Fields 3 and 4 are not read.
            cardNo = payloadParts[0];
            jobj.put("card_no", cardNo);

            amount = StringUtil.truncateAtDecimal(payloadParts[1]);
            jobj.put("amount", amount);

            tDate = payloadParts[2];
            jobj.put("date_time", tDate);

            referenceNo = payloadParts[5];
            jobj.put("reference_no", referenceNo);

            // The destination owner and number come from the stored record. A missing key leaves
            // them as "" and skips the save.
            dstCardOwner = jobj.getString("dst_card_owner");
            dstCardNo = jobj.getString("dst_card_no");
            JsonObjectList.set(index, String.valueOf(jobj));
            // The updated record goes to the per-user key when a national code exists.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", JsonObjectList);
            } else {
                preferences.putStringList("JsonObjectList", JsonObjectList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The titles and data are paired by position: date, source card, destination card, owner,
        // amount, reference.
        ArrayList<String> listTitle = new ArrayList<>();
        listTitle.add(context.getString(R.string.title_date_time));
        listTitle.add(context.getString(R.string.title_from_card));
        listTitle.add(context.getString(R.string.title_dst_card_no));
        listTitle.add(context.getString(R.string.title_dst_card_owner));
        listTitle.add(context.getString(R.string.title_amount));
        listTitle.add(context.getString(R.string.title_reference_no));

        ArrayList<String> listData = new ArrayList<>();
        listData.add(tDate);
        listData.add(cardNo);
        listData.add(dstCardNo);
        listData.add(dstCardOwner);
        listData.add(StringUtil.truncateAtDecimal(amount));
        listData.add(referenceNo);

        ArrayList<String> AccountNoList;
        ArrayList<String> AccountEntityList;
        // The account-number and account-entity lists are parallel. Both must exist, and the
        // entity list must be at least as long, because the loop indexes it by the number list's
        // positions.
        if (preferences.getString("NationalCode") != null) {
            AccountNoList = preferences.getStringList(preferences.getString("NationalCode") + "AccountNoList");
            AccountEntityList = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
        } else {
            AccountNoList = preferences.getStringList("AccountNoList");
            AccountEntityList = preferences.getStringList("AccountEntityList");
        }
        // destination card already saved as a "DesCard" entry
        for (int i = 0; i < AccountNoList.size(); i++) {
            if (AccountNoList.get(i).equals(dstCardNo)) {
                if (AccountEntityList.get(i).equals("DesCard")) {
                    toOwnAccount = false;
                }
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("title", listTitle);
        bundle.putStringArrayList("desc", listData);
        bundle.putString("top_title", context.getString(R.string.card_transfer_result));
        // Destination details go into the bundle only when the card did not match a saved
        // "DesCard" entry. The entity is always set to "DesCard".
        if (toOwnAccount) {
            bundle.putString("accountNo", dstCardNo);
            bundle.putString("accountName", dstCardOwner);
            bundle.putString("accountEntity", "DesCard");
        }

        ResultFragment resultFragment = new ResultFragment();
        resultFragment.setArguments(bundle);

        // The result appears in the home frame only when checkLogin is true. Otherwise nothing is
        // shown.
        if ((preferences.getString("NationalCode") != null)
                ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin")
                : preferences.getBoolean("checkLogin")) {

            // The context must be an AppCompatActivity. A finishing activity is skipped, and a
            // commit after the state has been saved is allowed.
            if (!((AppCompatActivity) context).isFinishing()) {
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.frameLayout_activity_home_frame, resultFragment)
                        .commitAllowingStateLoss();
            }
        }

    }

    @Override
    protected void onError() {
        // Errors go to the inherited handleResponse.
        handleResponse();
    }
}
