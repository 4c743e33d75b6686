/*
 * Cancels a Paya transfer identified by its reference number. That number is both the whole
 * payload and the reference_no JSON field, sent under the CANCEL_PAYA command.
 */
package com.lorredex.citybanktablet.deposit;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelPayaRequest extends BaseRequest {
	private String referenceNo = "";

	public CancelPayaRequest(String referenceNo) {
		this.referenceNo = referenceNo;
	}

	@Override
	protected void buildBody() {
		this.payload = new StringBuffer();
		this.payload.append(referenceNo);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("reference_no", this.referenceNo);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The command code is written to the inherited field on each call, then its name goes to
		// index 1 of the result.
		this.commandCode = CommandCode.CANCEL_PAYA;
		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, this.commandCode.name());
		return result;
	}
}
