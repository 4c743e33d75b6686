/*
 * Builds the request that asks for the details of one facility: the facility number is the whole
 * body and also the "facilities_no" field of the JSON argument.
 */
package com.lorredex.citybanktablet.request.facility;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityDetailRequest extends BaseRequest {
	private final String facilityNo;

	public FacilityDetailRequest(String facilityNo) {
		super();
		this.facilityNo = facilityNo;
	}

	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		payload.append(facilityNo);
	}

	/**
	 * Returns two arguments in a fixed order, the JSON text at index 0 and the command code name
	 * at index 1. A JSONException is only printed, so the list is still returned.
	 */
	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("facilities_no", facilityNo);
			jsonObj.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commandCode = CommandCode.FACILITIES_DETAIL;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());
		return arg;
	}
}
