/*
 * Mutable holder for one menu row's title, description, icon resource id and integer id, read by
 * CardMenuAdapter. The constructor sets empty strings, icon 0 and id -1, so no field is null
 * unless a setter stores null. Several setters write the same field under different names.
 */
package com.lorredex.citybanktablet.helper;

public class MenuItem {
	private String title;
	private String description;
	/**
	 * Integer rather than int, so it can be null; the adapter then skips setting the image.
	 */
	private Integer iconRes;
	private int id;
	
	public MenuItem(){
		title = "";
		description = "";
		iconRes = 0;
		id = -1;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public Integer getIconRes() {
		return iconRes;
	}
	public void setIconRes(Integer iconRes) {
		this.iconRes = iconRes;
	}
	
	// The menus set the same fields under these names too.
	public void setIcon(Integer iconRes) {
		this.iconRes = iconRes;
	}
	public void setIndex(int id) {
		this.id = id;
	}
	public void setPosition(int id) {
		this.id = id;
	}
	public void setDetails(String description) {
		this.description = description;
	}
	public void setSubtitle(String description) {
		this.description = description;
	}
	public void a(String title) {
		this.title = title;
	}
	public void b(String description) {
		this.description = description;
	}
	/**
	 * A boxed Integer argument picks this overload, while a primitive int picks a(int), which
	 * writes the id.
	 */
	public void a(Integer iconRes) {
		this.iconRes = iconRes;
	}
	public void a(int id) {
		this.id = id;
	}
	
}
