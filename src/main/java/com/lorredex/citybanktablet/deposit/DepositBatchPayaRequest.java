/*
 * Builds a batch Paya transfer from one source deposit to several Sheba numbers. These are held in
 * three parallel lists, where the same index in shebaNoList, shebaOwnerList and shebaAmountList
 * describes one destination. buildBody flattens them into a "~"-separated payload, and buildArgs
 * sends each list as JSON array text under DEPOSIT_BATCH_PAYA.
 */
package com.lorredex.citybanktablet.deposit;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepositBatchPayaRequest extends BaseRequest {

	private final String depositNo;
	private final ArrayList<String> shebaNoList;
	private final ArrayList<String> shebaOwnerList;
	private final ArrayList<String> shebaAmountList;

	public DepositBatchPayaRequest(String depositNo, ArrayList<String> shebaNoList,
			ArrayList<String> shebaOwnerList, ArrayList<String> shebaAmountList) {
		this.depositNo = depositNo;
		this.shebaNoList = shebaNoList;
		this.shebaOwnerList = shebaOwnerList;
		this.shebaAmountList = shebaAmountList;
	}

	@Override
	protected void buildBody() {
		this.payload = new StringBuffer();

		this.payload.append(depositNo);
		this.payload.append("~");
		// shebaNoList drives the loop, so the other two lists need at least as many entries, or
		// get throws IndexOutOfBoundsException. Each destination writes owner, then Sheba, then
		// amount, for example "D~o1~s1~10~o2~s2~20" for two entries.
		for (int index = 0; index < shebaNoList.size(); index++) {

			this.payload.append(shebaOwnerList.get(index));
			this.payload.append("~");

			this.payload.append(shebaNoList.get(index));
			this.payload.append("~");

			this.payload.append(shebaAmountList.get(index));

			// The separator goes only between entries, so with an empty shebaNoList the payload
			// ends as "D~".
			if (index < shebaNoList.size() - 1) {
				this.payload.append("~");
			}
		}
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {

			jobject.put("deposit_no", this.depositNo);
			// toString turns each list into JSON array text, so the field holds a string such as
			// ["s1","s2"] rather than a nested JSON array.
			jobject.put("sheba_no_list", new JSONArray(shebaNoList).toString());
			jobject.put("sheba_owner_list", new JSONArray(shebaOwnerList).toString());
			jobject.put("sheba_amount_list", new JSONArray(shebaAmountList).toString());
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.commandCode = CommandCode.DEPOSIT_BATCH_PAYA;

		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, this.commandCode.name());
		return result;
	}

}
