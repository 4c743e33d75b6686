/*
 * Handles the response that lists deposit kinds. The flat payload is split into groups of four
 * fields: kind, name, finance rate and currency. The stored request record matching this response
 * is marked with status "1" and saved back. The four lists are then passed to a
 * ChequeResultFragment, tagged with the DEPOSIT_KIND_LIST command name, and the fragment is shown
 * only when the login flag allows it.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ChequeResultFragment;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deposit kind list result
 */
public class DepositKindListAction extends AbstractResponseHandler {

    /**
     * The work runs inside the constructor: after the super call, mode selects onSuccess for "1"
     * or onError for "0", and any other value does nothing.
     */
    public DepositKindListAction(Context context, String code) {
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
        // Copies the whole payload array, from index 0 to its full length.
        String[] partOfPayload = Arrays.copyOfRange(payloadParts, 0, payloadParts.length);

        // Each deposit kind takes four payload fields, so a 10-field payload yields 2 rows and its
        // last 2 fields are ignored.
        int size = partOfPayload.length / 4;

        ArrayList<String> depositKindList = new ArrayList<>();
        ArrayList<String> depositNameList = new ArrayList<>();
        ArrayList<String> depositFinanceList = new ArrayList<>();
        ArrayList<String> depositCurrencyList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            // Row i covers fields 4i to 4i+3; row 1, for example, reads indexes 4, 5, 6 and 7.
            String[] arr = Arrays.copyOfRange(partOfPayload, i * 4, (i * 4) + 4);
            depositKindList.add(arr[0]);
            depositNameList.add(arr[1]);
            // Only the finance rate is passed through truncateAtDecimal; the other three fields
            // are kept as received.
            depositFinanceList.add(StringUtil.truncateAtDecimal(arr[2]));
            depositCurrencyList.add(arr[3]);
        }

        // The tracking id is the four characters at indexes 2 to 5 of code.
        String id = code.substring(2, 6);

        ArrayList<String> trackingIdList = new ArrayList<>();
        // The national code prefix picks the user's own list; the unprefixed key is the fallback
        // when no prefixed list exists.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIdList = preferences.getStringList("TrackingIdList");
        }
        // This index is reused for the JSON record list, which assumes both lists are aligned.
        int i = trackingIdList.indexOf(id);

        try {
            ArrayList<String> jsonobjectlist = new ArrayList<>();

            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonobjectlist = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                jsonobjectlist = preferences.getStringList("JsonObjectList");
            }

            // Only the status field changes; the record is otherwise stored back unchanged.
            JSONObject jsonTr = new JSONObject(jsonobjectlist.get(i));
            jsonTr.put("status", "1");
            jsonobjectlist.set(i, String.valueOf(jsonTr));
            // When a national code exists, the updated list is written under the prefixed key,
            // whichever key it was read from.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonobjectlist);
            } else {
                preferences.putStringList("JsonObjectList", jsonobjectlist);
            }

        } catch (JSONException e) {
            // If the stored text is not valid JSON, the status update is skipped but the result
            // screen is still built.
            e.printStackTrace();
        }

        // These four titles label the four lists in the same order: kind, name, finance rate,
        // currency.
        ArrayList<String> title = new ArrayList<>();
        title.add(context.getString(R.string.deposit_kind));
        title.add(context.getString(R.string.deposit_name));
        title.add(context.getString(R.string.finance_rate));
        title.add(context.getString(R.string.currency));

        Bundle args = new Bundle();
        args.putString("top_title", context.getString(R.string.deposit_kind_list));
        args.putStringArrayList("title", title);
        // The command name tells the shared fragment which list layout to use with these keys.
        args.putString("command", CommandCode.DEPOSIT_KIND_LIST.name());
        args.putStringArrayList("depositKindList", depositKindList);
        args.putStringArrayList("depositNameList", depositNameList);
        args.putStringArrayList("depositFinanceList", depositFinanceList);
        args.putStringArrayList("depositCurrencyList", depositCurrencyList);

        ChequeResultFragment chequeResultFragment = new ChequeResultFragment();
        chequeResultFragment.setArguments(args);
        boolean ListCheckIsLogin2;
        // The login flag is read with the same national-code key prefix as the lists.
        if (preferences.getString("NationalCode") != null) {
            ListCheckIsLogin2 = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
        } else {
            ListCheckIsLogin2 = preferences.getBoolean("checkLogin");
        }

        // Requires the context to be an AppCompatActivity. The fragment is shown only when logged
        // in and the activity is not finishing, and it replaces the home frame with a back stack
        // entry.
        if (ListCheckIsLogin2 && !((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, chequeResultFragment).commitAllowingStateLoss();
        }
    }

    /**
     * A mode "0" response is delegated to the inherited handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
