/*
 * Builds a facility payment request whose values are split across two places. The body carries the
 * facility number, facility code and deposit number joined by "~". The JSON argument carries the
 * facility number, deposit number, other-facility flag, owner and status.
 */
package com.lorredex.citybanktablet.request.facility;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityPayRequest extends BaseRequest {
	private final String facilityNo;
	private final String facilityCode;
	private final String depositNo;
	private final String facilityOwner;
	private final boolean otherFacility;

	public FacilityPayRequest(String facilityNo, String depositNo, String facilityCode, boolean otherFacility, String facilityOwner) {
		super();
		this.facilityNo = facilityNo;
		this.depositNo = depositNo;
		this.facilityCode = facilityCode;
		this.otherFacility = otherFacility;
		this.facilityOwner = facilityOwner;
	}

	/**
	 * The field order is fixed, so facility "F1", code "C2" and deposit "D3" give the body
	 * "F1~C2~D3".
	 */
	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		payload.append(facilityNo);
		payload.append("~");
		payload.append(facilityCode);
		payload.append("~");
		payload.append(depositNo);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("facilities_no", facilityNo);
			jsonObj.put("deposit_no", depositNo);
			// Stored as a JSON boolean, unlike the string "2" put under status.
			jsonObj.put("other_facility", otherFacility);
			jsonObj.put("facility_owner", facilityOwner);
			jsonObj.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commandCode = CommandCode.FACILITIES_PAY;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());
		return arg;
	}
}
