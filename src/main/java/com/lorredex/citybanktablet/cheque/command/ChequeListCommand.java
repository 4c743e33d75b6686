/*
 * Turns a successful cheque-list reply into four parallel lists, marks the saved request for this
 * tracking id as done, and opens ChequeBookFragment with both. The constructor calls onSuccess or
 * onError at once, so the work happens while the handler is being built. It uses mode,
 * payloadParts, code and preferences, which the superclass constructor must already have set.
 * onSuccess takes the tracking id from code and finds its index in the stored tracking-id list. It
 * then rewrites the JSON string at that same index of the stored request list. Both lists and the
 * login flag use keys prefixed with the saved national code when one exists.
 */
package com.lorredex.citybanktablet.cheque.command;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.cheque.ChequeBookFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the cheque list response. Only mode "1" (SM) or "0" (EM) runs a handler; any other reply
 * does nothing.
 */
public class ChequeListCommand extends AbstractResponseHandler {
    public ChequeListCommand(Context context, String response) {
        super(context, response);
        // mode must be non-null here, because a switch on a null String throws
        // NullPointerException.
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
        String[] reOrganizedValues = Arrays.copyOfRange(payloadParts, 0, payloadParts.length);
        // Integer division drops a trailing partial group. For example, 10 fields give 2 rows
        // (indices 0 to 7) and fields 8 and 9 are ignored. Fewer than 4 fields give empty lists.
        int dataInChannelAreaCount = reOrganizedValues.length / 4;
        ArrayList<String> chequeNoList = new ArrayList<>();
        ArrayList<String> unUsedChequeNoList = new ArrayList<>();
        ArrayList<String> usedChequeNoList = new ArrayList<>();
        ArrayList<String> returnedChequeNoList = new ArrayList<>();
        String[] DataInChannelArea;
        for (int i = 0; i < dataInChannelAreaCount; i++) {
            // Row i spans indices 4i to 4i+3, so row 1 is fields 4 to 7. Its fields go in order to
            // the cheque, unused, used and returned lists, which therefore always stay the same
            // length.
            DataInChannelArea = Arrays.copyOfRange(reOrganizedValues, i * 4, i * 4 + 4);
            chequeNoList.add(DataInChannelArea[0]);
            unUsedChequeNoList.add(DataInChannelArea[1]);
            usedChequeNoList.add(DataInChannelArea[2]);
            returnedChequeNoList.add(DataInChannelArea[3]);
        }
        boolean submitCheque = false;
        String referenceNumber = "";
        // The tracking id is the four characters at indices 2 to 5 of code. A code shorter than
        // six characters makes substring throw.
        String trackingId = code.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // The list under the national-code prefix is used first. The unprefixed list is the
        // fallback, and the empty list stays if neither is stored.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
            tracking_id_list = (ArrayList<String>) preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            tracking_id_list = (ArrayList<String>) preferences.getStringList("TrackingIdList");

        // The stored request list must hold this id's JSON at the same index. indexOf gives -1
        // when the id is not stored.
        int position = tracking_id_list.indexOf(trackingId);
        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
                jsonObjectList = (ArrayList<String>) preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            else if (preferences.getStringList("JsonObjectList") != null)
                jsonObjectList = (ArrayList<String>) preferences.getStringList("JsonObjectList");
            // mark the stored request of this tracking id as done
            JSONObject objList = new JSONObject(jsonObjectList.get(position));
            objList.put("status", "1");
            // submitCheque and deposit_no come from the saved request, not from the reply. If
            // either key is absent, JSONException leaves false and the empty string in place.
            submitCheque = objList.getBoolean("submitCheque");
            referenceNumber = objList.getString("deposit_no");

            // The list is written back under the prefixed key whenever a national code exists,
            // even if it was read from the unprefixed fallback.
            jsonObjectList.set(position, String.valueOf(objList));
            if (preferences.getString("NationalCode") != null)
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
            else
                preferences.putStringList("JsonObjectList", jsonObjectList);
        } catch (JSONException e) {
            // On JSONException the status change is not saved, but the fragment is still built
            // with whatever values were read before the failure.
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("deposit_no", referenceNumber);
        bundle.putBoolean("submitCheque", submitCheque);
        bundle.putStringArrayList("cheque_list", chequeNoList);
        bundle.putStringArrayList("unused_cheque_list", unUsedChequeNoList);
        bundle.putStringArrayList("used_cheque_list", usedChequeNoList);
        bundle.putStringArrayList("returned_cheque_list", returnedChequeNoList);

        ChequeBookFragment fragment = new ChequeBookFragment();
        fragment.setArguments(bundle);
        // The login flag follows the same prefix rule as the lists, but with no fallback to the
        // unprefixed key.
        boolean isLogin = (preferences.getString("NationalCode") != null) ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin") : preferences.getBoolean("checkLogin");
        // The fragment is shown only when logged in and the activity is not finishing, and context
        // must be an AppCompatActivity for the cast. commitAllowingStateLoss lets the replace run
        // even after state is saved. addToBackStack lets Back return to the previous screen.
        if (isLogin)
            if (!((AppCompatActivity) context).isFinishing())
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onError() {
        // Error replies go to the inherited handleResponse and leave the stored request list
        // unchanged.
        handleResponse();
    }
}
