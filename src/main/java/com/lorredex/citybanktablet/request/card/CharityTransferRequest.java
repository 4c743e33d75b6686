/*
 * Builds a donation transfer to a charity. Unlike the other card requests, it replaces the base
 * body entirely with its own field order. The args carry the card number, amount, charity name and
 * code with the fixed status "2", under CHARITY_TRANSFER. charityCategory appears only in the body
 * and charityName only in the args.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityTransferRequest extends CardBaseRequest {

    private final String amount;
    private final String charityName;
    private final String charityCode;
    private final String charityCategory;

    public CharityTransferRequest(String cardNo, String extraOne, String extraTwo, String extraThree, String extraFour, String amount, String charityName, String charityCode, String charityCategory) {
        super(cardNo, extraOne, extraTwo, extraThree, extraFour);
        this.amount = amount;
        this.charityName = charityName;
        this.charityCode = charityCode;
        this.charityCategory = charityCategory;
    }

    @Override
    public void buildBody() {
        // Does not call super.buildBody. The order is
        // code~category~amount~cardNo~extraTwo~extraOne~extraThreeextraFour, so extraTwo precedes
        // extraOne and the last two are joined. For example, code 9, category 3, amount 500, card
        // 1111 and extras a,b,c,d give "9~3~500~1111~b~a~cd".
        payload = new StringBuffer();
        payload.append(charityCode);
        payload.append("~");
        payload.append(charityCategory);
        payload.append("~");
        payload.append(amount);
        payload.append("~");
        payload.append(cardNo);
        payload.append("~");
        payload.append(extraTwo);
        payload.append("~");
        payload.append(extraOne);
        payload.append("~");
        payload.append(extraThree);
        payload.append(extraFour);
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();

        try {
            dataArgs.put("card_no", cardNo);
            dataArgs.put("amount", amount);
            dataArgs.put("charity_name", charityName);
            dataArgs.put("charity_code", charityCode);
            dataArgs.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.CHARITY_TRANSFER;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
