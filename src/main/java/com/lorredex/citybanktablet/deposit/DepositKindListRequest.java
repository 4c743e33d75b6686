/*
 * Requests the list of deposit kinds for a mobile number. The number is both the whole payload and
 * the mobile_no JSON field, and the args add status "2" and the DEPOSIT_KIND_LIST command name.
 */
package com.lorredex.citybanktablet.deposit;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositKindListRequest extends BaseRequest {

	private final String mobileNo;


	public DepositKindListRequest(String mobileNo) {
		this.mobileNo = mobileNo;

	}

	@Override
	protected void buildBody() {
		this.payload = new StringBuffer();
		this.payload.append(this.mobileNo);

	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {

			jobject.put("mobile_no", this.mobileNo);

			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The inherited commandCode is set here, and its name is then placed at index 1.
		this.commandCode = CommandCode.DEPOSIT_KIND_LIST;

		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}

}
