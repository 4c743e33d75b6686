/*
 * Mutable holder for one batch bill row. Every text field starts as an empty string and id starts
 * at -1, so an item shown before its setters run renders blank rather than null.
 */
package com.lorredex.citybanktablet.helper;

public class BatchBillItem {
	private int id = -1;
	private String billId = "";
	private String paymentCode = "";
	private String type = "";
	private String amount = "";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBillId(String value) {
		billId = value;
	}

	public String getBillId() {
		return billId;
	}

	public void setPaymentCode(String value) {
		paymentCode = value;
	}

	public String getPaymentCode() {
		return paymentCode;
	}

	public void setType(String value) {
		type = value;
	}

	public String getType() {
		return type;
	}

	public void setAmount(String value) {
		amount = value;
	}

	public String getAmount() {
		return amount;
	}
}
