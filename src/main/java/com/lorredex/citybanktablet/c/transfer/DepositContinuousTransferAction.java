/*
 * Handles the response to a continuous deposit transfer. On success it finds the stored transfer
 * record for this response and marks it with status "1". It fills that record with the amount,
 * source, destination and reference number from the payload, saves it back, and shows a result
 * screen built from both the payload and the stored record. All shared state lives in preferences:
 * a tracking id list and a JSON record list read at the same index, account lists that decide
 * whether to offer saving the destination, and a login flag that gates showing the fragment.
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
 * Transfer continuous execution
 */
public class DepositContinuousTransferAction extends AbstractResponseHandler {


    /**
     * The handler does its work inside the constructor: the super call supplies mode, code,
     * payloadParts and preferences, and the switch then runs onSuccess or onError at once.
     */
    public DepositContinuousTransferAction(Context context, String code) {
        super(context, code);

        // Only "1" and "0" are handled; any other mode leaves the response unprocessed.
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

        // Takes the four characters at indexes 2 to 5 as the tracking id, so a code "xy1234zz"
        // gives "1234"; the code must be at least six characters long.
        String id = code.substring(2, 6);

        ArrayList<String> trackingIdList = new ArrayList<>();
        // Keys carry the national code as a prefix when one is stored; the prefixed list is
        // preferred and the unprefixed list is the fallback.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIdList = preferences.getStringList("TrackingIdList");
        }
        // The position of the id in the tracking list is used as the index into the JSON record
        // list, so the code relies on the two lists staying aligned entry for entry.
        int i = trackingIdList.indexOf(id);

        // These start empty so the result screen still has strings to show if the JSON block below
        // stops early.
        String startDate = "";
        String dstDepositOwner = "";
        String termLength = "";
        String termType = "";
        String transactionCount = "";
        String sourceDeposit = "";
        String destinationDeposit = "";
        String amount = "";
        String referenceNo = "";

        try {
            ArrayList<String> jsonobjectlist = new ArrayList<>();

            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonobjectlist = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                jsonobjectlist = preferences.getStringList("JsonObjectList");
            }

            // The record was stored earlier as JSON text and must already hold startDate,
            // dst_deposit_owner, termLength, transactionCount and termType, which are read back
            // below.
            JSONObject jsonTr = new JSONObject(jsonobjectlist.get(i));
            jsonTr.put("status", "1");

            // Payload layout used here: index 0 amount, 1 source deposit, 2 destination deposit, 4
            // reference number; index 3 is not read.
            amount = payloadParts[0];
            jsonTr.put("amount", amount);

            sourceDeposit = payloadParts[1];
            jsonTr.put("deposit_no", sourceDeposit);

            destinationDeposit = payloadParts[2];
            jsonTr.put("dst_deposit_no", destinationDeposit);

            startDate = jsonTr.getString("startDate");

            referenceNo = payloadParts[4];
            jsonTr.put("reference_no", referenceNo);

            dstDepositOwner = jsonTr.getString("dst_deposit_owner");

            termLength = jsonTr.getString("termLength");

            transactionCount = jsonTr.getString("transactionCount");

            termType = jsonTr.getString("termType");

            // The record is written back as text at the same index, replacing the old entry.
            jsonobjectlist.set(i, String.valueOf(jsonTr));

            // This write always goes to the prefixed key when a national code exists, even if the
            // list was read from the unprefixed fallback.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonobjectlist);
            } else {
                preferences.putStringList("JsonObjectList", jsonobjectlist);
            }

        } catch (JSONException e) {
            // On a JSONException the save is skipped, and every field not yet read keeps its empty
            // default.
            e.printStackTrace();
        }

        // Titles and details are parallel lists: each title index labels the detail at the same
        // index, so both must keep the same order and length.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.title_deposit_no));
        title.add(context.getString(R.string.title_dst_deposit_no));
        title.add(context.getString(R.string.title_dst_deposit_owner));
        title.add(context.getString(R.string.title_amount));
        title.add(context.getString(R.string.title_ctn_from_date));
        title.add(context.getString(R.string.title_repeat));
        title.add(context.getString(R.string.title_count));
        title.add(context.getString(R.string.title_reference_no));

        ArrayList<String> details = new ArrayList<>();
        details.add(sourceDeposit);
        details.add(destinationDeposit);
        details.add(dstDepositOwner);
        details.add(StringUtil.truncateAtDecimal(amount));
        details.add(startDate);
        String termTypeDes = "";
        // Maps the term type letter to a unit label; any letter other than D, W or M leaves the
        // label empty.
        switch (termType) {
            case "D":
                termTypeDes = context.getString(R.string.title_day);
                break;
            case "W":
                termTypeDes = context.getString(R.string.title_weak);
                break;
            case "M":
                termTypeDes = context.getString(R.string.title_month);
                break;
        }
        // A termLength of "3" with type "M" gives "3" followed by a space and the month label.
        details.add(termLength + " " + termTypeDes);
        details.add(transactionCount);
        details.add(referenceNo);

        ArrayList<String> depositNoList;
        ArrayList<String> accountEntityList;

        // AccountNoList and AccountEntityList are parallel: entry j of one describes the same
        // saved account as entry j of the other.
        if (preferences.getString("NationalCode") != null) {
            depositNoList = preferences.getStringList(preferences.getString("NationalCode") + "AccountNoList");
            accountEntityList = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
        } else {
            depositNoList = preferences.getStringList("AccountNoList");
            accountEntityList = preferences.getStringList("AccountEntityList");
        }

        // The offer to save the destination stays on unless some saved entry has the same number
        // and the entity "DesDeposit"; the loop does not stop early, but the result is the same.
        boolean showAddDeposit = true;
        for (int j = 0; j < depositNoList.size(); j++){
            if (depositNoList.get(j).equals(destinationDeposit) && accountEntityList.get(j).equals("DesDeposit")){
                showAddDeposit = false;
            }
        }

        Bundle args = new Bundle();
        args.putStringArrayList("title", title);
        args.putStringArrayList("desc", details);
        args.putString("top_title", context.getString(R.string.deposit_transfer_continuously_result));
        ArrayList<String> destinationDepositList = new ArrayList<>();
        destinationDepositList.add(destinationDeposit);
        ArrayList<String> dstDepositOwnerList = new ArrayList<>();
        dstDepositOwnerList.add(dstDepositOwner);
        // Here the account number and name go into the bundle as one-element string lists, not as
        // plain strings.
        if (showAddDeposit){
            args.putStringArrayList("accountNo", destinationDepositList);
            args.putStringArrayList("accountName", dstDepositOwnerList);
            args.putString("accountEntity", "DesDeposit");
        }

        ResultFragment resultFragment1 = new ResultFragment();
        resultFragment1.setArguments(args);
        boolean ListCheckIsLogin2;
        // The login flag follows the same prefixed-or-unprefixed key rule as the lists above.
        if (preferences.getString("NationalCode") != null) {
            ListCheckIsLogin2 = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
        } else {
            ListCheckIsLogin2 = preferences.getBoolean("checkLogin");
        }

        // The context must be an AppCompatActivity, or this cast throws. The fragment replaces the
        // home frame only when logged in and the activity is not finishing; it is added to the
        // back stack, and commitAllowingStateLoss lets the commit go through even after the state
        // has been saved.
        if (ListCheckIsLogin2 && !((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, resultFragment1).commitAllowingStateLoss();
        }
    }

    /**
     * A mode "0" response is passed to the inherited handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
