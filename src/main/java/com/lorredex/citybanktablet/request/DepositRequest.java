/*
 * Builds a deposit request. The body is just the deposit number, and the args carry that number,
 * the beforeLogin flag and the current date and time. The command code is whatever the caller
 * passes in, so one class can serve several deposit operations.
 */
package com.lorredex.citybanktablet.request;

import com.lorredex.citybanktablet.helper.PersianCalendar;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositRequest extends BaseRequest {

    private final String depositNo;
    private final CommandCode requestType;
    private final boolean beforeLogin;

    public DepositRequest(boolean beforeLogin, CommandCode requestType, String depositNo) {
        this.depositNo = depositNo;
        this.requestType = requestType;
        this.beforeLogin = beforeLogin;
    }

    @Override
    protected void buildBody() {
        payload = new StringBuffer();
        payload.append(depositNo);
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();
        try {
            dataArgs.put("deposit_no", depositNo);
            dataArgs.put("status", "2");
            dataArgs.put("before_login", beforeLogin);
            // The timestamp is taken when the args are built, not when the object is constructed,
            // and is formatted by the Persian calendar helper.
            dataArgs.put("date_time", PersianCalendar.formatPersianDate(new Date(), true));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inherited commandCode field is written here, so its value follows buildArgs; the
        // list below repeats its enum name at index 1.
        commandCode = requestType;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
