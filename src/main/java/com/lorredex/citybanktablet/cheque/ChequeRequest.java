/*
 * Sends the data of one cheque. buildBody joins cheque number, deposit number, amount, due date
 * and comment with "~". buildArgs puts the same five values plus status "2" into JSON and tags
 * them with the CHEQUE_RQUEST command name.
 */
package com.lorredex.citybanktablet.cheque;

import com.lorredex.citybanktablet.request.BaseRequest;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeRequest extends BaseRequest {

	private final String chequeNo;
	private final String depositNo;
	private final String amount;
	private final String dueDate;
	private final String comment;

	public ChequeRequest(String chequeNo, String depositNo, String amount, String dueDate, String comment) {
		this.chequeNo = chequeNo;
		this.depositNo = depositNo;
		this.amount = amount;
		this.dueDate = dueDate;
		this.comment = comment;
	}

	@Override
	protected void buildBody() {
		// Field order is fixed. For cheque "C1", deposit "D1", amount "500", due date "T" and
		// comment "x", the payload is "C1~D1~500~T~x". A "~" typed inside the comment adds an
		// extra separator to this string.
		payload = new StringBuffer();
		payload.append(this.chequeNo);
		payload.append("~");
		payload.append(this.depositNo);
		payload.append("~");
		payload.append(this.amount);
		payload.append("~");
		payload.append(this.dueDate);
		payload.append("~");
		payload.append(this.comment);
	}

	@Override
	protected ArrayList<String> buildArgs() {
		JSONObject jobject = new JSONObject();
		try {

			jobject.put("cheque_no", this.chequeNo);
			jobject.put("deposit_no", this.depositNo);
			jobject.put("amount",this.amount);
			jobject.put("due_date", this.dueDate);
			jobject.put("comment", this.comment);
			jobject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// buildArgs assigns the inherited commandCode before reading its name into index 1 of the
		// result.
		commandCode = CommandCode.CHEQUE_RQUEST;
		ArrayList<String> result = new ArrayList<String>();
		result.add(0, String.valueOf(jobject));
		result.add(1, commandCode.name());
		return result;
	}

}
