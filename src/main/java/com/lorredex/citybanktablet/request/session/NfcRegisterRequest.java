/*
 * Builds the NFC registration request for a mobile number. As a side effect of building the body,
 * it saves that number in the preference store under "NFCMobileNoTemp".
 */
package com.lorredex.citybanktablet.request.session;

import android.content.Context;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcRegisterRequest extends BaseRequest {
	private final Context context;
	private final String mobileNo;

	public NfcRegisterRequest(Context context, String mobileNo) {
		super();
		this.mobileNo = mobileNo;
		this.context = context;
	}

	@Override
	protected void buildBody() {
		// The store write runs each time the body is built, before the payload is set. It is the
		// only place in this class that touches stored state, and the class never changes the
		// inherited encryption field.
		PreferenceStore store = new PreferenceStore(context);
		store.putString2("NFCMobileNoTemp", mobileNo);

		this.payload = new StringBuffer();
		this.payload.append(mobileNo);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("mobile", mobileNo);
			jsonObj.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.NFC_REGISTER;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());
		return arg;
	}
}
