/*
 * Collects the amount for a facility payment and passes it to ConfirmFragment for confirmation.
 * For another person's facility it also collects the destination facility number and owner name.
 * onCreateView loads the saved account lists from PreferenceStore and reads the mode and numbers
 * from the arguments. It shows the account picker only in other-facility mode. The confirm button
 * removes commas from the amount, checks the required fields for the current mode, and adds
 * ConfirmFragment with parallel title and description lists. onPause hides the keyboard.
 * onConfigurationChanged closes the picker dialog when the orientation changes.
 */
package com.lorredex.citybanktablet.fragment.facilities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class FacilitiesPayFragment extends android.support.v4.a.l {

	/**
	 * These stay "" only when the fragment has no arguments. With arguments, they take whatever
	 * the keys hold.
	 */
	private String topNo = "", facilityNo = "";
	private EditText amountInput, accountNoInput, accountNameInput;
	private boolean otherFacility;
	/**
	 * Captured once at creation so onConfigurationChanged can detect a change of orientation.
	 */
	private int orientation;

	private TransferDialogHelper accountPicker;
	/**
	 * These three are parallel lists of saved accounts, passed together to showAccountPicker.
	 */
	private ArrayList<String> accountNames = new ArrayList<String>(), accountNumbers = new ArrayList<String>(), accountEntities = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_facilities_pay, container, false);

		final PreferenceStore prefStore = new PreferenceStore(getContext());

		accountPicker = new TransferDialogHelper(getContext());
		orientation = getResources().getConfiguration().orientation;

		// When a NationalCode is stored, each key is that code followed by the list name, so saved
		// accounts are kept separately per code. Otherwise the unprefixed keys are used.
		if (prefStore.getString("NationalCode") != null) {
			accountNumbers = prefStore.getStringList(prefStore.getString("NationalCode") + "AccountNoList");
			accountNames = prefStore.getStringList(prefStore.getString("NationalCode") + "AccountNameList");
			accountEntities = prefStore.getStringList(prefStore.getString("NationalCode") + "AccountEntityList");
		} else {
			accountNumbers = prefStore.getStringList("AccountNoList");
			accountNames = prefStore.getStringList("AccountNameList");
			accountEntities = prefStore.getStringList("AccountEntityList");
		}

		if (getArguments() != null && !getArguments().isEmpty()) {
			otherFacility = getArguments().getBoolean("otherFacility");
			// In other-facility mode, the top number comes from "my_account" and facilityNo stays
			// "", because the user enters the destination. In own-facility mode, both numbers come
			// from the arguments.
			if (otherFacility) {
				topNo = getArguments().getString("my_account");
			} else {
				topNo = getArguments().getString("deposit");
				facilityNo = getArguments().getString("facility");
			}
		}

		TextView topInput = (TextView) rootView.findViewById(R.id.textView_facility_pay_top_no);
		topInput.setText(topNo);

		amountInput = (EditText) rootView.findViewById(R.id.editText_facility_pay_amount);
		// The watcher formats the amount with "," while the user types. The confirm handler strips
		// those commas before the amount is used.
		amountInput.addTextChangedListener(new NumberFormatWatcher(amountInput, ","));
		LinearLayout accountNameLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_fragment_facility_pay_name);
		accountNoInput = (EditText) rootView.findViewById(R.id.editText_facility_pay_no);
		accountNameInput = (EditText) rootView.findViewById(R.id.editText_facility_pay_name);
		Button confirmButton = (Button) rootView.findViewById(R.id.button_facility_pay_confirm);

		// Only other-facility mode shows the owner name row and the picker. The image button and
		// the surrounding layout open the same picker, which fills accountNoInput and
		// accountNameInput.
		if (otherFacility) {
			accountNameLayout.setVisibility(View.VISIBLE);

			if (getActivity() instanceof HomeActivity) {
				((HomeActivity) getActivity()).updateActionBar("FacilitiesPayFragment", getString(R.string.facilities_other_pay));
			}

			ImageButton accountListImageButton = (ImageButton) rootView.findViewById(R.id.imageButton_facility_pay_list_account);
			accountListImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accountPicker.showAccountPicker(accountNumbers, accountNames, accountEntities, accountNoInput, accountNameInput, CommandCode.FACILITIES_PAY);
				}
			});

			RelativeLayout accountListLayout = (RelativeLayout) rootView.findViewById(R.id.relativeLayout_fragment_facility_pay_account_list);
			accountListLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accountPicker.showAccountPicker(accountNumbers, accountNames, accountEntities, accountNoInput, accountNameInput, CommandCode.FACILITIES_PAY);
				}
			});
			accountListLayout.setVisibility(View.VISIBLE);

		} else {
			// In own-facility mode the facility number comes from the arguments and is only shown
			// in the input.
			accountNoInput.setText(facilityNo);
			if (getActivity() instanceof HomeActivity) {
				((HomeActivity) getActivity()).updateActionBar("FacilitiesPayFragment", getString(R.string.facilities_pay));
			}
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Commas are removed so the amount is a plain digit string, for example "1,500"
				// becomes "1500". An empty result means no amount was entered.
				String amount = StringUtil.removeMatches(amountInput.getText().toString(), ",");

				if (otherFacility) {
					// In other-facility mode, the amount, the owner name and the typed facility
					// number are all required.
					if (amount.equals("") || accountNameInput.getText().toString().equals("") || accountNoInput.getText().toString().equals("")) {
						// 1: error dialog
						new SweetAlertDialog(getContext(), 1)
								.a(FacilitiesPayFragment.this.getString(R.string.error))
								.b(FacilitiesPayFragment.this.getString(R.string.fill_values))
								.d(FacilitiesPayFragment.this.getString(R.string.close))
								.show();
					} else {

						// Titles and descriptions are matched by index. The four rows are deposit
						// number, facility number, destination owner and amount, so both lists
						// must keep the same order and length.
						ArrayList<String> titles = new ArrayList<String>();
						titles.add(getString(R.string.title_deposit_no));
						titles.add(getString(R.string.title_facility_no));
						titles.add(getString(R.string.title_dst_deposit_owner));
						titles.add(getString(R.string.title_amount));

						ArrayList<String> descriptions = new ArrayList<String>();
						descriptions.add(topNo);
						descriptions.add(accountNoInput.getText().toString());
						descriptions.add(accountNameInput.getText().toString());
						descriptions.add(amount);

						Bundle bundle = new Bundle();
						bundle.putString("command", CommandCode.FACILITIES_PAY.name());
						bundle.putString("top_title", getString(R.string.facilities_pay_confirm));
						bundle.putBoolean("otherFacility", otherFacility);
						bundle.putStringArrayList("title", titles);
						bundle.putStringArrayList("desc", descriptions);

						ConfirmFragment fragment = new ConfirmFragment();
						fragment.setArguments(bundle);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						// The transaction uses add rather than replace, so this fragment and its
						// inputs stay underneath. The "ConfirmFragment" tag lets the fragment be
						// found later.
						fm.beginTransaction()
								.addToBackStack((String) null)
								.add(R.id.frameLayout_activity_home_frame, fragment, "ConfirmFragment").commit();
					}
				} else {
					if (amount.equals("")) {
						new SweetAlertDialog(getContext(), 1)
								.a(FacilitiesPayFragment.this.getString(R.string.error))
								.b(FacilitiesPayFragment.this.getString(R.string.fill_values))
								.d(FacilitiesPayFragment.this.getString(R.string.close))
								.show();
					} else {

						// In own-facility mode there is no owner row, so only three title and
						// description pairs are sent.
						ArrayList<String> titles = new ArrayList<String>();
						titles.add(getString(R.string.title_deposit_no));
						titles.add(getString(R.string.title_facility_no));
						titles.add(getString(R.string.title_amount));

						ArrayList<String> descriptions = new ArrayList<String>();
						descriptions.add(topNo);
						// The facility number comes from the arguments, not from the input text.
						descriptions.add(facilityNo);
						descriptions.add(amount);

						Bundle bundle = new Bundle();
						bundle.putString("command", CommandCode.FACILITIES_PAY.name());
						bundle.putString("top_title", getString(R.string.facilities_pay_confirm));
						bundle.putBoolean("otherFacility", otherFacility);
						bundle.putStringArrayList("title", titles);
						bundle.putStringArrayList("desc", descriptions);

						ConfirmFragment fragment = new ConfirmFragment();
						fragment.setArguments(bundle);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						fm.beginTransaction()
								.addToBackStack((String) null)
								.add(R.id.frameLayout_activity_home_frame, fragment, "ConfirmFragment").commit();
					}
				}

			}
		});

		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

		// Hide the software keyboard
		View view = getActivity().getCurrentFocus();
		// getCurrentFocus returns null when no view has focus. In that case no keyboard needs
		// hiding.
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The dialog is closed only when the new orientation differs from the one captured in
		// onCreateView.
		if(newConfig.orientation != orientation) {
			accountPicker.dismissDialog();
		}
	}
}
