/*
 * Collects an activation code for NFC registration and sends it to the server. The confirm button
 * first rejects codes shorter than six characters, then checks the "Internet" preference flag.
 * Only then does it build an NfcKeyExchangeRequest from the code and the mobile number stored
 * under "NFCMobileNoTemp", and send it through CommandSender. The underlined "again" text just
 * goes back to the previous screen.
 */
package com.lorredex.citybanktablet.fragment.nfc;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.session.NfcKeyExchangeRequest;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

public class NfcRegisterPhoneFragment extends l {
	private EditText codeEditText;
	private PreferenceStore prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nfc_enter_code, container, false);
		if (d() instanceof BeforeLoginActivity)
			((BeforeLoginActivity) d()).updateForFragment("NfcEnterCodeFragment",
					a(R.string.verify_enter));
		prefs = new PreferenceStore(getContext());
		codeEditText = (EditText) view.findViewById(R.id.editText_fragment_nfc_enter_code);
		Button confirmButton = (Button) view.findViewById(R.id.button_fragment_nfc_enter_code_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean internet = prefs.getBoolean("Internet");
				// Only the length is checked, so any six or more characters pass. Because of the
				// check order, a short code is reported even when the Internet flag is off.
				if (codeEditText.getText().length() < 6) {
					new SweetAlertDialog(getContext(), 1).a(a(R.string.error))
							.b(a(R.string.invalid_activation_number_nfc)).d(a(R.string.close)).show();
				} else if (!internet) {
					new SweetAlertDialog(getContext(), 1).a(a(R.string.error))
							.b(a(R.string.msg_plz_enable_your_internet_key_exchange)).d(a(R.string.close))
							.show();
				} else {
					// The mobile number is read from "NFCMobileNoTemp", so that key must already
					// hold the number being registered when the user confirms.
					NfcKeyExchangeRequest nfcKeyExchangeRequest = new NfcKeyExchangeRequest(codeEditText
							.getText().toString(), prefs.getString("NFCMobileNoTemp"));
					String command = nfcKeyExchangeRequest.buildRequest(getContext());
					CommandSender commandSender = new CommandSender(getContext());
					// The request string is built with the current context and sent as a single
					// command.
					commandSender.sendCommand(command);
				}
			}
		});
		TextView againText = (TextView) view.findViewById(R.id.textView_fragment_nfc_enter_code_again);
		// Setting the underline flag makes the text look like a link before it gets its click
		// handler.
		againText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
		againText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d().onBackPressed();
			}
		});
		return view;
	}
}
