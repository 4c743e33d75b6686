package com.lorredex.citybanktablet.helper;

/**
 * One deposit row of the tablet home list (DepositListAdapter): number, "type - owner" text and
 * the two balances, already formatted by the caller.
 */
public class DepositItem {
	private String depositNo;
	private String description;
	private String balance;
	private String availableBalance;
	private int index;

	public DepositItem() {
		depositNo = "";
		description = "";
		balance = "";
		availableBalance = "";
		index = -1;
	}

	public String getDepositNo() {
		return depositNo;
	}

	public void setDepositNo(String depositNo) {
		this.depositNo = depositNo;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getAvailableBalance() {
		return availableBalance;
	}

	public void setAvailableBalance(String availableBalance) {
		this.availableBalance = availableBalance;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
