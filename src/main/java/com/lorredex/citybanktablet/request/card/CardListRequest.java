/*
 * Builds the card list request: a constant body text, an empty JSON object as args, and the
 * CARD_LIST command code.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONObject;

public class CardListRequest extends BaseRequest {

    @Override
    protected void buildBody() {
        payload = new StringBuffer();
        payload.append("myCard");
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();

        // Nothing is put into the JSON object, so no try block is needed and index 0 of the list
        // holds "{}".
        commandCode = CommandCode.CARD_LIST;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
