/*
 * Package-private request that sends a caller-built string verbatim as the body; SyncManager
 * passes the destinations JSON here. Its JSON argument holds only status, and the command code is
 * SAVE_CLIENT_INFO.
 */
package com.lorredex.citybanktablet.request.session;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class SaveClientInfoRequest extends BaseRequest {
	private final String clientInfo;

	SaveClientInfoRequest(String clientInfo) {
		super();
		this.clientInfo = clientInfo;
	}

	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		// No separator or escaping is added, so the body is exactly the given string.
		payload.append(clientInfo);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commandCode = CommandCode.SAVE_CLIENT_INFO;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());
		return arg;
	}
}
