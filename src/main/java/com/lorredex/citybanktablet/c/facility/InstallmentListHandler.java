/*
 * Splits an installment-list response into four parallel lists, one entry per installment, and
 * shows them in a FacilitiesListFragment together with the deposit stored on the matching request.
 * onSuccess finds that request by the tracking id in characters 2 to 5 of code, reads its deposit,
 * sets status to "1" and saves the list. The fragment is shown only when the stored login flag is
 * true.
 */
package com.lorredex.citybanktablet.c.facility;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.facilities.FacilitiesListFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentListHandler extends AbstractResponseHandler {

	public InstallmentListHandler(Context context, String code) {
		super(context, code);
		// Modes other than "1" and "0" are ignored.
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
		String[] list = Arrays.copyOfRange(payloadParts, 0,payloadParts.length);
		// Every four parts form one row: 10 parts give 2 rows and drop the last 2, and an empty
		// payload gives empty lists.
		int r = list.length / 4;

		ArrayList<String> amountList = new ArrayList<>();
		ArrayList<String> installmentNumList = new ArrayList<>();
		ArrayList<String> remainAmountList = new ArrayList<>();
		ArrayList<String> facilityNoList = new ArrayList<>();

		for (int i = 0; i < r; i++) {
			String[] top = Arrays.copyOfRange(list, i * 4, (i * 4) + 4);

			amountList.add(top[0]);
			installmentNumList.add(top[1]);
			remainAmountList.add(top[2]);
			facilityNoList.add(top[3]);
		}
		String trackingNo = code.substring(2, 6);
		ArrayList<String> trackingIdsList = new ArrayList<>();
		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
			trackingIdsList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        } else {
			if (preferences.getStringList("TrackingIdList") != null) {
				trackingIdsList = preferences.getStringList("TrackingIdList");
			}
		}
		// The tracking id must be stored, since -1 makes the get below throw an exception the
		// JSONException catch does not handle.
		int index = trackingIdsList.indexOf(trackingNo);
		String deposite = "";

		try {
			ArrayList<String> jsonObjectList = new ArrayList<>();
			if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") +  "JsonObjectList") != null) {
				jsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else {
				if (preferences.getStringList("JsonObjectList") != null) {
					jsonObjectList = preferences.getStringList("JsonObjectList");
				}
			}
			JSONObject jsonObject = new JSONObject(jsonObjectList.get(index));
			// deposit is read before status is set. If the request lacks that key, this throws,
			// status stays unchanged, nothing is saved, and the fragment gets an empty deposit.
			deposite = jsonObject.getString("deposit");
			jsonObject.put("status", "1");
			jsonObjectList.set(index, String.valueOf(jsonObject));

			// Saves under the NationalCode-prefixed key whenever a NationalCode exists.
			if (preferences.getString("NationalCode") != null) {
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
			} else {
				preferences.putStringList("JsonObjectList", jsonObjectList);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("amount_list", amountList);
		bundle.putStringArrayList("installment_num_list", installmentNumList);
		bundle.putStringArrayList("remain_amount_list", remainAmountList);
		bundle.putStringArrayList("facility_no_list", facilityNoList);
		bundle.putString("deposit",deposite);

		FacilitiesListFragment facilitiesListFragment = new FacilitiesListFragment();
		facilitiesListFragment.setArguments(bundle);

		Boolean b;
		if (preferences.getString("NationalCode") != null) {
			b = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
		} else {
			b = preferences.getBoolean("checkLogin");
		}
		// Shows the list only when the login flag, per user or global, is true.
		if (b) {
			// context must be an AppCompatActivity. A closing activity is skipped, and
			// commitAllowingStateLoss permits the commit after state saving.
			if (!((AppCompatActivity) context).isFinishing()) {

				((AppCompatActivity) context)
						.getSupportFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.frameLayout_activity_home_frame,
								facilitiesListFragment).commitAllowingStateLoss();
			}
		}

	}

	@Override
	protected void onError() {
		handleResponse();
	}
}
