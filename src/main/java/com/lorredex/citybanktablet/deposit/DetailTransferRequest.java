/*
 * Requests transfer details. The payload is a fixed single space. The account value and command
 * string go only into the JSON args, with status "2", under DETAIL_TRANSFER.
 */
package com.lorredex.citybanktablet.deposit;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailTransferRequest extends BaseRequest {
	private final String myAccount;
	private final String command;
	public DetailTransferRequest(String myAccount, String command) {
		this.myAccount = myAccount;
		this.command = command;
	}

	@Override
	protected void buildBody() {
		
		payload = new StringBuffer();
		// The payload is one space and never empty, whatever the constructor received.
		payload.append(" ");
		
	}

	@Override
	protected ArrayList<String> buildArgs() {

		JSONObject jobject = new JSONObject();
		try {

			jobject.put("my_account", this.myAccount);
			// command is sent as a plain JSON string beside my_account; it does not change the
			// command code used.
			jobject.put("command", this.command);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.DETAIL_TRANSFER;

		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}
}
