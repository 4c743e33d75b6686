/*
 * Requests the Paya statement of one deposit. The deposit number is the whole payload. The JSON
 * args add status "2" and the cancelPaya flag under PAYA_STATEMENT.
 */
package com.lorredex.citybanktablet.deposit;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PayaStatementRequest extends BaseRequest {

	/**
	 * The false default is always overwritten by the constructor argument.
	 */
	private boolean cancelPaya = false;
	private final String depositNo;

	public PayaStatementRequest(String depositNo, boolean cancelPaya) {
		this.depositNo = depositNo;
		this.cancelPaya = cancelPaya;
	}

	@Override
	protected void buildBody() {
		this.payload = new StringBuffer();
		this.payload.append(depositNo);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {
			jobject.put("deposit_no", this.depositNo);
			jobject.put("status", "2");
			// cancel_paya is sent as a JSON boolean and appears only in the args, not in the
			// payload.
			jobject.put("cancel_paya", this.cancelPaya);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.PAYA_STATEMENT;

		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}

}
