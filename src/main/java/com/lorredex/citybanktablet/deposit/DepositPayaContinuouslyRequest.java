/*
 * Builds a recurring Paya transfer. The constructor copies its inputs only if depositNo appears in
 * the deposit list that PreferenceStore holds for the stored national code. buildBody joins source
 * deposit, Sheba, owner, amount and each date with "~". buildArgs sends the same values, with the
 * dates as JSON array text, under DEPOSIT_PAYA_CONTINUOUSLY.
 */
package com.lorredex.citybanktablet.deposit;

import android.content.Context;

import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositPayaContinuouslyRequest extends BaseRequest {

    /**
     * These "" and empty-list defaults are what buildBody and buildArgs see when the deposit is
     * not found, giving a payload of "~~~~".
     */
    private String depositNo = "";
    private String amount = "";
    private String dstShebaNo = "";
    private String dstDepositOwnerName = "";
    private ArrayList<String> dateList = new ArrayList<>();

    public DepositPayaContinuouslyRequest(Context context, String depositNo, String dstShebaNo,
                                          String dstDepositOwnerName, String amount, ArrayList<String> dateList) {

        // Fields are only set when the deposit belongs to the stored deposit list of the user
        PreferenceStore pstore = new PreferenceStore(context);
        String nationalCode = pstore.getString("NationalCode");
        // The key is the national code with "Deposit_No_List" appended, for example
        // "NDeposit_No_List" for code "N", so each national code reads its own list.
        String depositNumberListKey = nationalCode + "Deposit_No_List";
        ArrayList<String> tmpDepositNumberList = pstore.getStringList(depositNumberListKey);
        // There is no break, so a duplicate in the stored list only assigns the same values again.
        // depositNo must be non-null, because equals is called on it.
        for (String value : tmpDepositNumberList) {
            if (depositNo.equals(value)) {
                this.depositNo = depositNo;
                this.amount = amount;
                this.dstShebaNo = dstShebaNo;
                this.dstDepositOwnerName = dstDepositOwnerName;
                this.dateList = dateList;
            }
        }
    }

    @Override
    protected void buildBody() {
        this.payload = new StringBuffer();

        this.payload.append(depositNo);
        this.payload.append("~");
        this.payload.append(dstShebaNo);
        this.payload.append("~");
        this.payload.append(dstDepositOwnerName);
        this.payload.append("~");
        this.payload.append(amount);
        // The "~" after amount is written even when dateList is empty. Dates then follow with
        // separators only between them, for example "D~S~O~100~d1~d2".
        this.payload.append("~");

        for (int index = 0; index < this.dateList.size(); index++) {
            this.payload.append(this.dateList.get(index));
            if (index < this.dateList.size() - 1) {
                this.payload.append("~");
            }
        }
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject jobject = new JSONObject();
        try {

            jobject.put("deposit_no", depositNo);
            jobject.put("amount", amount);
            jobject.put("dst_deposit_owner_name", dstDepositOwnerName);
            jobject.put("dst_sheba_no", dstShebaNo);
            // The dates go in as JSON array text, so date_list is a string field rather than a
            // nested array.
            jobject.put("date_list", new JSONArray(dateList).toString());
            jobject.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.commandCode = CommandCode.DEPOSIT_PAYA_CONTINUOUSLY;
        ArrayList<String> result = new ArrayList<String>();
        result.add(0, String.valueOf(jobject));
        result.add(1, commandCode.name());
        return result;
    }
}
