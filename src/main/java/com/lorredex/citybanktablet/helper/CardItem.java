/*
 * Mutable holder for one card's display and session fields, filled through setters and read by
 * CardListAdapter, which turns active into whether the row can be tapped, checked into the row's
 * activated state and index into the row id.
 */
package com.lorredex.citybanktablet.helper;

/**
 * One stored NFC card for CardListAdapter. The token and expiry date are what the card service is
 * started with when the row is tapped.
 */
public class CardItem {
	private String cardNumber;
	private String token;
	private String expireDate;
	private int bankIcon;
	private boolean active;
	private boolean checked;
	private int index;

	/**
	 * A new card is tappable and unchecked, with empty strings rather than null for the adapter's
	 * setText, and -1 is the row id the adapter reports until setIndex is called.
	 */
	public CardItem() {
		cardNumber = "";
		token = "";
		expireDate = "";
		bankIcon = 0;
		active = true;
		checked = false;
		index = -1;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public int getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(int bankIcon) {
		this.bankIcon = bankIcon;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
