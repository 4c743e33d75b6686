/*
 * Turns a bill-statement response into column lists and shows them in a ChequeResultFragment. The
 * constructor sends the response to onSuccess or onError by the inherited mode. onSuccess splits
 * the flat payload into records of nine fields, drops any record whose bill id is the literal
 * "null", and spreads the rest over nine parallel lists. It then marks the matching stored request
 * record with status "1", using the index of the tracking id. The fragment is shown only when the
 * stored checkLogin flag is true.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ChequeResultFragment;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class BillStatementHandler extends AbstractResponseHandler {
    public BillStatementHandler(Context context, String payParam) {
        super(context, payParam);
        // Mode values other than "1" and "0" fall through, and nothing happens.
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
        // Copying the whole range gives onSuccess its own array, so the inherited payloadParts is
        // not shared with the slicing below.
        parts = Arrays.copyOfRange(parts, 0, parts.length);

        int size = parts.length;
        int itemSize = 9;
        // Integer division drops an incomplete trailing record. For example, 20 fields give
        // counter = 2, and the last 2 fields are ignored.
        int counter = size / itemSize;
        String[] item;

        ArrayList<String> dateList = new ArrayList<>();
        ArrayList<String> amountList = new ArrayList<>();
        ArrayList<String> referenceList = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        ArrayList<String> billIdList = new ArrayList<>();
        ArrayList<String> paymentCodeList = new ArrayList<>();
        ArrayList<String> servicePaymentCodeList = new ArrayList<>();
        ArrayList<String> servicePaymentNameList = new ArrayList<>();
        ArrayList<String> channelList = new ArrayList<>();

        for (int i = 0; i < counter; i++) {
            // Record i covers fields i*9 through i*9+8. For i = 1 that is fields 9 to 17.
            item = Arrays.copyOfRange(parts, i * itemSize, i * itemSize + itemSize);
            // Field 4 is the bill id. A record whose bill id is the string "null" is left out of
            // every list, which keeps all nine lists the same length.
            if (!item[4].equals("null")) {
                dateList.add(item[0]);
                // Only the amount goes through StringUtil.truncateAtDecimal. The other fields are
                // stored as received.
                amountList.add(StringUtil.truncateAtDecimal(item[1]));
                referenceList.add(item[2]);
                typeList.add(item[3]);
                billIdList.add(item[4]);
                paymentCodeList.add(item[5]);
                servicePaymentCodeList.add(item[6]);
                servicePaymentNameList.add(item[7]);
                channelList.add(item[8]);
            }
        }

        // The four characters at positions 2 to 5 of the response code are matched against the
        // stored tracking ids.
        String string = code.substring(2, 6);
        ArrayList<String> trackingIds = new ArrayList<>();
        // The per-user key "<nationalCode>TrackingIdList" is read first, with the unprefixed list
        // as a fallback.
        if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList")) != null) {
            trackingIds = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else if (preferences.getStringList("TrackingIdList") != null) {
            trackingIds = preferences.getStringList("TrackingIdList");
        }
        // An id that is not found gives -1, and the get(index) below then throws
        // IndexOutOfBoundsException, which the catch does not handle.
        int index = trackingIds.indexOf(string);
        try {
            ArrayList<String> JsonObjectList = new ArrayList<>();
            if ((preferences.getString("NationalCode") != null) && (preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList")) != null) {
                JsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null) {
                JsonObjectList = preferences.getStringList("JsonObjectList");
            }
            JSONObject jobj = new JSONObject(JsonObjectList.get(index));
            // Only the status changes here. Statement data is not saved into the record.
            jobj.put("status", "1");

            JsonObjectList.set(index, String.valueOf(jobj));

            // The write always targets the prefixed key when a national code exists, whichever
            // list was read.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", JsonObjectList);
            } else {
                preferences.putStringList("JsonObjectList", JsonObjectList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The nine titles follow the field order of each record, date through channel, so they
        // line up with the nine list keys below.
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add(context.getString(R.string.pay_bill_date));
        titleList.add(context.getString(R.string.pay_bill_amount));
        titleList.add(context.getString(R.string.title_reference_no));
        titleList.add(context.getString(R.string.title_bill_type));
        titleList.add(context.getString(R.string.bill_id));
        titleList.add(context.getString(R.string.payment_id));
        titleList.add(context.getString(R.string.pay_bill_service_pay_code));
        titleList.add(context.getString(R.string.pay_bill_service_pay_name));
        titleList.add(context.getString(R.string.pay_bill_channel));

        Bundle bundle = new Bundle();
        bundle.putString("top_title", context.getString(R.string.pay_bill_statement));
        bundle.putStringArrayList("title", titleList);
        // The command name lets the shared ChequeResultFragment tell this statement apart from
        // other uses of the same fragment.
        bundle.putString("command", CommandCode.PAY_BILL_STATEMENT.name());
        bundle.putStringArrayList("date_list", dateList);
        bundle.putStringArrayList("amount_list", amountList);
        bundle.putStringArrayList("reference_list", referenceList);
        bundle.putStringArrayList("type_list", typeList);
        bundle.putStringArrayList("bill_id_list", billIdList);
        bundle.putStringArrayList("payment_code_list", paymentCodeList);
        bundle.putStringArrayList("service_payment_code_list", servicePaymentCodeList);
        bundle.putStringArrayList("service_payment_name_list", servicePaymentNameList);
        bundle.putStringArrayList("channel_list", channelList);
        ChequeResultFragment statementResultFragment = new ChequeResultFragment();
        statementResultFragment.setArguments(bundle);

        // The fragment is attached to the home frame only when checkLogin is true. Otherwise no
        // result is displayed.
        if ((preferences.getString("NationalCode") != null)
                ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin")
                : preferences.getBoolean("checkLogin")) {
            // This needs an AppCompatActivity context. It skips a finishing activity and tolerates
            // state loss on commit.
            if (!((AppCompatActivity) context).isFinishing()) {
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.frameLayout_activity_home_frame, statementResultFragment)
                        .commitAllowingStateLoss();
            }
        }

    }

    @Override
    protected void onError() {
        // Error responses go to the inherited handleResponse.
        handleResponse();
    }
}
