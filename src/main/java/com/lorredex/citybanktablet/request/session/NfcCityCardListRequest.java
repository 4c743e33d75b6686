/*
 * Builds the request for the city card list tied to a mobile number, which is sent as the whole
 * body and again as the "mobile" JSON field.
 */
package com.lorredex.citybanktablet.request.session;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcCityCardListRequest extends BaseRequest {

	private final String mobileNo;

	public NfcCityCardListRequest(String mobileNo) {
		super();
		this.mobileNo = mobileNo;
	}

	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		payload.append(mobileNo);
	}

	/**
	 * The argument list keeps the JSON text at index 0 and the NFC_CITY_CARD_LIST code name at
	 * index 1.
	 */
	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("status", "2");
			jsonObj.put("mobile", mobileNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.NFC_CITY_CARD_LIST;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());

		return arg;

	}
}
