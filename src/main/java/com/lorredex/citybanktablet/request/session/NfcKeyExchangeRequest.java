/*
 * Builds the NFC key-exchange request, with the key part and the card number in the body and only
 * status in the JSON argument.
 */
package com.lorredex.citybanktablet.request.session;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcKeyExchangeRequest extends BaseRequest {
	private final String keyPart;
	private final String cardNo;

	public NfcKeyExchangeRequest(String cardNo, String keyPart) {
		super();
		this.cardNo = cardNo;
		this.keyPart = keyPart;
	}

	@Override
	protected void buildBody() {
		// The key part comes first even though the constructor takes the card number first, so
		// card "C1" with key part "K9" gives the body "K9~C1".
		payload = new StringBuffer();

		payload.append(keyPart);
		payload.append("~");
		payload.append(cardNo);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.NFC_KEY_EXCHANGE;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());
		return arg;
	}

}
