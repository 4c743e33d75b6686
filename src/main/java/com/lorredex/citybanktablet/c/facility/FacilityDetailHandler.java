/*
 * Turns a facility-detail response into a report with seven summary values and one five-value row
 * per installment. The constructor runs onSuccess or onError at once, using the mode, code,
 * payloadParts and preferences set up by the superclass constructor. onSuccess marks the matching
 * stored request as status "1" in a per-user JSON list. Then, only if the login flag is set, it
 * shows a ChequeResultFragment with the lists and their localized titles.
 */
package com.lorredex.citybanktablet.c.facility;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ChequeResultFragment;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacilityDetailHandler extends AbstractResponseHandler {

	public FacilityDetailHandler(Context context, String code) {
		super(context, code);
		// Only the mode values "1" and "0" lead anywhere; any other value builds the handler
		// without showing or storing anything.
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
		ArrayList<String> facilityDetailList = new ArrayList<>();
		ArrayList<String> payedAmountList = new ArrayList<>();
		ArrayList<String> penaltyAmountList = new ArrayList<>();
		ArrayList<String> unPayedAmountList = new ArrayList<>();
		ArrayList<String> statusList = new ArrayList<>();
		ArrayList<String> payDateList = new ArrayList<>();

		// The first seven payload parts are the summary, in the same order as title1 below; a
		// payload with fewer than seven parts throws here.
		facilityDetailList.add(payloadParts[0]);
		facilityDetailList.add(payloadParts[1]);
		facilityDetailList.add(payloadParts[2]);
		facilityDetailList.add(payloadParts[3]);
		facilityDetailList.add(payloadParts[4]);
		facilityDetailList.add(payloadParts[5]);
		facilityDetailList.add(payloadParts[6]);

		// After the summary, every five parts form one installment row, and integer division drops
		// a partial row: 24 parts leave 17, giving 3 rows and ignoring the last 2.
		String[] list = Arrays.copyOfRange(payloadParts, 7, payloadParts.length);
		int r = list.length / 5;

		for (int i = 0; i < r; i++) {
			String[] top = Arrays.copyOfRange(list, i * 5, (i * 5) + 5);
			payedAmountList.add(top[0]);
			penaltyAmountList.add(top[1]);
			unPayedAmountList.add(top[2]);
			payDateList.add(top[3]);
			statusList.add(top[4]);
		}
		// Characters 2 to 5 of code form the tracking number that locates the stored request, so
		// code must be at least six characters long.
		String trackingNo = code.substring(2, 6);
		ArrayList<String> trackingIdsList = new ArrayList<>();
		// Reads the list under the key prefixed with the stored NationalCode when both exist, else
		// the unprefixed key, else keeps the empty list.
		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null) {
			trackingIdsList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
		} else {
			if (preferences.getStringList("TrackingIdList") != null) {
				trackingIdsList = preferences.getStringList("TrackingIdList");
			}
		}
		// The position in the tracking-id list is the index into the parallel JSON list. A missing
		// id gives -1, and get(-1) throws an IndexOutOfBoundsException that the JSONException
		// catch does not handle.
		int index = trackingIdsList.indexOf(trackingNo);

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
			jsonObject.put("status", "1");
			jsonObjectList.set(index, String.valueOf(jsonObject));

			// Saves under the prefixed key whenever a NationalCode exists, even if the list was
			// read from the unprefixed key.
			if (preferences.getString("NationalCode") != null) {
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
			} else {
				preferences.putStringList("JsonObjectList", jsonObjectList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<String> title1 = new ArrayList<>();
		title1.add(context.getString(R.string.title_count_of_payed));
		title1.add(context.getString(R.string.title_count_of_unpayed));
		title1.add(context.getString(R.string.title_total_amount));
		title1.add(context.getString(R.string.title_matured_unpayed_amount));
		title1.add(context.getString(R.string.title_discount));
		title1.add(context.getString(R.string.title_auto_payment_account_no));
		title1.add(context.getString(R.string.title_auto_payment_status));

		ArrayList<String> title2 = new ArrayList<>();
		title2.add(context.getString(R.string.title_payed_amount));
		title2.add(context.getString(R.string.title_penalty_amount));
		title2.add(context.getString(R.string.title_unpayed_amount));
		title2.add(context.getString(R.string.title_pay_date));
		title2.add(context.getString(R.string.title_deposit_status));

		Bundle bundle = new Bundle();
        bundle.putString("top_title", context.getString(R.string.facilities_status_report));
        bundle.putString("command", CommandCode.FACILITIES_DETAIL.name());
        bundle.putStringArrayList("title1", title1);
		bundle.putStringArrayList("title2", title2);
		bundle.putStringArrayList("facility_detail_list", facilityDetailList);
		bundle.putStringArrayList("payed_amount_list", payedAmountList);
		bundle.putStringArrayList("penalty_amount_list", penaltyAmountList);
		bundle.putStringArrayList("un_payed_amount_list", unPayedAmountList);
		bundle.putStringArrayList("pay_date_list", payDateList);
		bundle.putStringArrayList("status_list", statusList);

		ChequeResultFragment chequeResultFragment = new ChequeResultFragment();
		chequeResultFragment.setArguments(bundle);

		Boolean b;
		if (preferences.getString("NationalCode") != null) {
			b = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
		} else {
			b = preferences.getBoolean("checkLogin");
		}
		// The fragment appears only when the login flag is true, whether that flag is the user's
		// own or, without a NationalCode, the global one; the status update above is saved either
		// way.
		if (b) {
			// context must be an AppCompatActivity. The finishing check skips a closing activity,
			// and commitAllowingStateLoss lets the swap proceed even after the activity's state
			// was saved.
			if (!((AppCompatActivity) context).isFinishing()) {

				((AppCompatActivity) context)
						.getSupportFragmentManager().beginTransaction()
						.addToBackStack(null)
						.replace(R.id.frameLayout_activity_home_frame,
								chequeResultFragment).commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void onError() {
		handleResponse();
	}
}
