/*
 * Package-private holder for one security warning's text and image resource, used by
 * SecurityWarningAdapter.
 */
package com.lorredex.citybanktablet.helper;

class SecurityWarning {
	
	private String description;
	private Integer imageRes;
	private int id;
	
	SecurityWarning()
	{
		description = "";
		// 0 means no image. The adapter treats only non-null, non-zero values as an icon.
		imageRes = 0;
		id = -1;
	}
	
	public String getDescription() {
		
		return description;
	}
	
	public void setId(int id) {
		
		this.id = id;
	}

	public void setImageRes(Integer imageRes) {

		this.imageRes = imageRes;
	}

	public void setDescription(String description) {
		
		this.description = description;
	}

	public Integer getImageRes() {
		
		return imageRes;
	}
	
	
}
