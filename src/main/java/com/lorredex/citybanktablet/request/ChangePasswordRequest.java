/*
 * Builds a change-password request whose body is firstPart~secondPart. Its history record is
 * {"status":"2"}, its command is CHANGE_PASSWORD (code "04"), and it is sent with the default CG
 * encryption, all through BaseRequest.buildRequest.
 */
package com.lorredex.citybanktablet.request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to change the password of a previously entered username.<br/>
 * 
 */
public class ChangePasswordRequest extends BaseRequest{
	
	private final String firstPart;
	private final String secondPart;

	public ChangePasswordRequest(String firstPart, String secondPart){
		this.firstPart = firstPart;
		this.secondPart = secondPart;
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
		// commandCode is assigned here rather than in the constructor, so it is set only once
		// buildRequest has called buildArgs.
		commandCode = CommandCode.CHANGE_PASSWORD;
		ArrayList<String> strings = new ArrayList<>();
		strings.add(0, String.valueOf(jsonObject));
		strings.add(1, commandCode.name());
		return strings;
	}
}
