/*
 * Shared base for card requests that hold a card number plus four extra strings and build a common
 * tilde-separated body from them; subclasses supply their args and may extend the body.
 */
package com.lorredex.citybanktablet.request.card;

import com.lorredex.citybanktablet.request.BaseRequest;

public abstract class CardBaseRequest extends BaseRequest {

    protected final String cardNo;
    protected final String extraOne;
    protected final String extraTwo;
    protected final String extraThree;
    protected final String extraFour;

    public CardBaseRequest(String cardNo, String extraOne, String extraTwo, String extraThree, String extraFour) {
        this.cardNo = cardNo;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
        this.extraFour = extraFour;
    }

    @Override
    protected void buildBody() {
        // Produces cardNo~extraOne~extraTwo~extraThreeextraFour, with no separator between the
        // last two: "1111","a","b","c","d" gives "1111~a~b~cd". A null field is appended as the
        // text null.
        payload = new StringBuffer();
        payload.append(cardNo);
        payload.append("~");
        payload.append(extraOne);
        payload.append("~");
        payload.append(extraTwo);
        payload.append("~");
        payload.append(extraThree);
        payload.append(extraFour);
    }
}
