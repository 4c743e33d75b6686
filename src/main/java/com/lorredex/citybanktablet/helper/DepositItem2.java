/*
 * Holds one deposit's name, number and active flag for CheckableDepositAdapter. That adapter shows
 * the name, uses the number as both the row text and the row id, and sets the row's check box from
 * the flag.
 */
package com.lorredex.citybanktablet.helper;

public class DepositItem2 {
	
	//necessary fields ------------------------------------------------------------------
	private String name;
	private boolean active;
	private int number;
	//necessary fields ------------------------------------------------------------------
	
	//empty constructor -----------------------------------------------------------------
	public DepositItem2()
	{
		// New items start active with number -1, so an item never filled in shows as checked with
		// the text "-1".
		name = "";
		active = true;
		number = -1;
	}
	//empty constructor -----------------------------------------------------------------
	
	//getters and setters ---------------------------------------------------------------
	public String getName()
	{
		return name;
	}
	
	public void setNumber(int number)
	{
		this.number = number;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setActive(boolean active)
	{
		this.active = active;
	}
	
	public boolean isActive()
	{
		return active;
	}
	
	public int getNumber()
	{
		return number;
	}
	//getters and setters ---------------------------------------------------------------
}
