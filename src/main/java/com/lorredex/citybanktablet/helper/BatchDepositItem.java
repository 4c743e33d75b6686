/*
 * Mutable row data for a batch deposit. Number, owner and amount start as empty strings, and id
 * stays at its initial -1 because only a getter exposes it.
 */
package com.lorredex.citybanktablet.helper;

public class BatchDepositItem {
	private int id = -1;
	private String number = "";
	private String owner = "";
	private String amount = "";

	public int getId() {
		return id;
	}

	public void setNumber(String value) {
		number = value;
	}

	public String getNumber() {
		return number;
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
