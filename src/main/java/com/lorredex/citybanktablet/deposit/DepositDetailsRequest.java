/*
 * Requests the details of one deposit. The deposit number is the whole payload and the deposit_no
 * JSON field, and the args add status "2" and the DEPOSIT_DETAILS command name.
 */
package com.lorredex.citybanktablet.deposit;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * مشاهده "جزئیات سپرده
 *
 */
public class DepositDetailsRequest extends BaseRequest {

	private final String depositNo;

	public DepositDetailsRequest(String depositNo) {
		this.depositNo = depositNo;
	}

	@Override
	protected void buildBody() {
		this.payload = new StringBuffer();
		this.payload.append(this.depositNo);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("deposit_no", this.depositNo);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.commandCode = CommandCode.DEPOSIT_DETAILS;

		// The JSON text goes at index 0 and the command name at index 1; a failed put is only
		// printed, and the list is still returned.
		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}

}
