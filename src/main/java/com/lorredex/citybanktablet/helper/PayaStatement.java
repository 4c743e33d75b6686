/*
 * Holds one Paya statement row for PayaStatementAdapter: transfer description, reference, status,
 * confirm date and register date, plus an id that has a setter but no getter.
 */
package com.lorredex.citybanktablet.helper;

public class PayaStatement {
	
	private String transferDesc;
	private String reference;
	private String status;
	private String confirmDate;
	private String registerDate;
	private int id;
	
	/**
	 * All text starts as an empty string, so binding an unfilled item shows blank fields rather
	 * than passing null.
	 */
	public PayaStatement()
	{
		this.transferDesc = "";
		this.reference = "";
		this.status = "";
		this.confirmDate = "";
		this.registerDate = "";
		this.id = -1;
	}

	public String getReference() {
		
		return reference;
	}

	public void setId(int id) {
		
		this.id = id;
	}
	
	public void setReference(String reference) {
		
		this.reference = reference;
	}

	public String getTransferDesc() {
		
		return transferDesc;
	}

	public void setTransferDesc(String transferDesc) {
		
		this.transferDesc = transferDesc;
	}

	public String getStatus() {
		
		return status;
	}

	public void setStatus(String status) {
		
		this.status = status;
	}

	public String getConfirmDate() {
		
		return confirmDate;
	}

	public void setConfirmDate(String confirmDate) {
		
		this.confirmDate = confirmDate;
	}

	public String getRegisterDate() {
		
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		
		this.registerDate = registerDate;
	}

}
