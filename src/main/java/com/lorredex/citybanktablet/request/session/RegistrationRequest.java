/*
 * Builds the registration request for a mobile number. Building the body saves the number under
 * "TempMobileKey", switches the inherited encryption field to RG and makes the number the whole
 * body. The JSON argument carries the number and status.
 */
package com.lorredex.citybanktablet.request.session;

import android.content.Context;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.EncryptionMode;
import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationRequest extends BaseRequest {
	private final Context context;
	private final String mobileNo;

	public RegistrationRequest(Context context, String mobileNo) {
		super();
		this.mobileNo = mobileNo;
		this.context = context;
	}

	@Override
	protected void buildBody() {
		PreferenceStore store = new PreferenceStore(context);
		store.putString2("TempMobileKey", mobileNo);

		// Among the session requests shown, only this one and the key exchange assign the
		// encryption field; the rest leave the inherited value as it is.
		encryption = EncryptionMode.RG;
		payload = new StringBuffer();
		payload.append(mobileNo);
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

		commandCode = CommandCode.REGISTRATION;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());
		return arg;
	}
}
