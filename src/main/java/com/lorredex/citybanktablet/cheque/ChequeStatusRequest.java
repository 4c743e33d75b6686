/*
 * Asks for the status of a cheque book. The payload is the deposit number and the cheque-book
 * number joined by "~", for example "D1~B7". The JSON args add the submitCheque flag and status
 * "2" and carry the CHEQUE_STATUS_REPORT command name.
 */
package com.lorredex.citybanktablet.cheque;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeStatusRequest extends BaseRequest {

	private final String depositNo;
	private final String chequeBookNo;
	private final boolean submitCheque;

	public ChequeStatusRequest(String depositNo, String chequeBookNo, boolean submitCheque) {
		this.depositNo = depositNo;
		this.chequeBookNo = chequeBookNo;
		this.submitCheque = submitCheque;
	}

	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		payload.append(depositNo);
		payload.append("~");
		payload.append(chequeBookNo);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("deposit_no", depositNo);
			jobject.put("cheque_book_no", chequeBookNo);
			// submitCheque appears only in the JSON args, as a boolean rather than a string.
			jobject.put("submitCheque", submitCheque);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commandCode = CommandCode.CHEQUE_STATUS_REPORT;
		ArrayList<String> result = new ArrayList<String>();
		// The JSON text goes at index 0 and the command name at index 1, the same layout every
		// request here returns.
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}

}
