/*
 * Turns a successful deposited-cheques reply into nine parallel column lists with matching
 * localized headers. It marks the saved request for this tracking id as done, then opens
 * ChequeResultFragment with the lists. Unlike the status report, it reads no flag or deposit
 * number from the saved request, and only updates its status. The tracking-id list, the request
 * list and the login flag all use keys prefixed with the saved national code when one exists. The
 * tracking-id list and the request list share indices, so a tracking id's position selects its
 * JSON entry.
 */
package com.lorredex.citybanktablet.cheque.command;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ChequeResultFragment;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositedChequesCommand extends AbstractResponseHandler {
    public DepositedChequesCommand(Context context, String response) {
        super(context, response);
        // Only mode "1" or "0" is acted on. Other values run no handler.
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
        // Each cheque uses nine fields. For example, 20 fields give 2 rows and fields 18 and 19
        // are dropped, and fewer than 9 fields give empty lists.
        int dataInChannelAreaCount = reOrganizedValues.length / 9;
        ArrayList<String> passDateList = new ArrayList<>();
        ArrayList<String> registerDateList = new ArrayList<>();
        ArrayList<String> dueDateList = new ArrayList<>();
        ArrayList<String> chequeNoList = new ArrayList<>();
        ArrayList<String> chequeAmountList = new ArrayList<>();
        ArrayList<String> depositNumberList = new ArrayList<>();
        ArrayList<String> statusList = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        ArrayList<String> bankNameList = new ArrayList<>();
        String[] DataInChannelArea;
        for (int i = 0; i < dataInChannelAreaCount; i++) {
            // Row i spans indices 9i to 9i+8. Its fields go in order to the pass date, register
            // date, due date, cheque number, amount, deposit number, status, type and bank name
            // lists.
            DataInChannelArea = Arrays.copyOfRange(reOrganizedValues, i * 9, i * 9 + 9);
            passDateList.add(DataInChannelArea[0]);
            registerDateList.add(DataInChannelArea[1]);
            dueDateList.add(DataInChannelArea[2]);
            chequeNoList.add(DataInChannelArea[3]);
            chequeAmountList.add(DataInChannelArea[4]);
            depositNumberList.add(DataInChannelArea[5]);
            statusList.add(DataInChannelArea[6]);
            typeList.add(DataInChannelArea[7]);
            bankNameList.add(DataInChannelArea[8]);
        }
        // The tracking id is the characters at indices 2 to 5 of code, so code must be at least
        // six characters long.
        String trackingId = code.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();
        // The per-user list wins; the unprefixed list is the fallback, and the empty list is kept
        // if neither is stored.
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
            tracking_id_list = (ArrayList<String>) preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            tracking_id_list = (ArrayList<String>) preferences.getStringList("TrackingIdList");

        // This is -1 when the id is not stored. The request list is read at the same index.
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

            // The list is written back under the prefixed key whenever a national code exists,
            // even if it came from the unprefixed fallback.
            jsonObjectList.set(position, String.valueOf(objList));
            if (preferences.getString("NationalCode") != null)
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
            else
                preferences.putStringList("JsonObjectList", jsonObjectList);
        } catch (JSONException e) {
            // On JSONException the status change is not saved, and the result screen still opens.
            e.printStackTrace();
        }
        // Headers follow the same order as the nine column lists, so entry k labels the list built
        // from field k.
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add(context.getString(R.string.title_pass_date));
        titleList.add(context.getString(R.string.title_register_date));
        titleList.add(context.getString(R.string.title_due_date));
        titleList.add(context.getString(R.string.title_cheque_no));
        titleList.add(context.getString(R.string.title_amount));
        titleList.add(context.getString(R.string.title_deposit_no));
        titleList.add(context.getString(R.string.title_deposit_status));
        titleList.add(context.getString(R.string.title_cheque_type));
        titleList.add(context.getString(R.string.title_bank_name));

        Bundle bundle = new Bundle();
        bundle.putString("top_title", context.getString(R.string.deposited_cheque));
        bundle.putStringArrayList("title", titleList);
        // This command name differs from the status report's, and so do the list keys: amounts go
        // under amount_list here rather than cheque_amount_list.
        bundle.putString("command", CommandCode.DEPOSITED_CHEQUES.name());
        bundle.putStringArrayList("pass_date_list", passDateList);
        bundle.putStringArrayList("register_date_list", registerDateList);
        bundle.putStringArrayList("due_date_list", dueDateList);
        bundle.putStringArrayList("cheque_no_list", chequeNoList);
        bundle.putStringArrayList("amount_list", chequeAmountList);
        bundle.putStringArrayList("deposit_no_list", depositNumberList);
        bundle.putStringArrayList("status_list", statusList);
        bundle.putStringArrayList("cheque_type_list", typeList);
        bundle.putStringArrayList("bank_name_list", bankNameList);

        ChequeResultFragment fragment = new ChequeResultFragment();
        fragment.setArguments(bundle);
        // The login flag uses the prefixed key when a national code exists, with no fallback to
        // the unprefixed key.
        boolean isLogin = (preferences.getString("NationalCode") != null) ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin") : preferences.getBoolean("checkLogin");
        // The screen opens only if logged in and the activity is not finishing. The commit allows
        // state loss and adds a back-stack entry.
        if (isLogin)
            if (!((AppCompatActivity) context).isFinishing())
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void onError() {
        // Error replies go to the inherited handleResponse without marking the saved request.
        handleResponse();
    }
}
