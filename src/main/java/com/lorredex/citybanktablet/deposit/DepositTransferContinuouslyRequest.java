/*
 * Builds a recurring transfer between deposits. The constructor copies its inputs only if
 * depositNo is in the stored deposit list for the saved national code. buildBody writes seven
 * values in a fixed "~"-separated order. buildArgs sends all eight values by key, with status "2",
 * under DEPOSIT_TRANSFER_CONTINUOUSLY.
 */
package com.lorredex.citybanktablet.deposit;

import android.content.Context;

import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositTransferContinuouslyRequest extends BaseRequest {

	/**
	 * Without defaults, every field stays null when the deposit is not found, and each null is
	 * appended as the text "null".
	 */
	private String depositNo;
	private String amount;
	private String dstDepositNo;
	private String dstDepositOwner;
	private String startDate;
	private String termLength;
	private String transactionCount;
	private String termType;

	public DepositTransferContinuouslyRequest(Context context, String depositNo, String amount, String dstDepositNo,
			String dstDepositOwner, String startDate, String termLength, String transactionCount, String termType) {

		// Fields are only set when the deposit belongs to the stored deposit list of the user
		PreferenceStore pstore = new PreferenceStore(context);
		String nationalCode = pstore.getString("NationalCode");
		String depositNumberListKey = nationalCode + "Deposit_No_List";
		ArrayList<String> tmpDepositNumberList = pstore.getStringList(depositNumberListKey);
		// No break: a duplicate in the stored list reassigns the same values, and depositNo must
		// be non-null for equals.
		for (String value : tmpDepositNumberList) {
			if (depositNo.equals(value)) {
				this.depositNo = depositNo;
				this.amount = amount;
				this.dstDepositNo = dstDepositNo;
				this.dstDepositOwner = dstDepositOwner;
				this.startDate = startDate;
				this.termLength = termLength;
				this.transactionCount = transactionCount;
				this.termType = termType;
			}
		}
	}

	@Override
	protected void buildBody() {

		// The payload starts with the amount and puts the destination before the source, for
		// example "100~DST~SRC~S~L~C~T". dstDepositOwner is left out here and is sent only in the
		// JSON args.
		payload = new StringBuffer();
		payload.append(amount);
		payload.append("~");
		payload.append(dstDepositNo);
		payload.append("~");
		payload.append(depositNo);
		payload.append("~");
		payload.append(startDate);
		payload.append("~");
		payload.append(termLength);
		payload.append("~");
		payload.append(transactionCount);
		payload.append("~");
		payload.append(termType);
	}

	@Override
	protected ArrayList<String> buildArgs() {

		JSONObject jobject = new JSONObject();
		try {

			jobject.put("deposit_no", this.depositNo);
			jobject.put("amount", this.amount);
			jobject.put("dst_deposit_no", this.dstDepositNo);
			jobject.put("dst_deposit_owner", this.dstDepositOwner);
			// These four keys are camelCase while the other keys use underscores; the names are
			// sent exactly as written.
			jobject.put("startDate", this.startDate);
			jobject.put("termLength", this.termLength);
			jobject.put("transactionCount", this.transactionCount);
			jobject.put("termType", this.termType);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commandCode = CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY;
		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}
}
