/*
 * Mutable row data for one cheque book. The book number and the used, unused and returned values
 * are stored as strings that default to empty. id can be set but has no getter, and ChequeAdapter
 * uses positions as ids instead.
 */
package com.lorredex.citybanktablet.helper;

public class ChequeItem {

	private String bookNo = "";
	private String used = "";
	private String unused = "";
	private String returned = "";
	private int id = -1;

	public String getBookNo() {
		return bookNo;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBookNo(String bookNo) {
		this.bookNo = bookNo;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public String getUnused() {
		return unused;
	}

	public void setUnused(String unused) {
		this.unused = unused;
	}

	public String getReturned() {
		return returned;
	}

	public void setReturned(String returned) {
		this.returned = returned;
	}
}
