package com.lorredex.citybanktablet.request;

import android.content.Context;

import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.security.SecureRandom;

import org.bouncycastle.util.encoders.Hex;

/**
 * Utilities for string manipulation.<br/>
 */
public class StringUtil {
	/**
	 * creates a stringified <code>String</code> of non negative integers.<br/>
	 * @param digit <code>int</code> number of digits required.
	 * @return <code>String</code> random integers.
	 */
	public static String randomDigits(int digit) {
		StringBuilder sb = new StringBuilder();
		SecureRandom r = new SecureRandom();
		// A zero or negative count gives an empty string.
		while (digit-- > 0) {
			// The remainder lies in -9..9, so Math.abs gives a single digit from 0 to 9.
			sb.append(Math.abs(r.nextInt() % 10));
		}
		return sb.toString();
	}
	/**
	 * Utility for fixed length <code>String</code>.<br/>
	 * a prefix of non significant number zero will be added to a <code>String</code> that has not reached the specified length yet.<br/>
	 * @param number <code>int</code> number to format in padded form.
	 * @param length <code>int</code> required final length. 
	 * @return <code>String</code> padded string.
	 */
	public static String formatPadded(int number, int length){
		String result =  String.valueOf(number);
		// A number that is already long enough is unchanged. For example, (7,4) gives "0007" and
		// (12345,4) gives "12345".
		while (result.length() < length){
			result = 0+result;
		}
		return result;
	}
	/**
	 * Utility for formatting decimal place.<br/>
	 * Anything from the first ',' (or else the first '.') on is removed.<br/>
	 * @param original a string with decimals in it.
	 * @return truncated string without decimal part.
	 */
	public static String truncateAtDecimal(String original){
		boolean decimalPartIndicator = false;
		int k = 0;
		// A ',' anywhere takes priority over '.', even when the '.' comes first, so "1.5,2" gives
		// "1.5".
		if(original.contains(",")){
			k = original.indexOf(",");
			decimalPartIndicator = true;
		} else if (original.contains(".")) {
			k = original.indexOf(".");
			decimalPartIndicator = true;
		}
		String temp = decimalPartIndicator ? original.substring(0, k): original;
		return temp;
	}
	
	/**
	 * creates a <code>String</code> with suitable number of prepended zeros.<br/>
	 * @param value <code>String</code> value.
	 * @param desiredDigits <code>int</code> required digits for the returned string.
	 * @return prepended <code>String</code> value.
	 */
	public static String padLeftWithZeros(String value, int desiredDigits){
		// For example, ("42",5) gives "00042". Longer values are unchanged.
		for(int k=value.length(); k < desiredDigits; k++){
			value = "0"+value;
		}
		return value;
	}
	/**
	 * remove all characters of a specified set or pattern in which the interested <code>String</code> should match.<br/>
	 * @param str <code>String</code> value.
	 * @param pattern <code>String</code> regex.
	 * @return <code>String</code> modified string.
	 */
	public static String removeMatches(String str, String pattern){
		// pattern is a regular expression, so characters such as '.' must be escaped to match
		// literally.
		return str.replaceAll(pattern, "");
	}

	/**
	 * insert optional delimiter in an arbitary, desired positions in a <code>String</code>.<br/>
	 * @param str <code>String</code> value to be modified.
	 * @param delimiter <code>String</code> a substring that will be used as delimiter.
	 * @param blockSize <code>int</code> size of the blocks.
	 * @param direction <code>int</code> 1 groups from the start, 0 groups from the end; other values give null.
	 * @return <code>String</code> modified result.
	 */
	public static String insertSeparator(String str, String delimiter, int blockSize, int direction){
		// delimiter is also read as a regular expression here. The trimming below drops only one
		// character, so a one-character delimiter is expected.
		str = str.replaceAll(delimiter, "");// removing any old delimiter
		StringBuilder result = new StringBuilder();
		switch(direction){
			case 1:
				// Direction 1 groups from the start: "1234567", 3, "-" gives "123-456-7".
				for(int i=0; i < (str.length() / blockSize); i++){
					result.append(str.substring(i*blockSize, i*blockSize+blockSize));
					result.append(delimiter);
				}
				result.append(str.substring((str.length() - (str.length() % blockSize)), str.length())); 
				return result.toString().endsWith(delimiter) ? result.toString().substring(0, result.toString().length()- 1) : result.toString();
			case 0:
				// Direction 0 puts the short remainder first: "1234567" gives "1-234-567".
				result.append(str.substring(0, str.length()%blockSize));
				for(int j= str.length() / blockSize; j > 0; j--){
					result.append(delimiter);
					result.append(str.substring((str.length()-(j*blockSize)), (str.length()-(j*blockSize))+blockSize));
				}
				return result.toString().startsWith(delimiter) ? result.toString().substring(1) : result.toString();
		}
		return null;
	}
	/**
	 * formats a byte array in hexa-decimal.<br/>
	 * @param data <code>byte[]</code> what should be formatted.
	 * @return <code>String</code> hexa-decimal format of data.
	 */
	public static String toHexString(byte []data){
		String _return = "";

		for (int n = 0; n < data.length; n++)
			_return += Integer.toString(((int) data[n] & 0xff) + 0x100, 16).substring(1);

		return _return;
	}
	
	
	
	// The local key for stored NFC card data: drawn at random on this install's first use and kept
	// in its preferences, so no build carries it.
	private static byte[] localKey(Context context) {
		PreferenceStore prefs = new PreferenceStore(context);
		if (prefs.getString("LocalKey").isEmpty()) {
			byte[] key = new byte[16];
			new SecureRandom().nextBytes(key);
			prefs.putString2("LocalKey", new String(Hex.encode(key)));
		}
		return Hex.decode(prefs.getString("LocalKey"));
	}

	public static String encryptWithKey(Context context, String message){
		byte[] encryptedBytes = EcCrypto.encryptAes(message.getBytes(), localKey(context));
		// Returns null when encryptAes returns null.
		if (null != encryptedBytes){
			message = new String(Hex.encode(encryptedBytes));
		} else {
			message = null;
		}
		return message;

	}

	public static String decryptWithKey(Context context, String message){
		byte[] encryptedBytes = EcCrypto.decryptAes(Hex.decode(message), localKey(context));
		message = new String(encryptedBytes);
		return message;
	}
}
