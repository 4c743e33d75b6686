/*
 * Builds a deposit update request whose body lists the active deposit numbers saved in
 * preferences. The constructor reads two parallel lists, numbers and active flags, under keys
 * prefixed by the stored NationalCode when one exists. buildBody walks both lists by index, and
 * buildArgs sends only the fixed status "2" with DEPOSIT_UPDATE.
 */
package com.lorredex.citybanktablet.request;

import android.content.Context;

import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositUpdateRequest extends BaseRequest {

    private final ArrayList<String> depositNumbers;
    private final ArrayList<Boolean> activeFlags;

    public DepositUpdateRequest(Context context) {
        PreferenceStore preferenceStore = new PreferenceStore(context);
        // With a stored NationalCode such as 123, the keys become 123Deposit_No_List and
        // 123Deposit_Active_List; without one, the unprefixed keys are read.
        if (preferenceStore.getString("NationalCode") != null) {
            depositNumbers = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "Deposit_No_List");
            activeFlags = preferenceStore.getBooleanList(preferenceStore.getString("NationalCode") + "Deposit_Active_List");
        } else {
            depositNumbers = preferenceStore.getStringList("Deposit_No_List");
            activeFlags = preferenceStore.getBooleanList("Deposit_Active_List");
        }
    }

    @Override
    protected void buildBody() {
        payload = new StringBuffer();
        // activeFlags needs at least as many entries as depositNumbers, or get(i) throws, and a
        // null flag fails on unboxing. Each active number is followed by "~", so numbers
        // [10,20,30] with flags [true,false,true] give "10~30~", and no active entries give an
        // empty body.
        for (int i = 0; i < depositNumbers.size(); i++)
            if (activeFlags.get(i)) {
                payload.append(depositNumbers.get(i));
                payload.append("~");
            }
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();

        try {
            dataArgs.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.DEPOSIT_UPDATE;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
