/*
 * Builds a card top-up request. The body adds ~extraOne2~extraTwo2 to the base card body, and the
 * args carry the card number, amount, operator, the beforeLogin flag and the fixed status "2".
 * amount and operator appear only in the args, while extraOne2 and extraTwo2 appear only in the
 * body.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTopupRequest extends CardBaseRequest {

    private final String extraOne2;
    private final String amount;
    private final String operator;
    private final String extraTwo2;
    private final boolean beforeLogin;


    /**
     * Fields are assigned by name, not position: extraTwo2 is the last parameter and operator the
     * one before it.
     */
    public CardTopupRequest(boolean beforeLogin, String cardNo, String extraOne, String extraTwo, String extraThree, String extraFour,
                            String extraOne2, String amount, String operator, String extraTwo2) {
        super(cardNo, extraOne, extraTwo, extraThree, extraFour);
        this.extraOne2 = extraOne2;
        this.amount = amount;
        this.extraTwo2 = extraTwo2;
        this.operator = operator;
        this.beforeLogin = beforeLogin;
    }

    @Override
    public void buildBody() {
        // The base body comes first because it creates the buffer; extraOne2 and then extraTwo2
        // follow, each after a tilde.
        super.buildBody();
        payload.append("~");
        payload.append(extraOne2);
        payload.append("~");
        payload.append(extraTwo2);
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();

        try {
            dataArgs.put("card_no", cardNo);
            dataArgs.put("amount", amount);
            dataArgs.put("operator", operator);
            dataArgs.put("before_login", beforeLogin);
            dataArgs.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.CARD_TOPUP;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
