/*
 * Builds the cheque-book request for one deposit. buildBody puts the deposit number alone into the
 * inherited payload. buildArgs packs deposit_no, the submitCheque flag and a fixed status "2" into
 * a JSON object and tags it with the ACCOUNT_CHEQUE_BOOK command name.
 */
package com.lorredex.citybanktablet.cheque;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeBookRequest extends BaseRequest {

	private final String depositNo;
	private final boolean submitCheque;

	public ChequeBookRequest(String depositNo, boolean submitCheque) {
		this.depositNo = depositNo;
		this.submitCheque = submitCheque;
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
			// submitCheque reaches the server only through these JSON args, as a JSON boolean; the
			// payload has no field for it.
			jobject.put("submitCheque", this.submitCheque);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commandCode = CommandCode.ACCOUNT_CHEQUE_BOOK;
		ArrayList<String> result = new ArrayList<String>();
		// Index 0 holds the JSON text and index 1 the command name. If a put throws, the exception
		// is only printed and the object built so far is still returned.
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}

}
