/*
 * Turns a successful cheque status report into six parallel column lists with matching localized
 * headers, marks the saved request for this tracking id as done, and opens one of two screens. The
 * saved request decides which screen opens: its submitCheque flag selects SubmitChequeFragment,
 * and otherwise ChequeResultFragment is used. Both fragments get the same bundle. As in the other
 * cheque handlers, the tracking id from code is looked up in a stored tracking-id list whose
 * indices match the stored JSON request list. Keys carry the saved national code as a prefix when
 * one exists.
 */
package com.lorredex.citybanktablet.cheque.command;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ChequeResultFragment;
import com.lorredex.citybanktablet.fragment.cheque.SubmitChequeFragment;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeStatusReportCommand extends AbstractResponseHandler {
    public ChequeStatusReportCommand(Context context, String response) {
        super(context, response);
        // Modes other than "1" and "0" run neither handler.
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
        // Each cheque uses six fields. For example, 14 fields give 2 rows and the last 2 fields
        // are dropped, and fewer than 6 fields give empty lists.
        int dataInChannelAreaCount = reOrganizedValues.length / 6;
        ArrayList<String> chequeNoList = new ArrayList<>();
        ArrayList<String> chequeStatusList = new ArrayList<>();
        ArrayList<String> chequeAmountList = new ArrayList<>();
        ArrayList<String> chequeDescList = new ArrayList<>();
        ArrayList<String> chequeDateList = new ArrayList<>();
        ArrayList<String> statusChangeDateList = new ArrayList<>();
        String[] DataInChannelArea;
        for (int i = 0; i < dataInChannelAreaCount; i++) {
            // Row i spans indices 6i to 6i+5. Its fields go in order to the number, status,
            // amount, description, date and status-change-date lists.
            DataInChannelArea = Arrays.copyOfRange(reOrganizedValues, i * 6, i * 6 + 6);
            chequeNoList.add(DataInChannelArea[0]);
            chequeStatusList.add(DataInChannelArea[1]);
            chequeAmountList.add(DataInChannelArea[2]);
            chequeDescList.add(DataInChannelArea[3]);
            chequeDateList.add(DataInChannelArea[4]);
            statusChangeDateList.add(DataInChannelArea[5]);
        }
        boolean submitCheque = false;
        String referenceNumber = "";
        // These are the characters at indices 2 to 5 of code, so code needs at least six
        // characters.
        String trackingId = code.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
            tracking_id_list = (ArrayList<String>) preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            tracking_id_list = (ArrayList<String>) preferences.getStringList("TrackingIdList");

        // This is -1 when the id is not stored. The JSON request list is read at this same index.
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
            // This flag picks the fragment below. If the key is absent, JSONException leaves it
            // false, so the result screen is used.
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
            // On JSONException the status change is not saved, and navigation still goes ahead
            // with the defaults.
            e.printStackTrace();
        }
        // Headers are added in the same order as the six column lists, so entry k labels the
        // column built from field k.
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add(context.getString(R.string.title_cheque_no));
        titleList.add(context.getString(R.string.title_deposit_status));
        titleList.add(context.getString(R.string.title_amount));
        titleList.add(context.getString(R.string.title_desc));
        titleList.add(context.getString(R.string.title_last_date));
        titleList.add(context.getString(R.string.title_submit_date));

        Bundle bundle = new Bundle();
        bundle.putString("top_title", context.getString(R.string.cheque_status_report));
        bundle.putString("deposit_no", referenceNumber);
        bundle.putStringArrayList("title", titleList);
        // This stores the enum constant's name string. DepositedChequesCommand puts its own code
        // under the same key.
        bundle.putString("command", CommandCode.CHEQUE_STATUS_REPORT.name());
        bundle.putStringArrayList("cheque_no_list", chequeNoList);
        bundle.putStringArrayList("cheque_status_list", chequeStatusList);
        bundle.putStringArrayList("cheque_amount_list", chequeAmountList);
        bundle.putStringArrayList("cheque_desc_list", chequeDescList);
        bundle.putStringArrayList("cheque_date_list", chequeDateList);
        bundle.putStringArrayList("status_change_date_list", statusChangeDateList);

        ChequeResultFragment resultFragment = new ChequeResultFragment();
        resultFragment.setArguments(bundle);
        // Both fragments share one Bundle instance, and at most one of them is committed.
        SubmitChequeFragment submitChequeFragment = new SubmitChequeFragment();
        submitChequeFragment.setArguments(bundle);
        boolean isLogin = (preferences.getString("NationalCode") != null) ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin") : preferences.getBoolean("checkLogin");
        // When not logged in, no screen opens, but the stored status change above has already been
        // made.
        if (isLogin) {
            if (submitCheque) {
                // Each branch checks that the activity is not finishing and commits with state
                // loss allowed, pushing onto the back stack.
                if (!((AppCompatActivity) context).isFinishing())
                    ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, submitChequeFragment).commitAllowingStateLoss();
            } else {
                if (!((AppCompatActivity) context).isFinishing())
                    ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, resultFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onError() {
        // Error replies go to the inherited handleResponse, and the saved request is not marked.
        handleResponse();
    }
}
