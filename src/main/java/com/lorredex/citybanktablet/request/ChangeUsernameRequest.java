/*
 * Builds a change-username request whose body holds the two usernames joined by "~". It records
 * {"status":"2"} in the history, uses CHANGE_USERNAME (code "80") and the default CG encryption
 * through BaseRequest.buildRequest.
 */
package com.lorredex.citybanktablet.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to change the previous username.<br/>
 * 
 */
public class ChangeUsernameRequest extends BaseRequest{
	
	private final String firstPart;
	private final String secondPart;

	/**
	 * The order is swapped on storage, so the body is secondUsername~firstUsername.
	 */
	public ChangeUsernameRequest(String secondUsername, String firstUsername){
		this.firstPart = secondUsername;
		this.secondPart = firstUsername;
	}
	
	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		payload.append(firstPart).append("~").append(secondPart);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commandCode = CommandCode.CHANGE_USERNAME;
		ArrayList<String> strings = new ArrayList<>();
		strings.add(0, String.valueOf(jsonObject));
		strings.add(1, commandCode.name());
		return strings;
	}
}
