/*
 * Handles the reply to an internal deposit transfer request by recording the destination owner
 * name and preparing what the user sees next. onSuccess loads the stored request matched by the
 * tracking id in characters 2 to 5 of the code. It writes the owner name from the first payload
 * part into that request, then reads the source, destination, amount and scheduling fields back
 * out. Those values feed parallel title and desc rows, which go one of three ways. They are
 * appended to an open batch-transfer list, or shown in a ConfirmFragment for a scheduled or a
 * one-off transfer with the matching command name. onError delegates to handleResponse.
 */
package com.lorredex.citybanktablet.c.transfer;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.fragment.deposit.DepositBatchTransferFragment;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositTransferHandler extends AbstractResponseHandler {

	/**
	 * Dispatch on the inherited mode: 0 runs onError, 1 runs onSuccess, and any other value runs
	 * neither.
	 */
	public DepositTransferHandler(Context context ,String code) {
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
		String depositNo = "";
		String amount = "";
		String dstDepositNo = "";
		String dstDepositOwner = "";
		boolean batchTransfer = false;
		boolean continuouslyTransfer = false;

		String start_date = "";
		String term_length = "";
		String transaction_count = "";
		String term_type = "";

		ArrayList<String> trackingIdList = new ArrayList<>();
		ArrayList<String> jsonList = new ArrayList<>();

		if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
			trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
		else if (preferences.getStringList("TrackingIdList") != null)
			trackingIdList = preferences.getStringList("TrackingIdList");
		// This position is reused on the JSON list, so TrackingIdList and JsonObjectList must be
		// aligned entry for entry; -1 means the id was not stored.
		int index = trackingIdList.indexOf(trackingId);

		try {
			if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
				jsonList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
			else if (preferences.getStringList("JsonObjectList") != null)
				jsonList = preferences.getStringList("JsonObjectList");
			JSONObject jsonObject = new JSONObject(jsonList.get(index));
			jsonObject.put("status", "1");
			// The first payload part is the destination owner name; it is saved in the stored
			// request and shown as the third row.
			dstDepositOwner = payloadParts[0];
			jsonObject.put("dst_deposit_owner", dstDepositOwner);
			depositNo = jsonObject.getString("deposit_no");
			amount =  jsonObject.getString("amount");
			dstDepositNo = jsonObject.getString("dst_deposit_no");
			// Every key read here must exist in the stored object, the scheduling keys included
			// even for plain transfers; a missing one throws JSONException, leaves the later
			// values at their defaults and skips the save below.
			batchTransfer = jsonObject.getBoolean("batchTransfer");
			continuouslyTransfer = jsonObject.getBoolean("continuouslyTransfer");
			start_date = jsonObject.getString("startDate");
			term_length = jsonObject.getString("termLength");
			transaction_count = jsonObject.getString("transactionCount");
			term_type = jsonObject.getString("termType");
			jsonList.set(index ,String.valueOf(jsonObject));
			if(preferences.getString("NationalCode") != null)
				preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList" ,jsonList);
			else
				preferences.putStringList("JsonObjectList" ,jsonList);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The three scheduling rows are added to title and desc only for continuous transfers,
		// which keeps the two lists the same length.
		ArrayList<String> title = new ArrayList<>();
		title.add(context.getString(R.string.title_deposit_no));
		title.add(context.getString(R.string.title_dst_deposit_no));
		title.add(context.getString(R.string.title_dst_deposit_owner));
		title.add(context.getString(R.string.title_amount));
		if(continuouslyTransfer){
			title.add(context.getString(R.string.title_ctn_from_date));
			title.add(context.getString(R.string.title_repeat));
			title.add(context.getString(R.string.title_count));
		}

		ArrayList<String> desc = new ArrayList<>();
		desc.add(depositNo);
		desc.add(dstDepositNo);
		desc.add(dstDepositOwner);
		desc.add(StringUtil.truncateAtDecimal(amount));
		if(continuouslyTransfer){
			desc.add(start_date);
			String termType = "";
			// The term type letter M, W or D selects the month, week or day label; any other value
			// leaves the unit empty.
			switch (term_type) {
				case "M":
					termType = context.getString(R.string.title_month);
					break;
				case "W":
					termType = context.getString(R.string.title_weak);
					break;
				case "D":
					termType = context.getString(R.string.title_day);
					break;
			}
			// Length and unit share one row, so termLength 2 with termType W shows "2 " followed
			// by the week label.
			desc.add(term_length + " " + termType);
			desc.add(transaction_count);
		}

		boolean checkLogin;
		if (preferences.getString("NationalCode") != null)
			checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
		else
			checkLogin = preferences.getBoolean("checkLogin");

		// The batch flag is checked first, so a request marked both batch and continuous is
		// handled as batch.
		if (batchTransfer){
			if (checkLogin){
				// The batch list is found by its fragment tag and receives only desc; nothing
				// happens when that fragment is not present or not added.
				DepositBatchTransferFragment depositBatchTransferFragment = (DepositBatchTransferFragment) ((android.support.v7.app.AppCompatActivity) this.context).getSupportFragmentManager().findFragmentByTag("DepositBatchTransferFragment");
				if (depositBatchTransferFragment != null && depositBatchTransferFragment.isAdded())
					depositBatchTransferFragment.addBatchItem(desc);
			}
		}else if(continuouslyTransfer){

			Bundle bundle = new Bundle();
			bundle.putStringArrayList("title", title);
			bundle.putStringArrayList("desc", desc);
			bundle.putString("startDate" ,start_date);
			bundle.putString("termLength" ,term_length);
			bundle.putString("transactionCount" ,transaction_count);
			bundle.putString("termType" ,term_type);
			bundle.putString("top_title", context.getString(R.string.deposit_transfer_continuously_confirm));
			// The scheduling values are passed both as separate extras and inside desc, and the
			// command is passed as its enum constant name.
			bundle.putString("command" ,CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name());

			ConfirmFragment confirmFragment = new ConfirmFragment();
			confirmFragment.setArguments(bundle);

			// add, not replace, places ConfirmFragment over the current screen under the tag
			// ConfirmFragment, with a back stack entry so Back removes it.
			if (checkLogin && !((android.support.v7.app.AppCompatActivity) context).isFinishing())
				((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.add(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment").commitAllowingStateLoss();

		}else{
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("title", title);
			bundle.putStringArrayList("desc", desc);
			bundle.putString("top_title", context.getString(R.string.deposit_transfer_confirm));
			bundle.putString("command" ,CommandCode.DEPOSIT_TRANSFER.name());

			ConfirmFragment confirmFragment = new ConfirmFragment();
			confirmFragment.setArguments(bundle);

			if (checkLogin && !((android.support.v7.app.AppCompatActivity) context).isFinishing())
				((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
						.add(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment").commitAllowingStateLoss();

		}
	}

	@Override
	protected void onError() {
		// Error replies go straight to the shared handleResponse.
		handleResponse();
	}

}
