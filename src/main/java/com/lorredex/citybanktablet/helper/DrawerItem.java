package com.lorredex.citybanktablet.helper;

/**
 * One navigation drawer entry for DrawerListAdapter: a title and an icon resource (0 for none).
 */
public class DrawerItem {
	private final String title;
	private final int icon;

	public DrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
