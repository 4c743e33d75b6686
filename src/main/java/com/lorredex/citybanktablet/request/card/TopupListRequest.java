/*
 * Builds the top-up list request for a card: the body is the card number, and the args carry that
 * number, the fixed status "2" and the beforeLogin flag under TOPUP_LIST.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TopupListRequest extends BaseRequest {

    private final String cardNo;
    private final boolean beforeLogin;

    public TopupListRequest(boolean beforeLogin, String cardNo) {
        this.cardNo = cardNo;
        this.beforeLogin = beforeLogin;
    }

    @Override
    protected void buildBody() {
        payload = new StringBuffer();
        payload.append(cardNo);
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();

        try {
            dataArgs.put("card_no", cardNo);
            dataArgs.put("status", "2");
            // beforeLogin goes in as a JSON boolean, so the serialized args contain
            // "before_login":true or false without quotes, while status stays the quoted string
            // "2".
            dataArgs.put("before_login", beforeLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.TOPUP_LIST;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
