/*
 * Handles the reply that confirms a PAYA transfer and shows its result screen. onSuccess finds the
 * stored request by the tracking id in characters 2 to 5 of the code. It writes the returned
 * reference number, PAYA status, sheba number and currency, plus the current time, into that
 * request and saves it back. It then builds parallel title and desc lists: eight fixed rows
 * followed by one row per stored date. It checks whether the destination sheba is already among
 * the saved accounts and opens ResultFragment. onError only delegates to handleResponse.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.helper.PersianCalendar;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositPayaResultHandler extends AbstractResponseHandler {

	/**
	 * Same dispatch as the other handlers: mode 0 runs onError, 1 runs onSuccess, and other values
	 * run neither.
	 */
	public DepositPayaResultHandler(Context context ,String code) {
		super(context ,code);
		switch (mode){
			case "0" :
				this.onError();
				break;
			case "1" :
				this.onSuccess();
				break;
		}
	}
	
	@Override
	protected void onSuccess() {
		String trackingId = code.substring(2, 6);

		String desSheba = "";
		String referenceNumber = "";
		String payaStatus = "";
		ArrayList<String> confirmDateList = new ArrayList<>();
		String datetime = "";

		ArrayList<String> trackingIdList = new ArrayList<>();
		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
			trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
		else if (preferences.getStringList("TrackingIdList") != null)
			trackingIdList = preferences.getStringList("TrackingIdList");
		// The position of the tracking id is reused on the JSON list, which must be aligned with
		// TrackingIdList; -1 means the id was not stored.
		int index = trackingIdList.indexOf(trackingId);

		String desName = "";
		String amount = "";
		String depositNo = "";
		try {
			ArrayList<String> jsonList = new ArrayList<>();
			if(preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
				jsonList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
			else if(preferences.getStringList("JsonObjectList") != null)
				jsonList = preferences.getStringList("JsonObjectList");
			JSONObject jsonObject = new JSONObject(jsonList.get(index));
			jsonObject.put("status", "1");
			// Payload positions 0, 1, 2 and 4 are used and position 3 is not read, so the payload
			// needs at least five parts.
			referenceNumber = payloadParts[0];
			jsonObject.put("reference_no", referenceNumber);
			payaStatus = payloadParts[1];
			jsonObject.put("paya_status", payaStatus);
			jsonObject.put("sheba_no", payloadParts[2]);
			// The destination sheba and owner name come from the stored request, not from the
			// reply, while the sheba_no written above comes from the reply.
			desSheba = jsonObject.getString("dst_sheba_no");
			jsonObject.put("currency", payloadParts[4]);
			confirmDateList = new ArrayList<>();
			// date_list is stored as the string form of a JSON array, and each element becomes one
			// confirmation date; a missing or malformed value throws JSONException, which skips
			// the rest of this block, including the save.
			JSONArray dateList = new JSONArray(jsonObject.getString("date_list"));
			for (int i = 0; i < dateList.length(); i++)
				confirmDateList.add(dateList.getString(i));
			// The time saved and shown is the device's current time when this reply is handled,
			// formatted through PersianCalendar.
			datetime = PersianCalendar.formatPersianDate(new Date() ,true);
			jsonObject.put("date_time", datetime);

			desName =  jsonObject.getString("dst_deposit_owner_name");
			amount =  jsonObject.getString("amount");
			depositNo = jsonObject.getString("deposit_no");
			jsonList.set(index, String.valueOf(jsonObject));
			if (preferences.getString("NationalCode") != null)
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonList);
			else
				preferences.putStringList("JsonObjectList", jsonList);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		ArrayList<String> title = new ArrayList<>();
		title.add(context.getString(R.string.title_date_time));
		title.add(context.getString(R.string.title_from_deposit));
		title.add(context.getString(R.string.des_sheba));
		title.add(context.getString(R.string.title_sheba_owner));
		title.add(context.getString(R.string.title_amount));
		title.add(context.getString(R.string.title_count));
		title.add(context.getString(R.string.title_paya_status));
		title.add(context.getString(R.string.title_reference_no));
		// Rows after the eighth repeat the date title once per confirmation date; with three dates
		// the lists hold 11 rows and the count row shows 3.
		for (int i = 0; i < confirmDateList.size(); i++)
			title.add(context.getString(R.string.title_date));

		ArrayList<String> desc = new ArrayList<>();
		desc.add(datetime);
		desc.add(depositNo);
		desc.add(desSheba);
		desc.add(desName);
		desc.add(StringUtil.truncateAtDecimal(amount));
		desc.add(String.valueOf(confirmDateList.size()));
		desc.add(payaStatus);
		desc.add(referenceNumber);
		for (int i = 0; i < confirmDateList.size(); i++)
			desc.add(confirmDateList.get(i));

		ArrayList<String> localAccountNo;
		ArrayList<String> localAccountEntity;
		if (preferences.getString("NationalCode") != null) {
			localAccountNo = preferences.getStringList(preferences.getString("NationalCode") + "AccountNoList");
			localAccountEntity = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
		}else {
			localAccountNo = preferences.getStringList("AccountNoList");
			localAccountEntity = preferences.getStringList("AccountEntityList");
		}

		// AccountNoList and AccountEntityList are parallel; the sheba counts as known only when an
		// entry matches it and its entity is DesSheba, and both lists must be present for the loop
		// to run.
		boolean isNewNumber = true;
		for (int i = 0; i < localAccountNo.size(); i++) {
			if (localAccountNo.get(i).equals(desSheba) && localAccountEntity.get(i).equals("DesSheba"))
				isNewNumber = false;
		}

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("title", title);
		bundle.putStringArrayList("desc", desc);
		bundle.putString("top_title", context.getString(R.string.deposit_paya_result));

		ArrayList<String> acNo = new ArrayList<>();
		acNo.add(desSheba);
		ArrayList<String> acName = new ArrayList<>();
		acName.add(desName);
		// accountNo, accountName and accountEntity are set only for an unknown sheba; a known one
		// leaves these keys out of the bundle.
		if (isNewNumber) {
			bundle.putStringArrayList("accountNo", acNo);
			bundle.putStringArrayList("accountName", acName);
			bundle.putString("accountEntity", "DesSheba");
		}

		ResultFragment resultFragment = new ResultFragment();
		resultFragment.setArguments(bundle);

		boolean checkLogin;
		if(preferences.getString("NationalCode") != null)
			checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
		else
			checkLogin = preferences.getBoolean("checkLogin");

		// Login and finishing are checked together here, and the result screen replaces the home
		// frame content with a back stack entry.
		if (checkLogin && !((android.support.v7.app.AppCompatActivity) context).isFinishing())
			((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, resultFragment).commitAllowingStateLoss();

	}

	@Override
	protected void onError() {
		// Errors get no result screen; the shared handleResponse deals with them.
		handleResponse();
	}

}
