/*
 * Lists the cheques deposited to one account. The payload is the deposit number alone, and the
 * JSON args carry deposit_no and status "2" with the DEPOSITED_CHEQUES command name at index 1.
 */
package com.lorredex.citybanktablet.cheque;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositedChequesRequest extends BaseRequest {
	private final String depositNo;

	public DepositedChequesRequest(String depositNo) {
		this.depositNo = depositNo;
	}

	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		payload.append(this.depositNo);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {

			jobject.put("deposit_no", this.depositNo);
			jobject.put("status", "2");
		} catch (JSONException e) {
			// A failing put is only printed, so the list is still returned with whatever JSON was
			// built before the failure.
			e.printStackTrace();
		}

		commandCode = CommandCode.DEPOSITED_CHEQUES;
		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}

}
