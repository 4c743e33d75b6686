/*
 * Handles the branch-list reply. After the base constructors decrypt and split the payload,
 * onSuccess marks the request record done and cuts payloadParts into seven-field rows. It stores
 * each kind of field as its own list in preferences, then shows the list: as a fragment in the
 * home frame when logged in, otherwise by starting BeforeLoginActivity. Errors go to
 * handleResponse.
 */
package com.lorredex.citybanktablet.command;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.publicservice.BranchListFragment;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

class BranchListResponseHandler extends AbstractResponseHandler {

	/**
	 * Seven parallel lists with one entry per branch at the same index; onSuccess fills them and
	 * writes each out whole.
	 */
	private final ArrayList<String> branchCodes = new ArrayList<>();
	private final ArrayList<String> branchNames = new ArrayList<>();
	private final ArrayList<String> branchAddresses = new ArrayList<>();
	private final ArrayList<String> branchTels = new ArrayList<>();
	private final ArrayList<String> branchFaxes = new ArrayList<>();
	private final ArrayList<String> branchZipCodes = new ArrayList<>();
	private final ArrayList<String> branchCities = new ArrayList<>();

	//================================== Methods ==================================

	BranchListResponseHandler(Context context, String code) {
		super(context, code);

		// onSuccess is called here and not from a parent constructor, because the list fields
		// above are only initialised once super() has returned.
		switch (mode) {
			case "1":                           //success
				onSuccess();
				break;
			case "0":                           //error
				onError();
				break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onSuccess() {
		// Same record lookup as the other handlers: the tracking id's index in the tracking-id
		// list picks the JSON record that gets status "1".
		String clientTrackingId = code.substring(2, 6);
		ArrayList<String> trackingIdList = new ArrayList<>();
		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
			trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
		else if (preferences.getStringList("TrackingIdList") != null)
			trackingIdList = preferences.getStringList("TrackingIdList");
		int position = trackingIdList.indexOf(clientTrackingId);
		try {
			ArrayList<String> stringArrayList = new ArrayList<>();
			if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
				stringArrayList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
			else if (preferences.getStringList("JsonObjectList") != null)
				stringArrayList = preferences.getStringList("JsonObjectList");
			JSONObject jsonObject = new JSONObject(stringArrayList.get(position));
			jsonObject.put("status", "1");
			stringArrayList.set(position, String.valueOf(jsonObject));
			if (preferences.getString("NationalCode") != null)
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", stringArrayList);
			else
				preferences.putStringList("JsonObjectList", stringArrayList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A full copy of the decrypted fields, from index 0 to the end.
		String[] headers = Arrays.copyOfRange(payloadParts, 0, payloadParts.length);
		int chunk = 7;
		// Integer division drops an incomplete trailing row; for example 15 fields give 2 branches
		// and the last field is ignored, and fewer than 7 give none.
		int size = headers.length / chunk;

		// each branch is sent as seven consecutive fields
		for (int j = 0; j < size; j++) {
			String[] row = Arrays.copyOfRange(headers, j * chunk, (j * chunk) + chunk);
			branchZipCodes.add(row[0]);
			branchTels.add(row[1]);
			branchCities.add(row[2]);
			branchFaxes.add(row[3]);
			branchCodes.add(row[4]);
			branchAddresses.add(row[5]);
			branchNames.add(row[6]);
		}

		// Branch lists use unprefixed keys, so they are shared whatever national code is stored.
		preferences.putStringList("BranchCode", branchCodes);
		preferences.putStringList("BranchName", branchNames);
		preferences.putStringList("BranchAddress", branchAddresses);
		preferences.putStringList("BranchTel", branchTels);
		preferences.putStringList("BranchFax", branchFaxes);
		preferences.putStringList("BranchCity", branchCities);
		preferences.putStringList("BranchZipCode", branchZipCodes);

		Boolean logged;
		if (preferences.getString("NationalCode") != null)
			logged = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
		else
			logged = preferences.getBoolean("checkLogin");
		// When logged in, the list fragment replaces the home frame only if the activity is not
		// finishing.
		if (logged) {
			if (!((AppCompatActivity) context)
				.isFinishing()) {
				((AppCompatActivity) context)
					.getSupportFragmentManager()
					.beginTransaction()
					.addToBackStack(null)
					.replace(R.id.frameLayout_activity_home_frame, new BranchListFragment())
					.commitAllowingStateLoss();
			}
		} else {
			// A logged-out user gets BeforeLoginActivity, told through the "action" extra which
			// command produced this reply.
			Intent intent = new Intent(context, BeforeLoginActivity.class);
			intent.putExtra("action", CommandCode.FETCH_BRANCHES.name());
			context.startActivity(intent);
		}
	}

	@Override
	protected void onError() {
		handleResponse();
	}

}
