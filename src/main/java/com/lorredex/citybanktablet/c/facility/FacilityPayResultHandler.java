/*
 * Turns a facility-payment response into a seven-row result screen and records the payment on the
 * stored request. onSuccess takes five payload values and finds the stored JSON request whose
 * tracking id matches characters 2 to 5 of code. It adds the payment fields, sets status to "1"
 * and saves the list back. If the request has other_facility set and its facility number is not
 * yet saved as a DesFacility account, the bundle also carries account details for the
 * ResultFragment.
 */
package com.lorredex.citybanktablet.c.facility;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.fragment.ResultFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityPayResultHandler extends AbstractResponseHandler {

	public FacilityPayResultHandler(Context context, String code) {
		super(context, code);
		// Only "1" and "0" are handled; any other mode does nothing.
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
		String trackingNo = code.substring(2, 6);
		ArrayList<String> trackingIdsList = new ArrayList<>();
		String referenceNo = "";
		String facilityName = "";
		String amountDo = "";
		String moneyKind = "";
		String facilityStatus = "";
		String deposit_no = "";
        boolean otherFacility = false;
		// Uses the list under the NationalCode-prefixed key when both exist, otherwise the
		// unprefixed key, otherwise the empty list.
		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
			trackingIdsList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
		} else {
			if (preferences.getStringList("TrackingIdList") != null) {
				trackingIdsList = preferences.getStringList("TrackingIdList");
			}
		}
		// This index selects the same entry in the JSON list. A tracking id that is not found
		// gives -1, and the later get throws an exception that the JSONException catch does not
		// cover.
		int index = trackingIdsList.indexOf(trackingNo);
		String facilityOwner = "";
		String facilitiesNo = "";
		try {
			ArrayList<String> jsonObjectList = new ArrayList<>();
			if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
				jsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else {
				if (preferences.getStringList("JsonObjectList") != null) {
					jsonObjectList = preferences.getStringList("JsonObjectList");
				}
			}

			// The payload values are read before any JSON parsing, so they still reach the screen
			// if a key is missing. A payload with fewer than five parts throws an uncaught
			// ArrayIndexOutOfBoundsException.
			referenceNo = payloadParts[0];
			facilityName = payloadParts[1];
			amountDo = StringUtil.truncateAtDecimal(payloadParts[2]);
			moneyKind = payloadParts[3];
			facilityStatus = payloadParts[4];

			JSONObject jsonObject = new JSONObject(jsonObjectList.get(index));
			jsonObject.put("status", "1");
            // getBoolean and getString throw JSONException for an absent key. The updated object
            // is then never saved, and facilityOwner, deposit_no and facilitiesNo stay empty in
            // the result.
            otherFacility = jsonObject.getBoolean("other_facility");
			facilityOwner = jsonObject.getString("facility_owner");
			jsonObject.put("amount_do", amountDo);
			jsonObject.put("reference_no", referenceNo);
			jsonObject.put("facility_name", facilityName);
			jsonObject.put("money_kind", moneyKind);
			jsonObject.put("facility_status", facilityStatus);
			deposit_no = jsonObject.getString("deposit_no");
			facilitiesNo = jsonObject.getString("facilities_no");

			jsonObjectList.set(index, String.valueOf(jsonObject));
			// Saves under the prefixed key whenever a NationalCode exists, regardless of which key
			// the list came from.
			if (preferences.getString("NationalCode") != null) {
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
			} else {
				preferences.putStringList("JsonObjectList", jsonObjectList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<String> title = new ArrayList<>();
		title.add(context.getString(R.string.title_reference_no));
		title.add(context.getString(R.string.title_facility_no));
		title.add(context.getString(R.string.title_facility_name));
		title.add(context.getString(R.string.title_facility_status));
		title.add(context.getString(R.string.title_deposit_no));
		title.add(context.getString(R.string.title_amount_do));
		title.add(context.getString(R.string.title_money_kind));

		// desc must hold seven values in the same order as title, because each title labels the
		// value at its own index.
		ArrayList<String> desc = new ArrayList<>();
		desc.add(referenceNo);
		desc.add(facilitiesNo);
		desc.add(facilityName);
		desc.add(facilityStatus);
		desc.add(deposit_no);
		desc.add(amountDo);
		desc.add(moneyKind);

		Bundle bundle = new Bundle();
        if(otherFacility) {
            ArrayList<String> accountNoList;
            ArrayList<String> accountEntityList;
            if (preferences.getString("NationalCode") != null) {
                accountNoList = preferences.getStringList(preferences.getString("NationalCode") + "AccountNoList");
                accountEntityList = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
			} else {
                accountNoList = preferences.getStringList("AccountNoList");
                accountEntityList = preferences.getStringList("AccountEntityList");
            }

            // Offer the facility as a saved destination only if it is not stored yet
            boolean b = true;
            // The two lists are parallel, so entry i of accountEntityList describes entry i of
            // accountNoList, and the entity list must be at least as long as the number list.
            for (int i = 0; i < accountNoList.size(); i++) {
                if (accountNoList.get(i).equals(facilitiesNo) && accountEntityList.get(i).equals("DesFacility")) {
                    b = false;
                }
            }

            if (b) {
                bundle.putString("accountNo", facilitiesNo);
                bundle.putString("accountName", facilityOwner);
                bundle.putString("accountEntity", "DesFacility");
            }
        }
		bundle.putStringArrayList("title", title);
		bundle.putStringArrayList("desc", desc);
		bundle.putString("top_title", context.getString(R.string.facility_pay_result));

		ResultFragment resultFragment = new ResultFragment();
		resultFragment.setArguments(bundle);

		Boolean b;
		if (preferences.getString("NationalCode") != null) {
			b = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
		} else {
			b = preferences.getBoolean("checkLogin");
		}
		// The result is shown only when the login flag is true: the user's own flag when a
		// NationalCode is stored, otherwise the global one.
		if (b) {
			// context must be an AppCompatActivity. A finishing activity is skipped, and
			// commitAllowingStateLoss allows the commit after the activity's state was saved.
			if (!((AppCompatActivity) context).isFinishing()) {

				((AppCompatActivity) context)
						.getSupportFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.frameLayout_activity_home_frame,
								resultFragment).commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void onError() {
		handleResponse();
	}
}
