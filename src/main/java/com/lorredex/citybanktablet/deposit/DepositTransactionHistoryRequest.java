/*
 * Requests the transaction history of one deposit over an optional period. The payload joins the
 * deposit number and the two period bounds with "~". The JSON args carry only deposit_no and
 * status "2" under DEPOSIT_TRANSACTION_HISTORY.
 */
package com.lorredex.citybanktablet.deposit;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositTransactionHistoryRequest extends BaseRequest {

	private final String depositNo;
	private String periodStart = " ";
	private String periodEnd = " ";

	public DepositTransactionHistoryRequest(String depositNo, String periodStart, String periodEnd) {
		this.depositNo = depositNo;
		// An empty bound becomes a single space, so both are empty gives "D~ ~ ". The bounds must
		// be non-null, since equals is called on them.
		if (periodStart.equals("")) this.periodStart = " ";
		else this.periodStart = periodStart;
		if (periodEnd.equals("")) this.periodEnd = " ";
		else this.periodEnd = periodEnd;
	}

	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		payload.append(this.depositNo);
		payload.append("~");
		payload.append(this.periodStart);
		payload.append("~");
		payload.append(this.periodEnd);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {

			// The period is not put into the JSON args; it travels only in the payload.
			jobject.put("deposit_no", this.depositNo);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.DEPOSIT_TRANSACTION_HISTORY;

		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;

	}

}
