/*
 * Builds the string sent to the server for one request. A subclass's buildBody fills payload and
 * its buildArgs returns a history record and a command name, and sets commandCode. buildRequest
 * then puts a version code, a decrementing counter and the command's numeric code in front of the
 * body, and encrypts the result according to encryption. It records the request in four parallel
 * history lists in PreferenceStore, keyed by the stored NationalCode when one exists. It returns
 * the mode name, a fresh 4-digit tracking id and the encrypted bytes.
 */
package com.lorredex.citybanktablet.request;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.bouncycastle.util.encoders.Hex;

/**
 * represents a request before it should be sent to the server.<br/>
 * 
 */
public abstract class BaseRequest{
	
	/**
	 * Must be set by the subclass's buildArgs, because buildRequest passes it to
	 * CommandCode.getCode, and a switch on a null enum throws NullPointerException.
	 */
	protected CommandCode commandCode;
	/**
	 * CG unless a subclass assigns another mode before buildRequest encrypts.
	 */
	protected EncryptionMode encryption = EncryptionMode.CG;
	/**
	 * Holds the subclass body first, then the full plain message, and finally the returned wire
	 * string.
	 */
	protected StringBuffer payload;
	
	protected abstract void buildBody();
	protected abstract ArrayList<String> buildArgs();
	// pads to the target length with '$' followed by random digits
	private String padToLength(String s, int target){
		if(s.length() < target) {
			final SecureRandom r = new SecureRandom();
			s += "$";
			while(s.length() < target) {
				s += Math.abs(r.nextInt() % 10);
			}
		}
		return s;
	}
	/**
	 * The hex public key comes from the "ServerKey" preference, or from the built-in default when
	 * that preference is absent.
	 */
	private byte[] encryptWithDefaultKey(Context context, byte [] data){
		// encrypts with the built-in EC public key
		byte[] output = EcCrypto.encryptEcies(data,EcCrypto.decodePublicKey(
				Hex.decode(PreferenceManager.getDefaultSharedPreferences(context).getString("ServerKey",
						"04168fb94166cfc4ba96014b041ae9d2ea13a4bb4da29a603c92c7ede1cce1f6dcca187ccdf79249271ddbc98891ca12dfdbb9791611c9497bdde288fe630dd074"))), true);
		return output;
	}
	/**
	 * The AES key is the hex string stored under "Key"; any exception is printed and gives null.
	 */
	private byte [] encryptWithStoredKey(String data, Context context){
		try {

			byte [] encryptedBytes = EcCrypto.encryptAes(data.getBytes(), Hex.decode(new PreferenceStore(context).getString("Key").getBytes()));
			return encryptedBytes;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Returns the stored value and saves one less, so each call uses a new number. For example,
	 * stored 37 returns "0037" and leaves 36; a value longer than 4 digits is not cut.
	 */
	private String nextCounterValue(Context context) {
		PreferenceStore store = new PreferenceStore(context);
		int temp = store.getInt("Counter");
		store.putInt2("Counter", (temp-1));
		return StringUtil.formatPadded(temp, 4);
	}
	private String getVersionCode() {
		String ver;
		try{
			// Removing the dots turns "1.4.5" into "145"; "100" is the fallback if that throws.
			ver = "1.4.5".replace(".", "");
		}catch (Exception e){
			Log.e("e",""+e.getMessage());
			ver = "100";
		}
		return ver;
	}
	/**
	 * the finalize request before it could be sent to the server.<br/>
	 * 
	 * @param param <code>context</code> that contains private prefrences and other useful data.
	 */
	public String buildRequest(Context param){
		// buildBody must run first so payload holds the body; buildArgs returns the history JSON
		// at index 0 and the command name at index 1.
		buildBody();
		ArrayList<String> list = buildArgs();
		String s = list.get(0);
		String c = list.get(1);
		String p = payload.toString();
		// Plain message layout: version, counter, code, "~", body. For example, "145" + "0037" +
		// "04" + "~" + "a~b" gives "145003704~a~b".
		payload = new StringBuffer();
		payload.append(getVersionCode());
		payload.append(nextCounterValue(param));
		String str = CommandCode.getCode(commandCode);
		// Commands without a code get neither the code nor the "~".
		if(str != null){
			payload.append(str).append("~");
		}
		// Before encryption, KG pads the message to 40 characters and CG pads it to 100, while RG
		// sends it as it is.
		payload.append(p);
		// RG: plain, KG: EC public key then Base64, CG: stored AES key
		byte [] output = EncryptionMode.RG.equals(encryption) ? 
				payload.toString().getBytes() : EncryptionMode.KG.equals(encryption) ? 
						org.bouncycastle.util.encoders.Base64.encode(encryptWithDefaultKey(param, padToLength(payload.toString(), 40).getBytes())) : 
							encryptWithStoredKey(padToLength(payload.toString(), 100), param); 
		// Each history list is read from the NationalCode-prefixed key when a NationalCode is
		// stored, else from the plain key. The four lists line up by index.
		PreferenceStore store = new PreferenceStore(param);
		int count = 0;
		int i = -1;
		ArrayList<String> trackingIdList = new ArrayList<>();
		if(store.getString("NationalCode") != null && store.getStringList(store.getString("NationalCode")+"TrackingIdList") != null){
			trackingIdList = store.getStringList(store.getString("NationalCode")+"TrackingIdList");
		} else if(store.getStringList("TrackingIdList") != null){
			trackingIdList = store.getStringList("TrackingIdList");
		}
		ArrayList<String> commandCodeList = new ArrayList<>();
		if(store.getString("NationalCode") != null && store.getStringList(store.getString("NationalCode")+"CommandCodeList") != null){
			commandCodeList = store.getStringList(store.getString("NationalCode")+"CommandCodeList");
		} else if(store.getStringList("CommandCodeList") != null){
			commandCodeList = store.getStringList("CommandCodeList");
		}
		ArrayList<String> jsonList = new ArrayList<>();
		if(store.getString("NationalCode") != null && store.getStringList(store.getString("NationalCode")+"JsonObjectList") != null){
			jsonList = store.getStringList(store.getString("NationalCode")+"JsonObjectList");
		} else if(store.getStringList("JsonObjectList") != null){
			jsonList = store.getStringList("JsonObjectList");
		}
		ArrayList<String> dateList = new ArrayList<>();
		if(store.getString("NationalCode") != null && store.getStringList(store.getString("NationalCode")+"DateList") != null){
			dateList = store.getStringList(store.getString("NationalCode")+"DateList");
		} else if(store.getStringList("DateList") != null){
			dateList= store.getStringList("DateList");
		}
		// keeps at most 20 history entries per command: drops the oldest one
		for(int l=0;l<commandCodeList.size();l++){
			if(commandCodeList.get(l).equals(c)){
				count++;
				// i keeps the first, oldest index of this command, and count keeps how many
				// entries it has.
				if(i == -1){
					i = l;
				}
			}
		}
		// At 20 or more entries, one oldest entry is removed from all four lists at the same index
		// before the new one is added, so a command stays at 20. This relies on the four lists
		// having equal lengths.
		if(count >= 20){
			if(i != -1){
				trackingIdList.remove(i);
				commandCodeList.remove(i);
				jsonList.remove(i);
				dateList.remove(i);
			}
		}
		// New ids are drawn until one is unused; only 10000 four-digit values exist.
		String trackingId = StringUtil.randomDigits(4);
		while(trackingIdList.contains(trackingId)){
			trackingId = StringUtil.randomDigits(4);
		}
		trackingIdList.add(trackingId);
		// Writes go back under the same key choice used for reading.
		if(store.getString("NationalCode") != null){
			store.putStringList(store.getString("NationalCode")+"TrackingIdList", trackingIdList);
		} else {
			store.putStringList("TrackingIdList", trackingIdList);
		}
		commandCodeList.add(c);
		if(store.getString("NationalCode") != null){
			store.putStringList(store.getString("NationalCode")+"CommandCodeList", commandCodeList);
		} else {
			store.putStringList("CommandCodeList", commandCodeList);
		}
		jsonList.add(s);
		if(store.getString("NationalCode") != null){
			store.putStringList(store.getString("NationalCode")+"JsonObjectList", jsonList);
		} else {
			store.putStringList("JsonObjectList", jsonList);
		}
		// Locale.US keeps the date digits ASCII whatever the device locale.
		dateList.add(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
		if(store.getString("NationalCode") != null){
			store.putStringList(store.getString("NationalCode")+"DateList", dateList);
		} else {
			store.putStringList("DateList", dateList);
		}
		// The buffer is reused for the result: encryption.name() (RG, KG or CG), then the tracking
		// id, then output as a String.
		payload.delete(0, payload.length());
		payload.append(encryption.name()).append(trackingId).append(new String(output));
		return payload.toString();
	}
}
