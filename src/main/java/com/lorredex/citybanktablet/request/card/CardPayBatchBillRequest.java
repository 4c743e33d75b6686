/*
 * Batch bill payment request on top of CardBaseRequest: buildBody appends one ~billId~paymentId
 * segment per bill to the base payload, and buildArgs sends the card number with status 2 as JSON,
 * together with the CARD_PAY_BATCH_BILL command name.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayBatchBillRequest extends CardBaseRequest {

    private final ArrayList<String> billIds;
    private final ArrayList<String> paymentIds;

    public CardPayBatchBillRequest(String cardNo, String extraOne, String extraTwo, String extraThree, String extraFour,
                                   ArrayList<String> billIds, ArrayList<String> paymentIds) {
        super(cardNo, extraOne, extraTwo, extraThree, extraFour);
        this.billIds = billIds;
        this.paymentIds = paymentIds;
    }

    @Override
    public void buildBody() {
        super.buildBody();
        // Runs after super.buildBody, so the segments follow the base fields. Pairs match by
        // index, so paymentIds needs at least as many entries as billIds; bills A,B with payments
        // P,Q add ~A~P~B~Q.
        for (int i = 0; i < billIds.size(); i++) {
            payload.append("~");
            payload.append(billIds.get(i));
            payload.append("~");
            payload.append(paymentIds.get(i));
        }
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
        commandCode = CommandCode.CARD_PAY_BATCH_BILL;

        ArrayList<String> requestList = new ArrayList<>();
        // Index 0 holds the JSON text and index 1 the command name.
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
