/*
 * Registers a mobile number for NFC payments. On creation it clears the "NFCInitialize" flag,
 * fills the field with "0" plus the stored "MobileNo", and shows a help list unless
 * "NFCNotFirstRun" is set. On confirm, a valid number containing the stored MobileNo is saved as
 * "NFCMobileNo", sets NFCInitialize to true, and opens NfcCardListFragment. Any other valid number
 * is sent to the server as an NfcRegisterRequest.
 */
package com.lorredex.citybanktablet.fragment.nfc;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.session.NfcRegisterRequest;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class NfcRegisterPhoneFragment2 extends l {
	private EditText phoneInput;
	private TransferDialogHelper cardHelper;
	private PreferenceStore prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nfc_register_phone, container, false);
		if (d() instanceof BeforeLoginActivity)
			((BeforeLoginActivity) d()).updateForFragment("NfcRegisterPhoneFragment",
					a(R.string.registering));
		prefs = new PreferenceStore(getContext());
		cardHelper = new TransferDialogHelper(getContext());
		// Clearing this flag on every creation means registration counts as done only once the
		// matching-number branch below sets it again.
		prefs.putBoolean2("NFCInitialize", false);
		phoneInput = (EditText) view.findViewById(R.id.editText_fragment_nfc_register_number);
		phoneInput.setText("0".concat(prefs.getString("MobileNo")));
		Button confirmButton = (Button) view.findViewById(R.id.button_fragment_nfc_register_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean internet = prefs.getBoolean("Internet");
				// Input shorter than 10 characters is rejected before isValidMobile is consulted.
				if (phoneInput.getText().length() < 10 || !cardHelper.isValidMobile(phoneInput.getText().toString())) {
					new SweetAlertDialog(getContext(), 1).a(a(R.string.error))
							.b(a(R.string.invalid_mobile_number)).d(a(R.string.close)).show();
				} else if (!internet) {
					new SweetAlertDialog(getContext(), 1).a(a(R.string.error))
							.b(a(R.string.msg_plz_enable_your_internet_register)).d(a(R.string.close)).show();
				} else {
					String mobileNo = phoneInput.getText().toString();
					// A leading zero is added when missing; for example, "9123456789" becomes
					// "09123456789".
					if (!mobileNo.startsWith("0"))
						mobileNo = "0".concat(phoneInput.getText().toString());
					// The test uses contains, not equals, so a stored MobileNo of "9123456789"
					// matches the zero-prefixed "09123456789".
					if (mobileNo.contains(prefs.getString("MobileNo"))) {
						prefs.putString2("NFCMobileNo", mobileNo);
						prefs.putBoolean2("NFCInitialize", true);
						// The replacement is added to the back stack, so pressing back returns to
						// this screen.
						d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_before_login_frame, new NfcCardListFragment())
								.commit();
					} else {
						// A number that differs from the stored one goes to the server instead,
						// and this screen stays open.
						NfcRegisterRequest nfcRegisterRequest = new NfcRegisterRequest(getContext(), mobileNo);
						String command = nfcRegisterRequest.buildRequest(getContext());
						CommandSender commandSender = new CommandSender(getContext());
						commandSender.sendCommand(command);
					}
				}
			}
		});
		// The help appears only while NFCNotFirstRun is false, and this fragment never sets that
		// flag itself.
		if (!prefs.getBoolean("NFCNotFirstRun")) {
			ArrayList<String> warningList = new ArrayList<>();
			ArrayList<Integer> colorList = new ArrayList<>();
			warningList.add(a(R.string.help_nfc_register_des1));
			warningList.add(a(R.string.help_nfc_register_des2));
			warningList.add(a(R.string.help_nfc_register_des3));
			// The color list needs one entry per warning line, in the same order, so both lists
			// are filled to three.
			colorList.add(0);
			colorList.add(0);
			colorList.add(0);
			cardHelper.showWarningList(a(R.string.help), warningList, colorList);
		}
		return view;
	}
}
