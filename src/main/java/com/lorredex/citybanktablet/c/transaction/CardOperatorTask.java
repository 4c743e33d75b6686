/*
 * Turns a successful card top-up operator response into a top-up screen. The constructor
 * dispatches on the superclass's mode: "1" runs onSuccess and "0" runs onError. onSuccess flattens
 * operators and their amounts into one list and finds the stored request record through the
 * tracking code in the response code. It marks that record with status "1" and reads its card
 * number and before_login flag. It then opens CardTopupFragment when the user is logged in, or
 * BeforeLoginActivity otherwise.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.card.CardTopupFragment;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardOperatorTask extends AbstractResponseHandler {

    public CardOperatorTask(Context context, String responseCode) {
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

        String[] info = Arrays.copyOfRange(payloadParts, 0, payloadParts.length);

        // A one-part payload is treated as the service being unavailable; setCancelable(false)
        // keeps the back key and outside taps from dismissing the dialog.
        if (info.length == 1) {

            dialog = new SweetAlertDialog(context, 1);
            dialog.setTitleText(context.getString(R.string.error));
            dialog.setContentText(context.getString(R.string.msg_not_available_service));
            dialog.setConfirmText(context.getString(R.string.close));
            dialog.setCancelable(false);
            dialog.show();

        } else {

            ArrayList<String> operatorList = new ArrayList<>();

            for (int i = 0; i < info.length; i += 2) {

                operatorList.add(info[i]);
                // Keep the numbers of the entry in pairs, comma-separated
                List<String> amountList = Arrays.asList(info[i + 1].replaceAll("([^\\d]*)(\\d{1,})([^\\d]*)(\\d{1,})([^\\d]*)", "$2,$4,").split(","));
                // Each regex match consumes two digit runs with the text around them and leaves
                // "n1,n2,", and split drops the trailing empty string. So "10-20|30-40" becomes
                // "10,20,30,40," and operator "OpA" adds "OpA", "4", "10", "20", "30", "40", where
                // the count tells the reader how many amounts follow.
                operatorList.add(Integer.valueOf(amountList.size()).toString());
                operatorList.addAll(amountList);
            }

            // Characters 2 to 5 of the response code form the tracking code; its index in
            // TrackingIdList selects the JSON record at the same index, so the two stored lists
            // have to stay aligned.
            String trackingCode = code.substring(2, 6);

            ArrayList<String> trackingCodeList = new ArrayList<>();

            if (preferences.getString("NationalCode") != null &&
                    preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {

                trackingCodeList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
            } else if (preferences.getStringList("TrackingIdList") != null) {
                trackingCodeList = preferences.getStringList("TrackingIdList");
            }

            int pos = trackingCodeList.indexOf(trackingCode);

            String token = "";
            boolean cardBeforeLogin = false;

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

                cardBeforeLogin = jsonObject.getBoolean("before_login");
                token = jsonObject.getString("card_no");

                jsonObjectList.set(pos, String.valueOf(jsonObject));

                if (preferences.getString("NationalCode") != null) {
                    preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
                } else {
                    preferences.putStringList("JsonObjectList", jsonObjectList);
                }
            } catch (JSONException e) {
                // A JSON failure is only printed, so execution continues with an empty token and
                // before_login false.
                e.printStackTrace();
            }

            Bundle args = new Bundle();
            args.putStringArrayList("operator_info_list", operatorList);
            args.putString("my_account", token);
            args.putBoolean("before_login", cardBeforeLogin);

            CardTopupFragment fragment = new CardTopupFragment();
            fragment.setArguments(args);

            boolean checkLogin;

            if (preferences.getString("NationalCode") != null) {
                checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
            } else {
                checkLogin = preferences.getBoolean("checkLogin");
            }

            // A true checkLogin puts the fragment in the home frame with a back-stack entry.
            // Otherwise BeforeLoginActivity gets the operator list and card number as extras, but
            // not the before_login flag.
            if (checkLogin) {

                if (!(((android.support.v7.app.AppCompatActivity) context).isFinishing())) {

                    ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .replace(R.id.frameLayout_activity_home_frame, fragment)
                            .commitAllowingStateLoss();
                }
            } else {

                Intent intent = new Intent(context, BeforeLoginActivity.class);
                intent.putExtra("action", CommandCode.CARD_TOPUP.name());
                intent.putStringArrayListExtra("operator_info_list", operatorList);
                intent.putExtra("my_account", token);
                context.startActivity(intent);
            }

        }
    }

    @Override
    protected void onError() {

        handleResponse();
    }

}
