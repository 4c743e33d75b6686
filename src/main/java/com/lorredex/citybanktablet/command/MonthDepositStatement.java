/*
 * Handles the response to a monthly deposit statement request, stores the parsed figures in
 * PreferenceStore and may show them in a new HomeFragment. The constructor branches on the
 * inherited mode: "1" runs onSuccess, "0" runs onError, and any other value does nothing. Both
 * paths find the request's position in the stored tracking-id list and read deposit, year and
 * month from the JSON record kept at that position in JsonObjectList. Both then write the same set
 * of MSD-prefixed keys, holding either the new figures or empty values. onSuccess also writes the
 * record back with status "1", while onError ends by calling the inherited handleResponse.
 */
package com.lorredex.citybanktablet.command;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.HomeFragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited code, mode, payloadParts and preferences being set by the superclass
 * constructor before the switch below runs.
 */
public class MonthDepositStatement extends AbstractResponseHandler {

    /**
     * All work happens during construction, so creating the object is what processes the response.
     */
    public MonthDepositStatement(Context context, String payload) {
        super(context, payload);
        switch (mode) {
            case "0":
                this.onError();
                break;
            case "1":
                this.onSuccess();
                break;
        }
    }

    /**
     * Returns true when the text parses as a JSON object or as a JSON array, and false when both
     * fail; for example "{}" and "[]" pass while "abc" fails.
     */
    private static boolean isJsonText(String test) {
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onSuccess() {
        // Five lists are filled in parallel with one entry per day of the balance array. They stay
        // empty when the payload is missing or not JSON.
        ArrayList<String> creditTotalAmountList = new ArrayList<>();
        ArrayList<String> depositTotalAmountList = new ArrayList<>();
        ArrayList<String> balanceList = new ArrayList<>();
        ArrayList<String> creditList = new ArrayList<>();
        ArrayList<String> depositList = new ArrayList<>();
        // Empty strings are the values stored and passed on whenever a field cannot be read.
        String totalCreditAmount = "";
        String totalDepositAmount = "";
        String todayBalance = "";
        String dayOfWeek = "";
        String deposit = "";
        String daysCount = "";
        String year = "";
        String month = "";
        int pos;
        // Takes the same four-character tracking id that CommandDispatcher used to pick this
        // handler.
        String code = this.code.substring(2,6);

        ArrayList<String> trackingIdList= new ArrayList<>();
        // Uses the same prefix-then-fallback rule as the dispatcher.
        if(preferences.getString("NationalCode")!=null&&preferences.getStringList(preferences.getString("NationalCode")+"TrackingIdList")!=null)
            trackingIdList= preferences.getStringList(preferences.getString("NationalCode")+"TrackingIdList");
        else if(preferences.getStringList("TrackingIdList")!=null)
            trackingIdList= preferences.getStringList("TrackingIdList");

        // pos is -1 when the id is not stored.
        pos = trackingIdList.indexOf(code);

        try{

            // JsonObjectList is parallel to the tracking-id list and holds one JSON record per
            // tracked request.
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if(preferences.getString("NationalCode")!=null&&preferences.getStringList(preferences.getString("NationalCode")+"JsonObjectList")!=null)
                jsonObjectList= preferences.getStringList(preferences.getString("NationalCode")+"JsonObjectList");
            else if(preferences.getStringList("JsonObjectList")!=null)
                jsonObjectList= preferences.getStringList("JsonObjectList");

            // Deposit, year and month come from the stored request record, not from the response,
            // and the record is marked with status "1".
            JSONObject info = new JSONObject(jsonObjectList.get(pos));
            info.put("status", "1");
            deposit = info.getString("deposit");
            year = info.getString("year");
            month = info.getString("month");
            // Stores the updated record under the NationalCode-prefixed key when a NationalCode
            // exists, and under the unprefixed key otherwise.
            jsonObjectList.set(pos, String.valueOf(info));
            if(preferences.getString("NationalCode")!=null)
                preferences.putStringList(preferences.getString("NationalCode")+"JsonObjectList", jsonObjectList);
            else
                preferences.putStringList("JsonObjectList", jsonObjectList);

            // Parses only the first payload part. A non-JSON part leaves every response field at
            // its default, while the request record has already been updated.
            if (payloadParts[0] != null && isJsonText(payloadParts[0])) {
                JSONObject response = new JSONObject(payloadParts[0]);
                totalCreditAmount = response.getString("totalCreditAmount");
                totalDepositAmount = response.getString("totalDepositAmount");
                todayBalance = response.getString("todayBalance");
                dayOfWeek = response.getString("dayOfWeek");
                daysCount = response.getString("numberOfDaysInMonth");
                // Errors in the per-day arrays are caught here, so the totals already read are
                // kept even if the lists end up partly filled.
                try {
                    JSONArray credits = response.getJSONArray("creditList");
                    JSONArray deposits = response.getJSONArray("depositList");
                    JSONArray todayBalances = response.getJSONArray("balanceList");

                    // Loops over the length of balanceList and reads creditList and depositList at
                    // the same i, so each day adds one entry to all five lists. With three days,
                    // each list ends with three entries.
                    for (int i = 0; i < todayBalances.length(); i++) {

                        balanceList.add(todayBalances.getString(i));
                        // A day that reads as the string "null" is stored as the text "null" in
                        // both credit lists, which keeps positions aligned with the balance list.
                        if (credits.get(i) == null ||
                                credits.getString(i).equals("null")) {

                            creditTotalAmountList.add("null");
                            creditList.add("null");

                        } else {

                            // Otherwise the day's totalAmount is kept, and its itemList array is
                            // stored as JSON text.
                            JSONObject item = credits.getJSONObject(i);
                            creditTotalAmountList.add(item.getString("totalAmount"));
                            creditList.add(item.getJSONArray("itemList").toString());

                        }

                        // Deposits follow the same rule as credits, with "null" placeholders
                        // keeping the indexes aligned.
                        if (deposits.get(i) == null ||
                                deposits.getString(i).equals("null")) {

                            depositTotalAmountList.add("null");
                            depositList.add("null");

                        } else {

                            JSONObject item = deposits.getJSONObject(i);
                            depositTotalAmountList.add(item.getString("totalAmount"));
                            depositList.add(item.getJSONArray("itemList").toString());

                        }

                    }

                } catch (JSONException e) {
                    // The inner catch only logs, so execution goes on to store the partial lists.
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            // Parse errors in the record or the payload are only logged; storing and display still
            // run with whatever was collected.
            e.printStackTrace();
        }

        // Every MSD key is written under the NationalCode prefix when one is stored, and
        // unprefixed otherwise, so readers must use the same prefix rule.
        if(preferences.getString("NationalCode")!=null){
            preferences.putStringList(preferences.getString("NationalCode")+"MSDCreditTotalAmountList", creditTotalAmountList);
            preferences.putStringList(preferences.getString("NationalCode")+"MSDDepositTotalAmountList", depositTotalAmountList);
            preferences.putStringList(preferences.getString("NationalCode")+"MSDBalanceList", balanceList);
            preferences.putStringList(preferences.getString("NationalCode")+"MSDCreditList", creditList);
            preferences.putStringList(preferences.getString("NationalCode")+"MSDDepositList", depositList);
            preferences.putString2(preferences.getString("NationalCode")+"MSDTotalCreditAmount", totalCreditAmount);
            preferences.putString2(preferences.getString("NationalCode")+"MSDTotalDepositAmount", totalDepositAmount);
            preferences.putString2(preferences.getString("NationalCode")+"MSDTodayBalance", todayBalance);
            preferences.putString2(preferences.getString("NationalCode")+"MSDDayOfWeek", dayOfWeek);
            preferences.putString2(preferences.getString("NationalCode")+"MSDDaysCount", daysCount);
            preferences.putString2(preferences.getString("NationalCode")+"MSDDeposit", deposit);
            preferences.putString2(preferences.getString("NationalCode")+"MSDYear", year);
            preferences.putString2(preferences.getString("NationalCode")+"MSDMonth", month);
        } else {
            preferences.putStringList("MSDCreditTotalAmountList", creditTotalAmountList);
            preferences.putStringList("MSDDepositTotalAmountList", depositTotalAmountList);
            preferences.putStringList("MSDBalanceList", balanceList);
            preferences.putStringList("MSDCreditList", creditList);
            preferences.putStringList("MSDDepositList", depositList);
            preferences.putString2("MSDTotalCreditAmount", totalCreditAmount);
            preferences.putString2("MSDTotalDepositAmount", totalDepositAmount);
            preferences.putString2("MSDTodayBalance", todayBalance);
            preferences.putString2("MSDDayOfWeek", dayOfWeek);
            preferences.putString2("MSDDaysCount", daysCount);
            preferences.putString2("MSDDeposit", deposit);
            preferences.putString2("MSDYear", year);
            preferences.putString2("MSDMonth", month);
        }

        // The same values go to the fragment as arguments under the keys below.
        Bundle args = new Bundle();
        args.putStringArrayList("credit_total_amount_list", creditTotalAmountList);
        args.putStringArrayList("deposit_total_amount_list", depositTotalAmountList);
        args.putStringArrayList("balance_list", balanceList);
        args.putStringArrayList("credit_list", creditList);
        args.putStringArrayList("deposit_list", depositList);
        args.putString("totalCreditAmount",totalCreditAmount);
        args.putString("totalDepositAmount",totalDepositAmount);
        args.putString("todayBalance",todayBalance);
        args.putString("dayOfWeek",dayOfWeek);
        args.putString("daysCount",daysCount);
        args.putString("deposit",deposit);
        args.putString("year",year);
        args.putString("month",month);

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);

        // Reads the checkLogin flag with the same prefix rule; a false value stores the data but
        // shows nothing.
        boolean loginCheck;
        if (preferences.getString("NationalCode") != null)
            loginCheck = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
        else
            loginCheck = preferences.getBoolean("checkLogin");

        // only refresh the home screen while it is still the visible fragment
        if (loginCheck &&
                this.context instanceof HomeActivity &&
                ((HomeActivity) this.context).getCurrentFragmentTag().equals("HomeFragment") &&
                !(((AppCompatActivity) this.context).isFinishing()))
            ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.frameLayout_activity_home_frame, fragment)
                    .commitAllowingStateLoss();

    }

    /**
     * Stores empty lists and empty totals under the MSD keys, keeping only deposit, year and month
     * from the request record, so a later reader sees no statement figures.
     */
    @Override
    protected void onError() {
        int pos;
        ArrayList<String> creditTotalAmountList = new ArrayList<>();
        ArrayList<String> depositTotalAmountList = new ArrayList<>();
        ArrayList<String> balanceList = new ArrayList<>();
        ArrayList<String> creditList = new ArrayList<>();
        ArrayList<String> depositList = new ArrayList<>();
        String totalCreditAmount = "";
        String totalDepositAmount = "";
        String todayBalance = "";
        String dayOfWeek = "";
        String daysCount = "";
        String deposit = "";
        String year = "";
        String month = "";
        String code = this.code.substring(2,6);

        ArrayList<String> trackingIdList= new ArrayList<>();
        if(preferences.getString("NationalCode")!=null&&preferences.getStringList(preferences.getString("NationalCode")+"TrackingIdList")!=null)
            trackingIdList= preferences.getStringList(preferences.getString("NationalCode")+"TrackingIdList");
        else if(preferences.getStringList("TrackingIdList")!=null)
            trackingIdList= preferences.getStringList("TrackingIdList");

        pos = trackingIdList.indexOf(code);

        try{

            ArrayList<String> jsonObjectList = new ArrayList<>();
            if(preferences.getString("NationalCode")!=null&&preferences.getStringList(preferences.getString("NationalCode")+"JsonObjectList")!=null)
                jsonObjectList= preferences.getStringList(preferences.getString("NationalCode")+"JsonObjectList");
            else if(preferences.getStringList("JsonObjectList")!=null)
                jsonObjectList= preferences.getStringList("JsonObjectList");

            // Only deposit, year and month are taken from the record on this path.
            JSONObject info = new JSONObject(jsonObjectList.get(pos));
            info.put("status", "1");
            deposit = info.getString("deposit");
            year = info.getString("year");
            month = info.getString("month");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Uses the same key set and prefix rule as onSuccess, so both paths overwrite the same
        // entries.
        if(preferences.getString("NationalCode")!=null){
            preferences.putStringList(preferences.getString("NationalCode")+"MSDCreditTotalAmountList", creditTotalAmountList);
            preferences.putStringList(preferences.getString("NationalCode")+"MSDDepositTotalAmountList", depositTotalAmountList);
            preferences.putStringList(preferences.getString("NationalCode")+"MSDBalanceList", balanceList);
            preferences.putStringList(preferences.getString("NationalCode")+"MSDCreditList", creditList);
            preferences.putStringList(preferences.getString("NationalCode")+"MSDDepositList", depositList);
            preferences.putString2(preferences.getString("NationalCode")+"MSDTotalCreditAmount", totalCreditAmount);
            preferences.putString2(preferences.getString("NationalCode")+"MSDTotalDepositAmount", totalDepositAmount);
            preferences.putString2(preferences.getString("NationalCode")+"MSDTodayBalance", todayBalance);
            preferences.putString2(preferences.getString("NationalCode")+"MSDDayOfWeek", dayOfWeek);
            preferences.putString2(preferences.getString("NationalCode")+"MSDDaysCount", daysCount);
            preferences.putString2(preferences.getString("NationalCode")+"MSDDeposit", deposit);
            preferences.putString2(preferences.getString("NationalCode")+"MSDYear", year);
            preferences.putString2(preferences.getString("NationalCode")+"MSDMonth", month);
        } else {
            preferences.putStringList("MSDCreditTotalAmountList", creditTotalAmountList);
            preferences.putStringList("MSDDepositTotalAmountList", depositTotalAmountList);
            preferences.putStringList("MSDBalanceList", balanceList);
            preferences.putStringList("MSDCreditList", creditList);
            preferences.putStringList("MSDDepositList", depositList);
            preferences.putString2("MSDTotalCreditAmount", totalCreditAmount);
            preferences.putString2("MSDTotalDepositAmount", totalDepositAmount);
            preferences.putString2("MSDTodayBalance", todayBalance);
            preferences.putString2("MSDDayOfWeek", dayOfWeek);
            preferences.putString2("MSDDaysCount", daysCount);
            preferences.putString2("MSDDeposit", deposit);
            preferences.putString2("MSDYear", year);
            preferences.putString2("MSDMonth", month);
        }

        // After the MSD keys are cleared, the rest of the error handling goes to the inherited
        // handleResponse.
        handleResponse();

    }

}
