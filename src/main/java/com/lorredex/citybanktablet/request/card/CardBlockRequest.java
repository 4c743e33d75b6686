/*
 * Builds a card block request: the base card body, and args with only the card number and fixed
 * status "2", under CARD_BLOCK.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBlockRequest extends CardBaseRequest {

    public CardBlockRequest(String cardNo, String extraOne, String extraTwo, String extraThree, String extraFour) {
        super(cardNo, extraOne, extraTwo, extraThree, extraFour);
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
        // Assigning commandCode here means it reflects this request once buildArgs has run; index
        // 1 of the list repeats its name.
        commandCode = CommandCode.CARD_BLOCK;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
