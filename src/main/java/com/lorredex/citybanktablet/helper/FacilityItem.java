package com.lorredex.citybanktablet.helper;

/**
 * One facility (loan) row for FacilityItemAdapter: number, amount, installment count and the
 * remaining amount. The amounts arrive formatted, with the rial unit.
 */
public class FacilityItem {
	private String facilityNo;
	private String amount;
	private String installmentNum;
	private String remainAmount;
	private int index;

	public FacilityItem() {
		facilityNo = "";
		amount = "";
		installmentNum = "";
		remainAmount = "";
		index = -1;
	}

	public String getFacilityNo() {
		return facilityNo;
	}

	public void setFacilityNo(String facilityNo) {
		this.facilityNo = facilityNo;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getInstallmentNum() {
		return installmentNum;
	}

	public void setInstallmentNum(String installmentNum) {
		this.installmentNum = installmentNum;
	}

	public String getRemainAmount() {
		return remainAmount;
	}

	public void setRemainAmount(String remainAmount) {
		this.remainAmount = remainAmount;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
