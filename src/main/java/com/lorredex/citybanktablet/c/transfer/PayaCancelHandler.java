/*
 * Handles a PAYA list reply that serves both the statement view and the cancel view. onSuccess
 * cuts the payload into rows of five fields and spreads them over five column lists. It then marks
 * the stored request matched by the tracking id as successful and reads its cancel_paya flag. Both
 * candidate fragments get the same bundle of columns, and the flag picks which one replaces the
 * home frame when the login flag is set.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.deposit.CancelPayaListFragment;
import com.lorredex.citybanktablet.fragment.deposit.PayaStatementResultFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class PayaCancelHandler extends AbstractResponseHandler {

	/**
	 * Set from the stored request's cancel_paya value; it stays false when the JSON step fails,
	 * which leads to the statement view.
	 */
	private boolean cancelPaya = false;

	/**
	 * Same mode dispatch as the other handlers: 1 runs onSuccess, 0 runs onError, and any other
	 * value runs neither.
	 */
	public PayaCancelHandler(Context context ,String code) {
		super(context ,code);
		switch (mode){
			case "1" :
				this.onSuccess();
				break;
			case "0" :
				this.onError();
				break;
		}
	}
	
	@Override
	protected void onSuccess() {

		// A full copy of the payload, from index 0 to its end.
		String[] data = Arrays.copyOfRange(payloadParts, 0, payloadParts.length);

		// Integer division drops a trailing partial row: 12 parts give 2 rows and the last 2 parts
		// are ignored, while fewer than 5 parts give no rows.
		int rowNumber = data.length / 5;

		ArrayList<String> transferDesList = new ArrayList<>();
		ArrayList<String> referenceIdList = new ArrayList<>();
		ArrayList<String> payaStatusList = new ArrayList<>();
		ArrayList<String> confirmDateList = new ArrayList<>();
		ArrayList<String> registerDateList = new ArrayList<>();
		for (int i = 0; i < rowNumber; i++) {
			// Row i covers parts 5i to 5i+4, and its fields go in order to transferDesList,
			// referenceIdList, payaStatusList, confirmDateList and registerDateList, so entry i of
			// each list describes the same row.
			String[] _row = Arrays.copyOfRange(data, i * 5, i * 5 + 5);
			transferDesList.add(_row[0]);
			referenceIdList.add(_row[1]);
			payaStatusList.add(_row[2]);
			confirmDateList.add(_row[3]);
			registerDateList.add(_row[4]);
		}

		String trackingId = code.substring(2, 6);

		ArrayList<String> trackingIdList = new ArrayList<>();
		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
			trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
		else if (preferences.getStringList("TrackingIdList") != null)
			trackingIdList = preferences.getStringList("TrackingIdList");
		// The tracking id position indexes the JSON list, so both stored lists must be aligned.
		int index = trackingIdList.indexOf(trackingId);

		try {
			ArrayList<String> jsonList = new ArrayList<>();
			if(preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
				jsonList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
			else if(preferences.getStringList("JsonObjectList") != null)
				jsonList = preferences.getStringList("JsonObjectList");
			JSONObject jsonObject = new JSONObject(jsonList.get(index));
			jsonObject.put("status", "1");
			// getBoolean throws when cancel_paya is missing or not a boolean, which skips the save
			// and keeps cancelPaya false.
			cancelPaya = jsonObject.getBoolean("cancel_paya");
			jsonList.set(index ,String.valueOf(jsonObject));
			if(preferences.getString("NationalCode") != null)
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList" ,jsonList);
			else
				preferences.putStringList("JsonObjectList" ,jsonList);
		}catch (JSONException e1){
			e1.printStackTrace();
		}

		// Both fragments receive this same bundle with five equally long column lists.
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("transfer_des", transferDesList);
		bundle.putStringArrayList("reference_id", referenceIdList);
		bundle.putStringArrayList("paya_status", payaStatusList);
		bundle.putStringArrayList("confirm_date", confirmDateList);
		bundle.putStringArrayList("register_date", registerDateList);

		PayaStatementResultFragment payaStatementResultFragment = new PayaStatementResultFragment();
		payaStatementResultFragment.setArguments(bundle);

		CancelPayaListFragment cancelPayaListFragment = new CancelPayaListFragment();
		cancelPayaListFragment.setArguments(bundle);

		boolean checkLogin;
		if(preferences.getString("NationalCode") != null)
			checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
		else
			checkLogin = preferences.getBoolean("checkLogin");

		if (checkLogin) {
			if (cancelPaya){
				if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
					((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
							.replace(R.id.frameLayout_activity_home_frame, cancelPayaListFragment).commitAllowingStateLoss();
			}else{
				if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
					((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
							.replace(R.id.frameLayout_activity_home_frame, payaStatementResultFragment).commitAllowingStateLoss();
			}
		}
	}

	@Override
	protected void onError() {
		// Errors are left to the shared handleResponse.
		handleResponse();
	}

}
