/*
 * Builds the facility-list request for one deposit number, which is the entire body and also the
 * "deposit" field of the JSON argument.
 */
package com.lorredex.citybanktablet.request.facility;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityListRequest extends BaseRequest {
	private final String depositNo;

	public FacilityListRequest(String depositNo) {
		super();
		this.depositNo = depositNo;
	}

	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		payload.append(depositNo);
	}

	/**
	 * Sets the inherited commandCode to FACILITIES_LIST, then places the JSON text at index 0 and
	 * that code's name at index 1.
	 */
	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("status", "2");
			jsonObj.put("deposit", depositNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commandCode = CommandCode.FACILITIES_LIST;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());
		return arg;
	}
}
