/*
 * Builds a card PIN request. The PIN travels only in the body, appended as ~pin after the base
 * card body; the args hold just the card number and the fixed status "2" under CARD_PIN.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPinRequest extends CardBaseRequest {

    private final String pin;

    public CardPinRequest(String cardNo, String extraOne, String extraTwo, String extraThree, String extraFour, String pin) {
        super(cardNo, extraOne, extraTwo, extraThree, extraFour);
        this.pin = pin;
    }

    @Override
    public void buildBody() {
        // The base call runs first so the payload exists; "1111~a~b~cd" then gains "~" followed by
        // the PIN.
        super.buildBody();
        payload.append("~");
        payload.append(pin);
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
        commandCode = CommandCode.CARD_PIN;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
