/*
 * Builds a single transfer between deposits. The constructor copies its inputs only if depositNo
 * is in the stored deposit list for the saved national code, and it sets currency to "IRR".
 * buildBody joins deposit, amount, currency and destination with "~". buildArgs sends deposit,
 * amount, destination and owner under DEPOSIT_TRANSFER.
 */
package com.lorredex.citybanktablet.deposit;

import android.content.Context;

import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositTransferRequest extends BaseRequest {

    private String depositNo;
    private String amount;
    /**
     * currency is never a constructor argument. It becomes "IRR" only on a matching deposit, and
     * otherwise stays null like the other fields.
     */
    private String currency;
    private String dstDepositNo;
    private String dstDepositOwner;

    public DepositTransferRequest(Context context, String depositNo, String amount, String dstDepositNo, String dstDepositOwner) {

        // Fields are only set when the deposit belongs to the stored deposit list of the user
        PreferenceStore pstore = new PreferenceStore(context);
        String nationalCode = pstore.getString("NationalCode");
        String depositNumberListKey = nationalCode + "Deposit_No_List";
        ArrayList<String> tmpDepositNumberList = pstore.getStringList(depositNumberListKey);
        // depositNo must be non-null for equals, and a duplicate stored entry only repeats the
        // same assignments.
        for (String value : tmpDepositNumberList) {
            if (depositNo.equals(value)) {
                this.depositNo = depositNo;
                this.amount = amount;
                this.dstDepositNo = dstDepositNo;
                this.dstDepositOwner = dstDepositOwner;
                this.currency = "IRR";
            }
        }
    }

    @Override
    protected void buildBody() {

        payload = new StringBuffer();
        // For deposit "D", amount "100" and destination "T" the payload is "D~100~IRR~T". With no
        // match it is "null~null~null~null".
        payload.append(depositNo);
        payload.append("~");
        payload.append(amount);
        payload.append("~");
        payload.append(currency);
        payload.append("~");
        payload.append(dstDepositNo);
    }

    @Override
    protected ArrayList<String> buildArgs() {

        JSONObject jobject = new JSONObject();
        try {

            // currency is not put into the JSON args, and dstDepositOwner appears only here, not
            // in the payload.
            jobject.put("deposit_no", this.depositNo);
            jobject.put("amount", this.amount);
            jobject.put("dst_deposit_no", this.dstDepositNo);
            jobject.put("dst_deposit_owner", this.dstDepositOwner);
            jobject.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commandCode = CommandCode.DEPOSIT_TRANSFER;
        ArrayList<String> result = new ArrayList<String>();
        result.add(0, String.valueOf(jobject));
        result.add(1, commandCode.name());
        return result;
    }
}
