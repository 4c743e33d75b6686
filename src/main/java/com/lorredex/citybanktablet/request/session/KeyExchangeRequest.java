/*
 * Builds a key-exchange request around a freshly drawn 16-byte key. buildBody sets the inherited
 * encryption field to KG, draws the key, saves its hex form in the preference store under
 * "TempKey", and then puts the user id and the key into the body. The JSON argument holds only
 * status.
 */
package com.lorredex.citybanktablet.request.session;

import android.content.Context;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.EncryptionMode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyExchangeRequest extends BaseRequest {
	private final Context context;
	private final String userId;
	private final List<Long> seeds;

	public KeyExchangeRequest(Context context, String userId, List<Long> seeds) {
		super();
		this.context = context;
		this.userId = userId;
		this.seeds = seeds;
	}

	/**
	 * SecureRandom.setSeed supplements the generator's seeding rather than replacing it, so a null
	 * or empty seed list still yields random bytes. The method returns a separate 16-byte copy of
	 * the buffer it drew.
	 */
	private static byte[] generateSeededKey(List<Long> seeds) {
		SecureRandom sr = new SecureRandom();

		if (seeds != null) {
			for (Long s : seeds) {
				sr.setSeed(s);
			}
		}

		byte[] keybuff1 = new byte[16];
		sr.nextBytes(keybuff1);

		byte[] keybuff = new byte[16];
		System.arraycopy(keybuff1, 0, keybuff, 0, 16);
		return keybuff;
	}

	@Override
	protected void buildBody() {
		encryption = EncryptionMode.KG;

		byte[] keyBuffer = generateSeededKey(seeds);

		PreferenceStore store = new PreferenceStore(context);
		// Hex-encodes all 16 bytes, giving a 32-character string.
		String hexArry = new String(org.bouncycastle.util.encoders.Hex.encode(keyBuffer, 0, 16));
		store.putString2("TempKey", hexArry);

		payload = new StringBuffer();
		payload.append(userId);
		payload.append("~");
		payload.append(StringUtil.toHexString(keyBuffer));
		payload.append("~");
		payload.append("A");
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.KEY_EXCHANGE;

		ArrayList<String> arg = new ArrayList<String>();
		arg.add(0, String.valueOf(jsonObj));
		arg.add(1, commandCode.name());

		return arg;
	}
}
