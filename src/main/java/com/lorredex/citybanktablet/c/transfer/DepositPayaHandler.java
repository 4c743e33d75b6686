/*
 * Handles the server reply to a PAYA deposit request. The constructor picks onSuccess or onError
 * from the inherited mode, and both callbacks look up the locally stored JSON request whose
 * tracking id matches characters 2 to 5 of the reply code. onSuccess marks that stored object with
 * status 1 and the limit values from the payload. It then opens one of three PAYA form fragments,
 * chosen by the stored command, and passes the limits as parallel title and desc lists. onError
 * marks status 0 and splits the error suffix into status and message, then either reopens the same
 * form with only the source account or hands off to the inherited handleResponse.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.deposit.BatchPayaFragment;
import com.lorredex.citybanktablet.fragment.deposit.PayaContinuouslyFragment;
import com.lorredex.citybanktablet.fragment.deposit.PayaFragment;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositPayaHandler extends AbstractResponseHandler {

	/**
	 * Command name copied from the stored request during the JSON step of either callback, then
	 * used by the fragment switch to pick which form to open.
	 */
	private String command;

	/**
	 * Dispatch happens inside the constructor, after the superclass constructor has run: mode 0
	 * runs onError, 1 runs onSuccess, and any other value runs neither, so creating the handler is
	 * what processes the reply.
	 */
	public DepositPayaHandler(Context context ,String code) {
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
		// Characters at indices 2 to 5 of the reply code form the four-character tracking id; for
		// a code starting "AB1234" the id is "1234".
		String trackingId = code.substring(2, 6);

		ArrayList<String> trackingIdList = new ArrayList<>();
		// Preference keys are prefixed with the stored NationalCode when one exists; if that
		// prefixed list is absent the unprefixed TrackingIdList is tried, and with neither the
		// list stays empty.
		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
			trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
		else if (preferences.getStringList("TrackingIdList") != null)
			trackingIdList = preferences.getStringList("TrackingIdList");
		// indexOf gives -1 when the id is absent; the same position is then used on the JSON list,
		// so the two stored lists must stay aligned entry for entry.
		int index = trackingIdList.indexOf(trackingId);

		String myAccount = "";
		try{
			ArrayList<String> jsonList = new ArrayList<>();
			if(preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
				jsonList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
			else if(preferences.getStringList("JsonObjectList") != null)
				jsonList = preferences.getStringList("JsonObjectList");
			JSONObject jsonObject = new JSONObject(jsonList.get(index));
			jsonObject.put("status", "1");
			// Payload positions 25, 27 and 28 are copied into the stored object under the limit
			// keys and later shown in the same order in desc, so the payload must have at least 29
			// parts.
			jsonObject.put("maxPriceDaily", payloadParts[25]);
			jsonObject.put("maxPriceMonthly", payloadParts[27]);
			jsonObject.put("maxTransferAmount", payloadParts[28]);
			// The minimum is not taken from the reply but from the minTransfer string resource,
			// both in the stored object and in the displayed list.
			jsonObject.put("minTransferAmount", context.getString(R.string.minTransfer));
			command = jsonObject.getString("command");
			myAccount = jsonObject.getString("my_account");
			jsonList.set(index ,String.valueOf(jsonObject));
			// The write-back key uses the prefix whenever a NationalCode exists, even when the
			// list was read from the unprefixed fallback key.
			if(preferences.getString("NationalCode") != null)
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList" ,jsonList);
			else
				preferences.putStringList("JsonObjectList" ,jsonList);
		}catch (JSONException e1){
			e1.printStackTrace();
		}

		// title and desc are parallel: entry i of one labels entry i of the other, so any new row
		// has to be added to both at the same position.
		ArrayList<String> title = new ArrayList<>();
		title.add(context.getString(R.string.title_maxPriceDaily));
		title.add(context.getString(R.string.title_maxPriceMonthly));
		title.add(context.getString(R.string.title_maxTransferAmount));
		title.add(context.getString(R.string.title_minTransferAmount));

		ArrayList<String> desc = new ArrayList<>();
		desc.add(payloadParts[25]);
		desc.add(payloadParts[27]);
		desc.add(payloadParts[28]);
		desc.add(context.getString(R.string.minTransfer));

		Bundle bundle = new Bundle();
		bundle.putStringArrayList("title", title);
		bundle.putStringArrayList("desc", desc);
		bundle.putString("my_account", myAccount);

		PayaFragment payaFragment = new PayaFragment();
		payaFragment.setArguments(bundle);
		BatchPayaFragment batchPayaFragment = new BatchPayaFragment();
		batchPayaFragment.setArguments(bundle);
		PayaContinuouslyFragment payaContinuouslyFragment = new PayaContinuouslyFragment();
		payaContinuouslyFragment.setArguments(bundle);

		// Navigation only happens when this flag, stored under the same prefix scheme, is true;
		// otherwise the stored object is still updated but no screen changes.
		boolean checkLogin;
		if(preferences.getString("NationalCode") != null)
			checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
		else
			checkLogin = preferences.getBoolean("checkLogin");

		if (checkLogin) {
			// valueOf needs command to match a CommandCode constant name exactly; DEPOSIT_PAYA,
			// DEPOSIT_BATCH_PAYA and DEPOSIT_PAYA_CONTINUOUSLY each map to their own form.
			switch (CommandCode.valueOf(command)){
				case DEPOSIT_PAYA:
					// context must be an AppCompatActivity; the isFinishing check avoids starting
					// a transaction on a closing activity, the back stack entry lets Back return
					// to the prior screen, and commitAllowingStateLoss lets the commit go through
					// even after the activity state was saved.
					if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
						((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame, payaFragment).commitAllowingStateLoss();
					break;
				case DEPOSIT_BATCH_PAYA:
					if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
						((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame, batchPayaFragment).commitAllowingStateLoss();
					break;
				case DEPOSIT_PAYA_CONTINUOUSLY :
					if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
						((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame, payaContinuouslyFragment).commitAllowingStateLoss();
					break;
				// Any other command falls back to the single PAYA form.
				default:
					if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
						((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
								.replace(R.id.frameLayout_activity_home_frame, payaFragment).commitAllowingStateLoss();
					break;
			}
		}
	}

	@Override
	protected void onError() {
		// Same tracking id and stored-list lookup as onSuccess; myAccount and command must be read
		// here before the form is rebuilt below.
		String trackingId = code.substring(2, 6);
		ArrayList<String> trackingIdList = new ArrayList<>();

		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
			trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
		else if (preferences.getStringList("TrackingIdList") != null)
			trackingIdList = preferences.getStringList("TrackingIdList");
		int index = trackingIdList.indexOf(trackingId);

		String myAccount = "";
		try{
			ArrayList<String> jsonList = new ArrayList<>();
			if(preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
				jsonList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
			else if(preferences.getStringList("JsonObjectList") != null)
				jsonList = preferences.getStringList("JsonObjectList");
			JSONObject jsonObject = new JSONObject(jsonList.get(index));
			// Status 0 marks the stored request as failed; no limit fields are written on this
			// path.
			jsonObject.put("status", "0");
			myAccount = jsonObject.getString("my_account");
			command = jsonObject.getString("command");
			jsonList.set(index ,String.valueOf(jsonObject));
			if(preferences.getString("NationalCode") != null)
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList" ,jsonList);
			else
				preferences.putStringList("JsonObjectList" ,jsonList);
		}catch (JSONException e1){
			e1.printStackTrace();
		}

		//error code
		String[] errorCodeFull = code.substring(6).split("~");
		// Everything after index 5 of the code is split on '~': the first part becomes the
		// inherited status and an optional second part the message, so a suffix "E1~Denied" gives
		// status "E1" and message "Denied", while "E1" alone leaves message as it was.
		status = errorCodeFull[0];
		if(errorCodeFull.length > 1)
			message = errorCodeFull[1];

		// A status containing RESET_COUNTER, INVALID_SESSION or ACTIVATION_CODE_EXPIRED goes to
		// the shared handleResponse; every other status, F included, reopens the form.
		if(status.equals("F") || (!status.contains("RESET_COUNTER") && !status.contains("INVALID_SESSION") && !status.contains("ACTIVATION_CODE_EXPIRED"))){
			Bundle bundle = new Bundle();
			// The rebuilt form gets only my_account, without the title and desc limit lists that
			// onSuccess supplies.
			bundle.putString("my_account", myAccount);

			PayaFragment payaFragment = new PayaFragment();
			payaFragment.setArguments(bundle);
			BatchPayaFragment batchPayaFragment = new BatchPayaFragment();
			batchPayaFragment.setArguments(bundle);
			PayaContinuouslyFragment payaContinuouslyFragment = new PayaContinuouslyFragment();
			payaContinuouslyFragment.setArguments(bundle);

			boolean checkLogin;
			if(preferences.getString("NationalCode") != null)
				checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
			else
				checkLogin = preferences.getBoolean("checkLogin");

			if (checkLogin) {
				switch (CommandCode.valueOf(command)){
					case DEPOSIT_PAYA:
						if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
							((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame, payaFragment).commitAllowingStateLoss();
						break;
					case DEPOSIT_BATCH_PAYA:
						if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
							((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame, batchPayaFragment).commitAllowingStateLoss();
						break;
					case DEPOSIT_PAYA_CONTINUOUSLY :
						if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
							((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame, payaContinuouslyFragment).commitAllowingStateLoss();
						break;
					default:
						if (!((android.support.v7.app.AppCompatActivity) context).isFinishing())
							((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
									.replace(R.id.frameLayout_activity_home_frame, payaFragment).commitAllowingStateLoss();
						break;
				}
			}

		}else
			handleResponse();
	}


}
