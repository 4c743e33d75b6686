/*
 * Mutable row data for one batch paya entry. id defaults to -1 until setId is called, and the
 * sheba number, owner and amount default to empty strings, so unset fields display as blank text.
 */
package com.lorredex.citybanktablet.helper;

public class BatchPayaItem {
	private int id = -1;
	private String shebaNumber = "";
	private String owner = "";
	private String amount = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setShebaNumber(String value) {
		shebaNumber = value;
	}

	public String getShebaNumber() {
		return shebaNumber;
	}

	public void setOwner(String value) {
		owner = value;
	}

	public String getOwner() {
		return owner;
	}

	public void setAmount(String value) {
		amount = value;
	}

	public String getAmount() {
		return amount;
	}
}
