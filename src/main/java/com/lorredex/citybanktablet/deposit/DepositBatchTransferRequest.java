/*
 * Builds a batch transfer from one source deposit to several destination deposits. These are held
 * in parallel lists indexed alike. The payload carries destination numbers and amounts, and the
 * JSON args carry all three lists as JSON array text under DEPOSIT_BATCH_TRANSFER.
 */
package com.lorredex.citybanktablet.deposit;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * انتقال وجه دسته جمعی
 */
public class DepositBatchTransferRequest extends BaseRequest {

	private final String depositNo;
	private final ArrayList<String> dstDepositNoList;
	private final ArrayList<String> dstDepositOwnerList;
	private final ArrayList<String> dstDepositAmountList;

	public DepositBatchTransferRequest(String depositNo, ArrayList<String> dstDepositNoList,
			ArrayList<String> dstDepositOwnerList, ArrayList<String> dstDepositAmountList) {
		this.depositNo = depositNo;
		this.dstDepositNoList = dstDepositNoList;
		this.dstDepositOwnerList = dstDepositOwnerList;
		this.dstDepositAmountList = dstDepositAmountList;
	}

	@Override
	protected void buildBody() {
		payload = new StringBuffer();
		payload.append(depositNo);
		payload.append("~");
		// dstDepositNoList sets the count, so dstDepositAmountList must be at least as long.
		// Owners are not written here, giving for example "D~n1~10~n2~20" for two destinations.
		for (int index = 0; index < dstDepositNoList.size(); index++) {

			payload.append(this.dstDepositNoList.get(index));
			payload.append("~");

			payload.append(this.dstDepositAmountList.get(index));

			// No separator follows the last entry; an empty destination list leaves the payload as
			// "D~".
			if (index < dstDepositNoList.size() - 1) {
				payload.append("~");
			}
		}
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {

			jobject.put("deposit_no", this.depositNo);
			jobject.put("dst_deposit_no_list", new JSONArray(dstDepositNoList).toString());
			// The owner list is sent only in these JSON args, as array text inside a string field.
			jobject.put("dst_deposit_owner_list", new JSONArray(dstDepositOwnerList).toString());
			jobject.put("dst_deposit_amount_list", new JSONArray(dstDepositAmountList).toString());
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.commandCode = CommandCode.DEPOSIT_BATCH_TRANSFER;

		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, this.commandCode.name());
		return result;
	}

}
