/*
 * Holds one title and description pair for ResultAdapter, with empty-string defaults and an id
 * that can be set but is not read back.
 */
package com.lorredex.citybanktablet.helper;

public class ResultItem {
	
	private String title;
	private String desc;
	private int id;
	
	public ResultItem()
	{
		title = "";
		desc = "";
		id = -1;
	}
	
	public String getTitle() {
		
		return title;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setTitle(String title) {
		
		this.title = title;
	}

	public String getDesc() {
		
		return desc;
	}

	public void setDesc(String desc) {
		
		this.desc = desc;
	}

}
