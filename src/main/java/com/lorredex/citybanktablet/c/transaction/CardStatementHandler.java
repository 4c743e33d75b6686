/*
 * Turns a card-statement response into date, direction, amount and type lists for a
 * StatementResultFragment. The constructor picks onSuccess or onError by the inherited mode.
 * onSuccess reads the payload as records of three fields, marks the matching stored request record
 * with status "1" through the tracking-id index, and then shows the fragment in the home frame if
 * checkLogin is set.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.StatementResultFragment;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CardStatementHandler extends AbstractResponseHandler {
    public CardStatementHandler(Context context, String payParam) {
        super(context, payParam);
        // Only modes "1" and "0" do anything.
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
        String[] parts = payloadParts;
        parts = Arrays.copyOfRange(parts, 0, parts.length);

        int size = parts.length;
        int itemSize = 3;
        // A trailing partial record is dropped. Seven fields give counter = 2, and the last field
        // is ignored.
        int counter = size / itemSize;
        String[] item;

        ArrayList<String> dateList = new ArrayList<>();
        ArrayList<String> descList = new ArrayList<>();
        ArrayList<String> amountList = new ArrayList<>();
        ArrayList<String> transactionTypeList = new ArrayList<>();
        for (int i = 0; i < counter; i++) {
            item = Arrays.copyOfRange(parts, i * itemSize, i * itemSize + itemSize);
            // The direction comes from the raw first field. A leading "-" gives "outbound", and
            // anything else, including "+" or no sign, gives "inbound".
            descList.add((item[0].startsWith("-")) ? "outbound" : "inbound");
            String amount = StringUtil.truncateAtDecimal(item[0]);
            // After truncation, a leading sign is removed, so the amount list holds unsigned
            // values and the sign survives only as the direction label. For example, "-250" is
            // stored as "outbound" with the amount "250".
            if (amount.startsWith("+") || amount.startsWith("-")){
                amount = amount.substring(1);
            }
            amountList.add(StringUtil.truncateAtDecimal(amount));
            // Field 1 is the date and field 2 is the transaction type. All four lists grow
            // together once per record.
            dateList.add(item[1]);
            transactionTypeList.add(item[2]);

        }

        // The four characters at positions 2 to 5 of the code form the tracking id to look up.
        String string = code.substring(2, 6);
        ArrayList<String> trackingIds = new ArrayList<>();
        if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList")) != null) {
            trackingIds = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIds = preferences.getStringList("TrackingIdList");
        }
        // A missing id gives -1, and the get(index) below then throws IndexOutOfBoundsException
        // outside the JSONException catch.
        int index = trackingIds.indexOf(string);
        try {
            ArrayList<String> jObjects = new ArrayList<>();
            if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList")) != null) {
                jObjects = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                jObjects = preferences.getStringList("JsonObjectList");
            }
            JSONObject jobj = new JSONObject(jObjects.get(index));
            // Only the status is added to the stored record. The statement rows are not persisted.
            jobj.put("status", "1");

            jObjects.set(index, String.valueOf(jobj));

            // When a national code is stored, the list is saved under the per-user key.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jObjects);
            } else {
                preferences.putStringList("JsonObjectList", jObjects);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Bundle bundle = new Bundle();
        bundle.putStringArrayList("date_list", dateList);
        bundle.putStringArrayList("description_list", descList);
        bundle.putStringArrayList("amount_list", amountList);
        bundle.putStringArrayList("transaction_type_list", transactionTypeList);
        // The command name tells the shared StatementResultFragment which statement kind it is
        // showing.
        bundle.putString("command", CommandCode.CARD_STATEMENT.name());
        StatementResultFragment statementResultFragment = new StatementResultFragment();
        statementResultFragment.setArguments(bundle);

        // If checkLogin is false, nothing is shown.
        if ((preferences.getString("NationalCode") != null)
                ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin")
                : preferences.getBoolean("checkLogin")) {

            // The context must be an AppCompatActivity. A finishing activity is skipped.
            if (!((AppCompatActivity) context).isFinishing()) {
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.frameLayout_activity_home_frame, statementResultFragment)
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
