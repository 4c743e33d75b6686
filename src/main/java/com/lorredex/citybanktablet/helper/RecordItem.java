/*
 * Mutable record of six text fields and an integer code. The texts default to empty strings and
 * code defaults to -1. Each text has a getter and a setter, while code can only be set, since no
 * getter is declared here.
 */
package com.lorredex.citybanktablet.helper;

public class RecordItem {

	private String firstText = "";
	private String secondText = "";
	private String thirdText = "";
	private String fourthText = "";
	private String fifthText = "";
	private String sixthText = "";
	/**
	 * Remains -1 until setCode is called.
	 */
	private int code = -1;

	public String getFirstText() {
		return firstText;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setFirstText(String value) {
		firstText = value;
	}

	public String getSecondText() {
		return secondText;
	}

	public void setSecondText(String value) {
		secondText = value;
	}

	public String getThirdText() {
		return thirdText;
	}

	public void setThirdText(String value) {
		thirdText = value;
	}

	public String getFourthText() {
		return fourthText;
	}

	public void setFourthText(String value) {
		fourthText = value;
	}

	public String getFifthText() {
		return fifthText;
	}

	public void setFifthText(String value) {
		fifthText = value;
	}

	public String getSixthText() {
		return sixthText;
	}

	public void setSixthText(String value) {
		sixthText = value;
	}
}
