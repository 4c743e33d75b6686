/*
 * Handles a deposit transaction history response. The flat payload is split into rows of five
 * fields: date, signed amount, transaction type, balance and description. The sign of the amount
 * becomes an "outbound" or "inbound" label, and the amount and balance are stored without their
 * signs. The stored request record for this response is marked with status "1", and the lists go
 * to a StatementResultFragment tagged with the DEPOSIT_TRANSACTION_HISTORY command. That fragment
 * is shown only when the login flag allows it.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.StatementResultFragment;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deposit transaction history
 */
public class DepositTransactionHistoryAction extends AbstractResponseHandler {


    /**
     * The constructor runs the handler right away: mode "1" calls onSuccess, "0" calls onError,
     * and anything else is ignored.
     */
    public DepositTransactionHistoryAction(Context context, String code) {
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

        String[] partOfPayload = Arrays.copyOfRange(payloadParts, 0, payloadParts.length);

        // Five fields make one transaction, so a 12-field payload gives 2 rows and its last 2
        // fields are dropped.
        int size = partOfPayload.length / 5;

        ArrayList<String> DateList = new ArrayList<>();
        ArrayList<String> DescriptionList = new ArrayList<>();
        ArrayList<String> AmountList = new ArrayList<>();
        ArrayList<String> TransactionTypeList = new ArrayList<>();
        ArrayList<String> BalanceList = new ArrayList<>();
        ArrayList<String> DescList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            // Row i reads indexes 5i to 5i+4; row 2 uses 10 through 14.
            String[] arr = Arrays.copyOfRange(partOfPayload, i * 5, (i * 5) + 5);
            DateList.add(arr[0]);
            // Direction comes only from a leading minus on the raw amount: "-250" is outbound,
            // while "250" or "+250" is inbound.
            String tmp = arr[1].startsWith("-") ? "outbound" : "inbound";
            DescriptionList.add(tmp);
            String Amount = StringUtil.truncateAtDecimal(arr[1]);
            // After truncateAtDecimal, one leading sign character is removed, so the amount list
            // holds unsigned values and direction lives only in DescriptionList.
            if (Amount.startsWith("+") || Amount.startsWith("-")){
                Amount = Amount.substring(1);
            }
            AmountList.add(StringUtil.truncateAtDecimal(Amount));
            TransactionTypeList.add(arr[2]);
            // The balance has its sign stripped the same way, so a negative balance is shown
            // without its minus.
            String Balance = StringUtil.truncateAtDecimal(arr[3]);
            if (Balance.startsWith("+") || Balance.startsWith("-")){
                Balance = Balance.substring(1);
            }
            BalanceList.add(StringUtil.truncateAtDecimal(Balance));
            DescList.add(arr[4]);
        }

        // The four characters at indexes 2 to 5 of code are this response's tracking id.
        String id = code.substring(2, 6);

        ArrayList<String> trackingIdList = new ArrayList<>();
        // The prefixed key is used when a national code is stored and its list exists; otherwise
        // the unprefixed list is used.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIdList = preferences.getStringList("TrackingIdList");
        }
        // The record list is read at this same index, relying on the two lists being aligned.
        int i = trackingIdList.indexOf(id);

        try {
            ArrayList<String> jsonobjectlist = new ArrayList<>();

            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonobjectlist = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                jsonobjectlist = preferences.getStringList("JsonObjectList");
            }

            JSONObject jsonTr = new JSONObject(jsonobjectlist.get(i));
            jsonTr.put("status", "1");
            // Only the status changes; the rest of the record is saved back as it was.
            jsonobjectlist.set(i, String.valueOf(jsonTr));
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonobjectlist);
            } else {
                preferences.putStringList("JsonObjectList", jsonobjectlist);
            }

        } catch (JSONException e) {
            // A JSON failure skips the status update, but the statement is still shown.
            e.printStackTrace();
        }

        // The six lists are parallel: index k in each describes transaction k.
        Bundle args = new Bundle();
        args.putStringArrayList("date_list", DateList);
        args.putStringArrayList("description_list", DescriptionList);
        args.putStringArrayList("amount_list", AmountList);
        args.putStringArrayList("transaction_type_list", TransactionTypeList);
        args.putStringArrayList("balance_list", BalanceList);
        args.putStringArrayList("desc_list", DescList);
        // The command name lets the fragment know which statement layout these lists belong to.
        args.putString("command", CommandCode.DEPOSIT_TRANSACTION_HISTORY.name());

        StatementResultFragment statementResultFragment1 = new StatementResultFragment();
        statementResultFragment1.setArguments(args);
        boolean ListCheckIsLogin2;
        // The login flag is read with the same national-code key prefix.
        if (preferences.getString("NationalCode") != null) {
            ListCheckIsLogin2 = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
        } else {
            ListCheckIsLogin2 = preferences.getBoolean("checkLogin");
        }

        // The context must be an AppCompatActivity. The statement fragment replaces the home
        // frame, with a back stack entry, only when logged in and the activity is not finishing.
        if (ListCheckIsLogin2 && !((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, statementResultFragment1).commitAllowingStateLoss();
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
