/*
 * Builds a validation request for a planned transfer. The constructor copies its inputs only if
 * depositNo is in the stored deposit list for the saved national code. buildBody sends just the
 * destination deposit number. buildArgs carries every value, including the batch and recurring
 * flags, under DEPOSIT_TRANSFER_VALIDATE.
 */
package com.lorredex.citybanktablet.deposit;

import android.content.Context;

import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositTransferValidateRequest extends BaseRequest {

	private String depositNo;
	private String amount;
	private String dstDepositNo;
	/**
	 * Both flags default to false and the strings to null when the deposit is not found.
	 */
	private boolean batchTransfer;
	private boolean continuouslyTransfer;
	private String startDate;
	private String termLength;
	private String transactionCount;
	private String termType;

	public DepositTransferValidateRequest(Context context, String depositNo, String amount, String dstDepositNo,
			boolean batchTransfer, boolean continuouslyTransfer, String startDate, String termLength,
			String transactionCount, String termType) {

		// Fields are only set when the deposit belongs to the stored deposit list of the user
		PreferenceStore pstore = new PreferenceStore(context);
		String nationalCode = pstore.getString("NationalCode");
		String depositNumberListKey = nationalCode + "Deposit_No_List";
		ArrayList<String> tmpDepositNumberList = pstore.getStringList(depositNumberListKey);
		// No break: a duplicate stored entry only reassigns the same values, and depositNo must be
		// non-null for equals.
		for (String value : tmpDepositNumberList) {
			if (depositNo.equals(value)) {
				this.depositNo = depositNo;
				this.amount = amount;
				this.dstDepositNo = dstDepositNo;
				this.batchTransfer = batchTransfer;
				this.continuouslyTransfer = continuouslyTransfer;
				this.startDate = startDate;
				this.termLength = termLength;
				this.transactionCount = transactionCount;
				this.termType = termType;
			}
		}
	}

	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		// The payload holds only the destination number, for example "T"; all other values travel
		// in the JSON args.
		payload.append(dstDepositNo);
	}

	@Override
	protected ArrayList<String> buildArgs() {

		JSONObject jobject = new JSONObject();
		try {

			jobject.put("deposit_no", this.depositNo);
			jobject.put("amount", this.amount);
			jobject.put("dst_deposit_no", this.dstDepositNo);
			// The two flags go in as JSON booleans, and the schedule fields as strings, whatever
			// the flags say.
			jobject.put("batchTransfer", this.batchTransfer);
			jobject.put("continuouslyTransfer", this.continuouslyTransfer);
			jobject.put("startDate", this.startDate);
			jobject.put("termLength", this.termLength);
			jobject.put("transactionCount", this.transactionCount);
			jobject.put("termType", this.termType);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.DEPOSIT_TRANSFER_VALIDATE;
		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}
}
