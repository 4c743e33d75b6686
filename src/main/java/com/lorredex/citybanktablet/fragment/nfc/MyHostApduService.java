/*
 * Emulates a card over NFC host card emulation using three fields that its callbacks share: token,
 * expireDate and cardSelected. onStartCommand fills token and expireDate from intent extras and
 * shows a dialog asking the user to tap. processCommandApdu answers a matching SELECT with the two
 * strings joined as bytes and marks the card selected. onDeactivated then clears all three. The
 * service must be started with both extras before a reader taps; otherwise every command gets the
 * failure status.
 */
package com.lorredex.citybanktablet.fragment.nfc;

import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.widget.Toast;

import com.lorredex.citybanktablet.AppApplication;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.Arrays;

public class MyHostApduService extends HostApduService {
	private static final byte[] STATUS_OK = hexToBytes("9000");
	private static final byte[] STATUS_FAILURE = hexToBytes("0000");
	/**
	 * The SELECT command is built once, so each incoming APDU can be compared byte for byte with
	 * Arrays.equals.
	 */
	private static final byte[] SELECT_COMMAND = buildSelectApdu("F222222222");
	private String token = "";
	private String expireDate = "";
	private boolean cardSelected = false;
	private SweetAlertDialog dialog;

	// Builds a SELECT-by-AID command APDU for the given hex AID
	public static byte[] buildSelectApdu(String aid) {
		// The length byte is half the hex length. For example, a 10-character AID gives "05", so
		// the result is 00 A4 04 00 05, then the five AID bytes, then a trailing 00, for 11 bytes
		// in total.
		return hexToBytes("00A40400" + String.format("%02X", aid.length() / 2) + aid + "00");
	}

	public static byte[] hexToBytes(String s) {
		int len = s.length();
		if (len % 2 == 1) {
			throw new IllegalArgumentException("Hex string must have even number of characters");
		}
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// Each pair of hex characters becomes one byte, with the first digit shifted into the
			// high four bits; for example, "9000" yields 0x90 then 0x00.
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	@Override
	public void onDeactivated(int reason) {
		// State is reset only when both values are set and a reader actually sent the SELECT; a
		// deactivation before selection leaves the token ready for another tap.
		if (!token.equals("") && !expireDate.equals("")) {
			if (cardSelected) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				Toast.makeText(this, getString(R.string.sens_card_no), Toast.LENGTH_LONG).show();
				token = "";
				expireDate = "";
				cardSelected = false;
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each extra is read only when present, so an intent carrying just one of them keeps the
		// earlier value of the other; a null intent leaves both unchanged.
		if (intent != null && intent.hasExtra("Token")) {
			token = intent.getStringExtra("Token");
			intent.removeExtra("Token");
		}
		if (intent != null && intent.hasExtra("ExpireDate")) {
			expireDate = intent.getStringExtra("ExpireDate");
			intent.removeExtra("ExpireDate");
		}
		// Cancelling the dialog clears token and expireDate, so later SELECTs get the failure
		// status, but cardSelected is left as it was.
		if (!token.equals("") && !expireDate.equals("")) {
			android.support.v7.app.AppCompatActivity activity = ((AppApplication) getApplicationContext()).getCurrentActivity();
			dialog = new SweetAlertDialog(activity, 5);
			dialog.a("");
			dialog.b(getString(R.string.tap_phone_to_pos));
			dialog.d(getString(R.string.close));
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					token = "";
					expireDate = "";
				}
			});
			dialog.show();
		}
		return START_STICKY;
	}

	// Answers the reader's SELECT with the card token followed by its expiry date
	@Override
	public byte[] processCommandApdu(byte[] apdu, Bundle extras) {
		// Any other command, or a SELECT that arrives before both values are set, gets the
		// two-byte STATUS_FAILURE.
		if (!token.equals("") && !expireDate.equals("")) {
			if (Arrays.equals(SELECT_COMMAND, apdu)) {
				String msg = token.concat(expireDate);
				byte[] b = msg.getBytes();
				// Setting this flag lets onDeactivated tell a completed read apart from a reader
				// that disconnected without selecting.
				cardSelected = true;
				return b;
			}
		}
		return STATUS_FAILURE;
	}
}
