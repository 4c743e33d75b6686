/*
 * Builds a single Paya transfer. The constructor copies its inputs only if depositNo is in the
 * stored deposit list keyed by the national code. buildBody joins deposit, owner name, Sheba
 * number and amount with "~". buildArgs sends the same four values by key, with status "2", under
 * DEPOSIT_PAYA.
 */
package com.lorredex.citybanktablet.deposit;

import android.content.Context;

import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositPayaRequest extends BaseRequest {

	/**
	 * These fields have no defaults, so if the deposit is not found they stay null.
	 * StringBuffer.append then writes the text "null" for each, giving "null~null~null~null".
	 */
	private String depositNo;
	private String amount;
	private String dstShebaNo;
	private String dstDepositOwnerName;

	public DepositPayaRequest(Context context, String depositNo, String amount, String dstShebaNo,
			String dstDepositOwnerName) {

		// Fields are only set when the deposit belongs to the stored deposit list of the user
		PreferenceStore pstore = new PreferenceStore(context);
		String nationalCode = pstore.getString("NationalCode");
		String depositNumberListKey = nationalCode + "Deposit_No_List";
		ArrayList<String> tmpDepositNumberList = pstore.getStringList(depositNumberListKey);
		// Each stored number is compared in turn; depositNo must be non-null, and a duplicate
		// match only reassigns the same values.
		for (String value : tmpDepositNumberList) {
			if (depositNo.equals(value)) {
				this.depositNo = depositNo;
				this.amount = amount;
				this.dstShebaNo = dstShebaNo;
				this.dstDepositOwnerName = dstDepositOwnerName;
			}
		}
	}

	@Override
	protected void buildBody() {
		this.payload = new StringBuffer();

		// Order here is deposit, owner, Sheba, amount, for example "D~O~S~100". The owner comes
		// before the Sheba number, whereas DepositPayaContinuouslyRequest writes the Sheba number
		// first.
		this.payload.append(this.depositNo);

		this.payload.append("~");
		this.payload.append(this.dstDepositOwnerName);

		this.payload.append("~");
		this.payload.append(this.dstShebaNo);

		this.payload.append("~");
		this.payload.append(this.amount);

	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {

			// In the JSON args the key names, not the positions, identify the four values.
			jobject.put("deposit_no", this.depositNo);
			jobject.put("amount", this.amount);
			jobject.put("dst_deposit_owner_name", this.dstDepositOwnerName);
			jobject.put("dst_sheba_no", this.dstShebaNo);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.commandCode = CommandCode.DEPOSIT_PAYA;
		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, this.commandCode.name());
		return result;
	}

}
