/*
 * Package-private request with no fields and an empty body; only its SYNC_DATA command code and
 * the status argument set it apart. SyncManager.sendSync is what builds and sends it.
 */
package com.lorredex.citybanktablet.request.session;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class SyncDataRequest extends BaseRequest {
	@Override
	protected void buildBody() {
		payload = new StringBuffer();
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commandCode = CommandCode.SYNC_DATA;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());
		return arg;
	}
}
