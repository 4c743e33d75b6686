/*
 * Wraps the app's default SharedPreferences with typed get and put methods. Lists are stored as
 * one string joined with a fixed separator and split again on read; boolean lists pass through
 * string lists as "true" and "false". Writes use apply, so they are queued rather than written at
 * once. Missing keys read as 0, "", false or an empty list.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceStore {
	private SharedPreferences prefs;
	private String emptyValue = "";

	public PreferenceStore(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Throws before any editor is opened, so a null key never reaches the preferences.
	 */
	private void checkKey(String key) {
		if (key == null)
			throw new NullPointerException();
	}

	private void checkValue(String value) {
		if (value == null)
			throw new NullPointerException();
	}
	
	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}
	
	public void clear2()
	{
	
		prefs.edit().clear().apply();
	}
	
	public void putInt2(String key, int val)
	{	
		 checkKey(key);
		 prefs.edit().putInt(key, val).apply();
	}
	
	public void putString2(String key, String val)
	{	
		 checkKey(key);
		 checkValue(val);
		 prefs.edit().putString(key, val).apply();
	}
	
	public void putStringList(String key, ArrayList<String> val) {
		checkKey(key);
		// A null list throws here. An element containing the separator comes back as extra
		// elements on read.
		String[] myStringList = val.toArray(new String[val.size()]);
		prefs.edit()
				.putString(key, TextUtils.join("‚‗‚", myStringList)).apply();
	}
	
	public void putBoolean2(String key, boolean val)
	{	
		 checkKey(key);
		 prefs.edit().putBoolean(key, val).apply();

	}
	
	public String getString(String key) {
		return prefs.getString(key, "");
	}
	
	public void putBooleanList(String key, ArrayList<Boolean> val) {
		checkKey(key);
		ArrayList<String> toBeSaved = new ArrayList<String>();
		for (Boolean s: val)
		{
			// Unboxing means a null element throws NullPointerException.
			if (s == true)
				toBeSaved.add("true");
			else
				toBeSaved.add("false");
		}
		putStringList(key, toBeSaved);
	}
	
	public ArrayList<String> getStringList(String key) {
		// A missing key reads as "", and TextUtils.split of "" gives an empty array, so the list
		// comes back empty.
		return new ArrayList<String>(Arrays.asList(TextUtils.split(
				prefs.getString(key, ""), "‚‗‚")));
	}
	
	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}
	
	public ArrayList<Boolean> getBooleanList(String key) {
		ArrayList<String> temp = getStringList(key);
		ArrayList<Boolean> toBeReturned = new ArrayList<Boolean>();
		for (String s: temp)
		{
			// Any text other than exactly "true" reads as false.
			if (s.equals("true"))
				toBeReturned.add(true);
			else
				toBeReturned.add(false);
		}
		return toBeReturned;
	}
	
}
