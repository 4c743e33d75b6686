/*
 * Builds a card-to-card transfer request. The body extends the base card body with
 * ~dstCardNo~amount. The args add the destination owner, which the body lacks, along with both
 * card numbers, the amount and the fixed status "2", under CARD_TRANSFER.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTransferRequest extends CardBaseRequest {

    private final String amount;
    private final String dstCardNo;
    private final String dstCardOwner;

    public CardTransferRequest(String cardNo, String extraOne, String extraTwo, String extraThree, String extraFour, String amount, String dstCardNo, String dstCardOwner) {
        super(cardNo, extraOne, extraTwo, extraThree, extraFour);
        this.amount = amount;
        this.dstCardNo = dstCardNo;
        this.dstCardOwner = dstCardOwner;
    }

    @Override
    public void buildBody() {
        // super.buildBody creates the buffer and must run first; base "1111~a~b~cd", destination
        // 2222 and amount 500 give "1111~a~b~cd~2222~500".
        super.buildBody();
        payload.append("~");
        payload.append(dstCardNo);
        payload.append("~");
        payload.append(amount);
    }

    @Override
    protected ArrayList<String> buildArgs() {
        JSONObject dataArgs = new JSONObject();

        try {
            dataArgs.put("card_no", cardNo);
            dataArgs.put("amount", amount);
            dataArgs.put("dst_card_no", dstCardNo);
            // The owner name travels only in the args.
            dataArgs.put("dst_card_owner", dstCardOwner);
            dataArgs.put("status", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        commandCode = CommandCode.CARD_TRANSFER;

        ArrayList<String> requestList = new ArrayList<>();
        requestList.add(0, String.valueOf(dataArgs));
        requestList.add(1, commandCode.name());
        return requestList;
    }

}
