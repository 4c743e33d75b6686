/*
 * Base for handlers of encrypted replies. After the shared constructor sets the mode, a success
 * reply's payload (everything after the six-character header) is AES-decrypted with the
 * hex-decoded stored TempKey. The result is then split on "~" into payloadParts for the subclass.
 */
package com.lorredex.citybanktablet.command;

import android.content.Context;

import com.lorredex.citybanktablet.request.EcCrypto;

import org.bouncycastle.util.encoders.Hex;

public abstract class AbstractResponseHandler extends ResponseHandler {

	//================================== Methods ==================================

	protected AbstractResponseHandler(Context context, String code) {
		super(context, code);

		String tempKey = preferences.getString("TempKey");
		// Only the success branch fills payloadParts; error codes and codes with an unknown prefix
		// leave it as it was.
		switch (mode) {
			case "1":                           //success
				String payload = code.substring(6);
				byte[] secret = payload.getBytes();
				secret = EcCrypto.decryptAes(secret, Hex.decode(tempKey));
				payload = new String(secret);
				String[] payloadParts = payload.split("~");
				super.payloadParts = payloadParts;
				break;
		}
	}

	protected abstract void onSuccess();

	protected abstract void onError();

}
