/*
 * Converts a standing-transfer statement response into thirteen parallel column lists, one entry
 * per registered transfer. It shows them with localized titles in a ChequeResultFragment tagged
 * with the TRANSFER_CONTINUOUSLY_STATEMENT command. Along the way it sets status "1" on the
 * matching stored request in the per-user JSON list, found by the tracking id in characters 2 to 5
 * of code. The constructor dispatches on mode right after super, so the inherited fields must be
 * ready by then.
 */
package com.lorredex.citybanktablet.c.transfer;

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

public class ContinuousStatementHandler extends AbstractResponseHandler {

	public ContinuousStatementHandler(Context context, String code) {
		super(context, code);
		// Only "1" and "0" trigger a handler; any other mode leaves the screen and storage
		// untouched.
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
		// Each row is thirteen consecutive parts, and a trailing partial row is dropped: 27 parts
		// give 2 rows and ignore the last one.
		int r = list.length / 13;

		ArrayList<String> fromDepositList = new ArrayList<>();
		ArrayList<String> serialList = new ArrayList<>();
		ArrayList<String> numberOfSuccessList = new ArrayList<>();
		ArrayList<String> startDateList = new ArrayList<>();
		ArrayList<String> endDateList = new ArrayList<>();
		ArrayList<String> statusList = new ArrayList<>();
		ArrayList<String> numberOfAllList = new ArrayList<>();
		ArrayList<String> cancelOrOkList = new ArrayList<>();
		ArrayList<String> registerDateList = new ArrayList<>();
		ArrayList<String> unknownTransactionList = new ArrayList<>();
		ArrayList<String> faildTransactionList = new ArrayList<>();
		ArrayList<String> pendingTransactionList = new ArrayList<>();
		ArrayList<String> textList = new ArrayList<>();

		for (int i = 0; i < r; i++) {
			String[] top = Arrays.copyOfRange(list, i * 13, (i * 13) + 13);

			fromDepositList.add(top[0]);
			serialList.add(top[1]);
			numberOfSuccessList.add(top[2]);
			// replaceAll removes the text 00:00:00 wherever it appears, so "X 00:00:00" becomes "X
			// " and keeps its trailing space; the register date below is treated the same way.
			startDateList.add(top[3].replaceAll("00:00:00", ""));
			endDateList.add(top[4].replaceAll("00:00:00", ""));
			statusList.add(top[5]);
			numberOfAllList.add(top[6]);
			// Only exactly "true" or "false" become the localized yes or no. Any other value,
			// including "True", is shown as received.
			if (top[7].equals("true")
					|| top[7].equals("false")) {
				if (top[7].equals("true")) {
					cancelOrOkList.add(context.getString(R.string.yes));
				} else {
					cancelOrOkList.add(context.getString(R.string.no));
				}
			} else {
				cancelOrOkList.add(top[7]);
			}
			registerDateList.add(top[8].replaceAll("00:00:00", ""));
			unknownTransactionList.add(top[9]);
			faildTransactionList.add(top[10]);
			pendingTransactionList.add(top[11]);
			textList.add(top[12]);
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
		// The found position indexes the parallel JSON list. An unknown tracking id gives -1,
		// which makes the get below throw outside the JSONException catch.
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

		// The thirteen titles follow the column order read from each row, top[0] through top[12],
		// so adding a column means changing both places together.
		ArrayList<String> title = new ArrayList<>();
		title.add(context.getString(R.string.title_from_deposit));
		title.add(context.getString(R.string.title_serial));
		title.add(context.getString(R.string.title_number_of_success));
		title.add(context.getString(R.string.title_start_date));
		title.add(context.getString(R.string.title_end_date));
		title.add(context.getString(R.string.title_status));
		title.add(context.getString(R.string.title_number_of_all));
		title.add(context.getString(R.string.title_cancel_or_ok));
		title.add(context.getString(R.string.title_date_of_register));
		title.add(context.getString(R.string.title_number_of_unknown));
		title.add(context.getString(R.string.title_number_of_failed));
		title.add(context.getString(R.string.title_number_of_pending));
		title.add(context.getString(R.string.title_desc));

		// The facility-detail handler also fills ChequeResultFragment, but with other list keys
		// and its own command name.
		Bundle bundle = new Bundle();
		bundle.putString("top_title",context.getString(R.string.transfer_continuously_statement));
		bundle.putStringArrayList("title", title);
		bundle.putString("command", CommandCode.TRANSFER_CONTINUOUSLY_STATEMENT.name());
		bundle.putStringArrayList("fromDepositList", fromDepositList);
		bundle.putStringArrayList("serialList", serialList);
		bundle.putStringArrayList("numberOfSuccessList", numberOfSuccessList);
		bundle.putStringArrayList("startDateList", startDateList);
		bundle.putStringArrayList("endDateList", endDateList);
		bundle.putStringArrayList("statusList", statusList);
		bundle.putStringArrayList("numberOfAllList", numberOfAllList);
		bundle.putStringArrayList("cancelOrOkList", cancelOrOkList);
		bundle.putStringArrayList("registerDateList", registerDateList);
		bundle.putStringArrayList("unknownTransactionList", unknownTransactionList);
		bundle.putStringArrayList("faildTransactionList", faildTransactionList);
		bundle.putStringArrayList("pendingTransactionList", pendingTransactionList);
		bundle.putStringArrayList("textList", textList);

		ChequeResultFragment chequeResultFragment = new ChequeResultFragment();
		chequeResultFragment.setArguments(bundle);

		Boolean b;
		if (preferences.getString("NationalCode") != null) {
			b = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
		} else {
			b = preferences.getBoolean("checkLogin");
		}
		// The statement is shown only when the login flag is true: the user's own flag when a
		// NationalCode is stored, otherwise the global one.
		if (b) {
			// context must be an AppCompatActivity. The finishing check avoids a closing activity,
			// and commitAllowingStateLoss lets the commit run after the activity's state was
			// saved.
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
