/*
 * Builds a bill payment request from a card. The body appends ~billId~paymentId to the base card
 * body. The args carry the card number, bill and payment ids, bill type, amount, the beforeLogin
 * flag and the fixed status "2"; billType and amount appear only in the args.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayBillRequest extends CardBaseRequest {

    private final String billId;
    private final String paymentId;
    private final String amount;
    private final String billType;
    private final boolean beforeLogin;

    public CardPayBillRequest(boolean beforeLogin, String cardNo, String extraOne, String extraTwo, String extraThree, String extraFour,
                              String billId, String paymentId, String amount, String billType) {
        super(cardNo, extraOne, extraTwo, extraThree, extraFour);
        this.billId = billId;
        this.paymentId = paymentId;
        this.amount = amount;
        this.billType = billType;
        this.beforeLogin = beforeLogin;
    }

    @Override
    public void buildBody() {
        // super.buildBody must come first to create the buffer; for example, base "1111~a~b~cd"
        // with bill 77 and payment 88 gives "1111~a~b~cd~77~88".
        super.buildBody();
        payload.append("~");
        payload.append(billId);
        payload.append("~");
        payload.append(paymentId);
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();

        try {
            dataArgs.put("card_no", cardNo);
            dataArgs.put("bill_id", billId);
            dataArgs.put("payment_id", paymentId);
            dataArgs.put("bill_type", billType);
            dataArgs.put("amount", amount);
            // Stored as a JSON boolean, unlike the other values, which are strings.
            dataArgs.put("before_login", beforeLogin);
            dataArgs.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.CARD_PAY_BILL;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
