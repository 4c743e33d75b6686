/*
 * Requests the recurring-transfer statement with no constructor state. The payload is the fixed
 * text "89", and the JSON args hold only status "2", under TRANSFER_CONTINUOUSLY_STATEMENT.
 */
package com.lorredex.citybanktablet.deposit;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferContinuouslyStatementRequest extends BaseRequest {

	@Override
	protected void buildBody() {

		this.payload = new StringBuffer();
		// Every instance sends this same literal text as its whole payload.
		this.payload.append("89");
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.TRANSFER_CONTINUOUSLY_STATEMENT;

		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}

}
