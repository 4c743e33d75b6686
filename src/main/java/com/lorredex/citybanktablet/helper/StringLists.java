/*
 * Holds two string lists, primary and secondary, both starting empty. Setters replace the list
 * references, and getters return the live lists, so callers can add to them in place.
 */
package com.lorredex.citybanktablet.helper;

import java.util.ArrayList;

public class StringLists
{
private ArrayList<String> primary;
private ArrayList<String> secondary;
public StringLists()
{
	primary = new ArrayList<String>();
	secondary = new ArrayList<String>();
}
public ArrayList<String> getPrimary() {
	return primary;
}
public void setPrimary(ArrayList<String> prim) {
	primary = prim;
}
public ArrayList<String> getSecondary() {
	return secondary;
}
public void setSecondary(ArrayList<String> sec) {
	secondary = sec;
}

}
