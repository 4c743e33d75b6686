/*
 * Builds a charity list request for one card. The body is the card number alone, and the args hold
 * that number and the fixed status "2" with CHARITY_LIST. It extends BaseRequest directly, so no
 * extra card fields are involved.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityListRequest extends BaseRequest {

    private final String cardNo;

    public CharityListRequest(String cardNo) {
        this.cardNo = cardNo;
    }

    @Override
    protected void buildBody() {
        payload = new StringBuffer();
        // A null card number is appended as the text null.
        payload.append(cardNo);
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();

        try {
            dataArgs.put("card_no", cardNo);
            dataArgs.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.CHARITY_LIST;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
