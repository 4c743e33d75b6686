/*
 * Handles a reply that only needs acknowledging. The inherited constructors derive the mode and
 * decrypt a success payload, and this constructor then dispatches to onSuccess or onError. It does
 * nothing for codes starting with neither "SM" nor "EM". Success adopts the temporary key, marks
 * the matching stored request record with status "1" and shows a dialog; when its click listener
 * fires, a logged-in user goes back to the home screen. Errors go to the shared handleResponse.
 */
package com.lorredex.citybanktablet.command;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.HomeFragment;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AcknowledgedResponseHandler extends AbstractResponseHandler {

	//================================== Methods ==================================

	public AcknowledgedResponseHandler(Context context, String code) {
		super(context, code);

		switch (mode) {
			case "1":
				onSuccess();
				break;
			case "0":
				onError();
				break;
		}
	}

	@Override
	protected void onSuccess() {
		// The TempKey that decrypted this reply becomes the main Key.
		preferences.putString2("Key", preferences.getString("TempKey"));
		// Characters 2 to 5 hold the tracking id; for example "SM0042..." gives "0042".
		String clientTrackingId = code.substring(2, 6);
		ArrayList<String> trackingIdList = new ArrayList<>();
		// Reads the list under the national-code-prefixed key when that code and list exist, else
		// under the unprefixed key, else keeps an empty list.
		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
			trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
		else if (preferences.getStringList("TrackingIdList") != null)
			trackingIdList = preferences.getStringList("TrackingIdList");
		final int position = trackingIdList.indexOf(clientTrackingId);
		try {
			ArrayList<String> stringArrayList = new ArrayList<>();
			if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
				stringArrayList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
			else if (preferences.getStringList("JsonObjectList") != null)
				stringArrayList = preferences.getStringList("JsonObjectList");
			// The tracking-id list and the JSON record list are parallel, so the id's index
			// selects its record.
			JSONObject jsonObject = new JSONObject(stringArrayList.get(position));
			jsonObject.put("status", "1");
			stringArrayList.set(position, String.valueOf(jsonObject));
			// Writes to the prefixed key whenever a national code is stored, even if the list was
			// read from the unprefixed key.
			if (preferences.getString("NationalCode") != null)
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", stringArrayList);
			else
				preferences.putStringList("JsonObjectList", stringArrayList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final SweetAlertDialog successDialog = new SweetAlertDialog(context, 2);
		successDialog.a("");
		successDialog.b(context.getString(R.string.succes));
		successDialog.d(context.getString(R.string.close));
		successDialog.setCancelable(false);
		successDialog.show();
		successDialog.b(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				successDialog.dismiss();
				Boolean logged;
				if (preferences.getString("NationalCode") != null)
					logged = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
				else
					logged = preferences.getBoolean("checkLogin");
				// The fragment swap is skipped for a logged-out user or a finishing activity;
				// commitAllowingStateLoss lets it run even after the activity has saved its state.
				if (logged && !((AppCompatActivity) context)
					.isFinishing()) {
					((AppCompatActivity) context)
						.getSupportFragmentManager()
						.beginTransaction()
						.addToBackStack(null)
						.replace(R.id.frameLayout_activity_home_frame, new HomeFragment())
						.commitAllowingStateLoss();
				}
			}
		});
	}

	@Override
	protected void onError() {
		handleResponse();
	}

}
