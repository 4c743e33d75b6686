/*
 * Holds one continuous-transfer entry: an id, a display date and a secondary date, which start as
 * -1 and empty strings until set.
 */
package com.lorredex.citybanktablet.helper;

public class ContinuousTransfer {
	private int id;
	private String date;
	private String secondaryDate;
	
	public ContinuousTransfer()
	{
		id = -1;
		date = "";
		secondaryDate = "";
	}
	
	public int getId()
	{
		return id;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate()
	{
		return date;
	}
	
	public void setSecondaryDate(String date)
	{
		this.secondaryDate = date;
	}
}
