/*
 * Names the server services a request can target and maps each to the two-digit code that
 * BaseRequest places after the counter. A constant's name() is also saved in the request history,
 * where it is used to count that command's entries.
 */
package com.lorredex.citybanktablet.request;

/**
 * Enumeration and corresponding codes of services that are depicted in the back-end server interface.<br/>
 * 
 */
public enum CommandCode {
	
	/**
	 * Renaming a constant changes its name() value, so history entries saved under the old name
	 * stop counting toward that command's 20-entry limit. Reordering constants changes nothing,
	 * because getCode matches constants, not ordinals.
	 */
	REGISTRATION, KEY_EXCHANGE, LOGIN, LOGOUT, CHANGE_PASSWORD, CARD_BALANCE, CARD_INFO, CARD_TRANSFER, CARD_STATEMENT, CARD_BLOCK, CARD_TOPUP, CARD_PAY_BILL, CARD_PAY_BATCH_BILL,
	CARD_PIN, TRACKING, CHEQUE_RQUEST, DEPOSIT_BALANCE, DEPOSIT_DETAILS, CHARITY_TRANSFER, DEPOSITED_CHEQUES,  DEPOSIT_TRANSACTION_HISTORY,
	DEPOSIT_TRANSFER, DEPOSIT_BATCH_TRANSFER, DEPOSIT_TRANSFER_CONTINUOUSLY, DEPOSIT_PAYA, DEPOSIT_BATCH_PAYA, DEPOSIT_PAYA_CONTINUOUSLY, DEPOSIT_GIFT, DEPOSIT_TRANSFER_VALIDATE, 
	DEPOSIT_UPDATE, VERIFY_SHEBA, SHEBA, PUBLIC_SHEBA, PUBLIC_PAY_BILL, PUBLIC_TOPUP, FETCH_NOTIFICATION, FETCH_BRANCHES, CHEQUE_DETAIL, ACCOUNT_CHEQUE_BOOK, 
	CHEQUE_STATUS_REPORT, CHARITY_LIST, REQUEST_REFERENCE, PAYA_STATUS, PAYA_STATEMENT, SYNC_DATA, SAVE_CLIENT_INFO, DIRECT_PUBLIC_TOPUP, 
	DIRECT_CARD_TOPUP, CHANGE_USERNAME, TOPUP_LIST, FACILITIES_LIST, FACILITIES_DETAIL,
	FACILITIES_PAY, CARD_LIST, CANCEL_PAYA, DETAIL_TRANSFER, PAY_BILL_STATEMENT, MONTH_DEPOSIT_STATEMENT,
	DEPOSIT_KIND_LIST, /*NFC*/ NFC_PAYMENT, NFC_CITY_CARD_LIST, NFC_REGISTER, NFC_KEY_EXCHANGE, TRANSFER_CONTINUOUSLY_STATEMENT;
	/**
	 * Returns the code for the given constant. REGISTRATION, KEY_EXCHANGE and NFC_PAYMENT have no
	 * case and give null. A null argument throws NullPointerException at the switch.
	 */
	public static String getCode(final CommandCode commandCode){
		String code = null;
		switch (commandCode){
			// The codes follow neither enum order nor a sequence. Each is a two-character string
			// and no two cases share one, so the server can tell them apart at a fixed width.
			case LOGIN:
				code = "94";
				break;
			// Codes are strings, so leading zeros such as in "02" through "08" are kept when
			// appended.
			case TRACKING:
				code = "02";
				break;
			case LOGOUT:
				code = "03";
				break;
			case CHANGE_PASSWORD:
				code = "04";
				break;
			case DEPOSIT_UPDATE:
				code = "05";
				break;
			case SHEBA:
				code = "06";
				break;
			case PUBLIC_SHEBA:
				code = "51";
				break;
			case CARD_BALANCE:
				code = "11";
				break;
			case CARD_INFO:
				code = "12";
				break;
			case CARD_TRANSFER:
				code = "13";
				break;
			case CARD_STATEMENT:
				code = "14";
				break;
			case CARD_BLOCK:
				code = "15";
				break;
			// CARD_PAY_BILL is "16" and CARD_PAY_BATCH_BILL is "57", so related services do not
			// get adjacent codes.
			case CARD_PAY_BILL:
				code = "16"; 
				break;
			case CARD_PAY_BATCH_BILL:
				code = "57";
				break;
			case CARD_PIN:
				code = "17";
				break;
			case CARD_TOPUP:
				code = "18";
				break;
			case DEPOSIT_BALANCE:
				code = "31";
				break;
			case CHEQUE_RQUEST:
				code = "21";
				break;
			case DEPOSIT_TRANSACTION_HISTORY:
				code = "30";
				break;
			case DEPOSIT_TRANSFER:
				code = "33";
				break;
			case DEPOSIT_TRANSFER_CONTINUOUSLY:
				code = "29";
				break;
			case DEPOSIT_PAYA:
				code = "35";
				break;
			case DEPOSIT_BATCH_PAYA:
				code = "58";
				break;
			case PAYA_STATUS:
				code = "36";
				break;
			case PAYA_STATEMENT:
				code = "47";
				break;
			case DEPOSIT_GIFT:
				code = "20";
				break;
			case DEPOSIT_DETAILS:
				code = "37";
				break;
			case DEPOSIT_TRANSFER_VALIDATE:
				code = "34";
				break;
			case PUBLIC_PAY_BILL:
				code = "52";
				break;
			case PUBLIC_TOPUP:
				code = "53";
				break;
			case FETCH_NOTIFICATION:
				code = "60";
				break;
			case CHEQUE_DETAIL:
				code = "70";
				break;
			case CHARITY_LIST:
				code = "46";
				break;
			case CHARITY_TRANSFER:
				code = "38";
				break;
			case REQUEST_REFERENCE:
				code = "22";
				break;
			case DEPOSITED_CHEQUES:
				code = "76";
				break;
			case ACCOUNT_CHEQUE_BOOK:
				code = "71";
				break;
			case CHEQUE_STATUS_REPORT:
				code = "72";
				break;
			case FETCH_BRANCHES:
				code = "61";
				break;
			case VERIFY_SHEBA:
				code = "40";
				break;
			case SYNC_DATA:
				code = "08";
				break;
			case SAVE_CLIENT_INFO:
				code = "07";
				break;
			case DIRECT_CARD_TOPUP:
				code = "23";
				break;
			case DIRECT_PUBLIC_TOPUP:
				code = "55";
				break;
			// This is the code that ChangeUsernameRequest's messages carry.
			case CHANGE_USERNAME:
				code ="80";
				break;
			case TOPUP_LIST:
				code = "44";
				break;
			case FACILITIES_LIST:
				code = "91";
				break;
			case FACILITIES_DETAIL:
				code = "95";
				break;
			case FACILITIES_PAY:
				code = "93";
				break;
			case CARD_LIST:
				code = "19";
				break;
			case CANCEL_PAYA:
				code = "48";
				break;
			case DETAIL_TRANSFER:
				code = "96";
				break;
			case DEPOSIT_BATCH_TRANSFER:
				code = "56";
				break;
			case DEPOSIT_PAYA_CONTINUOUSLY:
				code = "28";
				break;
			case PAY_BILL_STATEMENT:
				code = "98";
				break;
			case MONTH_DEPOSIT_STATEMENT:
				code = "99";
				break;
			case DEPOSIT_KIND_LIST:
				code = "97";
				break;
			// The NFC group has codes 86 to 88 only for these three; NFC_PAYMENT falls through to
			// null.
			case NFC_REGISTER:
				code = "86";
				break;
			case NFC_KEY_EXCHANGE:
				code = "87";
				break;
			case NFC_CITY_CARD_LIST:
				code = "88";
				break;
			case TRANSFER_CONTINUOUSLY_STATEMENT:
				code = "89";
				break;
		}
		// A null result makes BaseRequest leave out both the code and its "~" separator.
		return code;
	}
}
