/*
 * Shows the user's saved operation history as an expandable list for one pager category, chosen by
 * the "position" argument. onCreateView reads three parallel string lists from PreferenceStore:
 * command codes, JSON payloads and dates. It checks whether any stored code belongs to the
 * category, and if one does, buildGroups turns each matching entry into a BranchInfo whose single
 * StringLists child holds label/value detail rows. setGroups stores that list in the shared groups
 * field and installs HistoryAdapter. The adapter then renders each group as a status header and
 * each child as a nested ListView of detail rows.
 */
package com.lorredex.citybanktablet.fragment.history;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.a.l;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.DetailAdapter;
import com.lorredex.citybanktablet.helper.BranchInfo;
import com.lorredex.citybanktablet.helper.PersianCalendar;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.ResultItem;
import com.lorredex.citybanktablet.helper.StringLists;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager page for one history category; the category index comes from the fragment arguments and
 * decides both the existence check in onCreateView and the branch taken in buildGroups.
 */
public class HistoryPagerFragment extends l {
	/**
	 * Category index from the "position" argument; onCreateView and buildGroups handle only 0 to
	 * 4, and any other value leaves the list with no adapter.
	 */
	private int position;
	/**
	 * Groups built by buildGroups and read by every HistoryAdapter method; it stays null until
	 * setGroups runs, which happens only when the category has at least one matching entry.
	 */
	private ArrayList<BranchInfo> groups;
	private ExpandableListView historyList;
	/**
	 * Helper used by getChildView to size each nested detail list; it is created in onCreateView,
	 * before any adapter that uses it exists.
	 */
	private TransferDialogHelper styler;
	/**
	 * Parallel lists loaded from preferences: the code, JSON payload and date at the same index
	 * describe one entry, so the three lists must have equal length or buildGroups fails in
	 * get(i).
	 */
	private ArrayList<String> commandCodes, jsonObjects, dates;

	/**
	 * Reads the category index once. The fragment must be created with an arguments Bundle holding
	 * "position", or getArguments() returns null and this line throws.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.history_pager_fragment, container, false);

		// Raises the page's elevation through ViewCompat, which keeps the call valid on API levels
		// that have no elevation support.
		ViewCompat.setElevation(view, 50.0f);

		int i;
		PreferenceStore store = new PreferenceStore(getContext());
		styler = new TransferDialogHelper(getContext());

		historyList = (ExpandableListView) view.findViewById(R.id.expendableListView_history_pager);

		// Each list starts empty and is replaced only if a stored list exists. A key prefixed with
		// the saved national code takes priority, falling back to the unprefixed key. For example,
		// with NationalCode "123" the lookup tries "123CommandCodeList" first and then
		// "CommandCodeList"; with neither present the list stays empty and no groups are built.
		commandCodes = new ArrayList<String>();
		if (store.getString("NationalCode") != null && store.getStringList(store.getString("NationalCode") + "CommandCodeList") != null) {
			commandCodes = store.getStringList(store.getString("NationalCode") + "CommandCodeList");
		} else if (store.getStringList("CommandCodeList") != null) {
			commandCodes = store.getStringList("CommandCodeList");
		}

		jsonObjects = new ArrayList<String>();
		if (store.getString("NationalCode") != null && store.getStringList(store.getString("NationalCode") + "JsonObjectList") != null) {
			jsonObjects = store.getStringList(store.getString("NationalCode") + "JsonObjectList");
		} else if (store.getStringList("JsonObjectList") != null) {
			jsonObjects = store.getStringList("JsonObjectList");
		}

		// Dates follow the same prefixed-then-plain lookup, so all three lists come from the same
		// key family whenever the prefixed lists exist.
		dates = new ArrayList<String>();

		if (store.getString("NationalCode") != null && store.getStringList(store.getString("NationalCode") + "DateList") != null) {
			dates = store.getStringList(store.getString("NationalCode") + "DateList");
		} else if (store.getStringList("DateList") != null) {
			dates = store.getStringList("DateList");
		}

		// Every case first scans the whole code list for a code in its category, then configures
		// the list and builds groups only if one was found. With no match the ExpandableListView
		// keeps no adapter and its indicators stay unchanged.
		switch (position) {
		case 0:
			boolean isExist = false;
			// The loop does not stop at the first match; it only sets a flag, so the result is the
			// same as an any-match test.
			for (i = 0; i < commandCodes.size(); i++) {
				if (commandCodes.get(i).equals(CommandCode.LOGIN.name()) || commandCodes.get(i).equals(CommandCode.CHANGE_PASSWORD.name()) || commandCodes.get(i).equals(CommandCode.CHANGE_USERNAME.name())) {
					isExist = true;
				}
			}
			// Both default expand indicators are removed because getGroupView draws its own
			// up/down arrow. The list is registered for a context menu before groups are attached.
			if (isExist) {
				historyList.setGroupIndicator(null);
				historyList.setChildIndicator(null);
				registerForContextMenu(historyList);
				setGroups(buildGroups());
			}
			break;
		// Bill payments, single or batch. buildGroups may still drop every entry flagged
		// before_login, so the adapter can end up with zero groups even though a match was found
		// here.
		case 1:
			isExist = false;
			for (i = 0; i < commandCodes.size(); i++) {
				if (commandCodes.get(i).equals(CommandCode.CARD_PAY_BILL.name()) || commandCodes.get(i).equals(CommandCode.CARD_PAY_BATCH_BILL.name())) {
					isExist = true;
				}
			}
			if (isExist) {
				historyList.setGroupIndicator(null);
				historyList.setChildIndicator(null);
				registerForContextMenu(historyList);
				setGroups(buildGroups());
			}
			break;
		// Top-up entries; like case 1, entries flagged before_login are filtered out later in
		// buildGroups.
		case 2:
			isExist = false;
			for (i = 0; i < commandCodes.size(); i++) {
				if (commandCodes.get(i).equals(CommandCode.CARD_TOPUP.name())) {
					isExist = true;
				}
			}
			if (isExist) {
				historyList.setGroupIndicator(null);
				historyList.setChildIndicator(null);
				registerForContextMenu(historyList);
				setGroups(buildGroups());
			}
			break;
		// Card transfer, card block and charity transfer share this page.
		case 3:
			isExist = false;
			for (i = 0; i < commandCodes.size(); i++) {
				if (commandCodes.get(i).equals(CommandCode.CARD_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.CARD_BLOCK.name()) || commandCodes.get(i).equals(CommandCode.CHARITY_TRANSFER.name())) {
					isExist = true;
				}
			}
			if (isExist) {
				historyList.setGroupIndicator(null);
				historyList.setChildIndicator(null);
				registerForContextMenu(historyList);
				setGroups(buildGroups());
			}
			break;
		// All deposit-side operations: transfers, PAYA transfers, facility payments, cheque
		// requests, and their batch and continuous forms.
		case 4:
			isExist = false;
			for (i = 0; i < commandCodes.size(); i++) {
				if (commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA.name()) || commandCodes.get(i).equals(CommandCode.FACILITIES_PAY.name()) || commandCodes.get(i).equals(CommandCode.CHEQUE_RQUEST.name())
						|| commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_PAYA.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name())
						|| commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name())) {
					isExist = true;
				}
			}
			if (isExist) {
				historyList.setGroupIndicator(null);
				historyList.setChildIndicator(null);
				registerForContextMenu(historyList);
				setGroups(buildGroups());
			}
			break;
		}

		return view;
	}

	/**
	 * A null list is ignored, leaving any earlier groups and adapter untouched. Otherwise a new
	 * HistoryAdapter is created, which reads the groups field directly, so the field must be
	 * assigned before setAdapter.
	 */
	private void setGroups(ArrayList<BranchInfo> groups) {
		if (groups != null) {
			this.groups = groups;

			HistoryAdapter historyAdapter = new HistoryAdapter();
			historyList.setAdapter(historyAdapter);
		}
	}

	/**
	 * Turns matching history entries into BranchInfo groups for the current position. In every
	 * branch the indexes run from the last to the first, so the entry at the highest index becomes
	 * the first group shown. Each group gets exactly one StringLists child whose primary list
	 * holds labels and whose secondary list holds values, always appended in pairs so index i of
	 * each list matches.
	 */
	private ArrayList<BranchInfo> buildGroups() {

		ArrayList<BranchInfo> groups = new ArrayList<BranchInfo>();

		switch (position) {
		case 0:
			// Login-type entries carry no detail rows: keys and values stay empty, so getGroupView
			// hides the expand arrow for them.
			for (int i = commandCodes.size() - 1; i >= 0; i--) {
				BranchInfo group = new BranchInfo();
				StringLists valueList = new StringLists();

				if (commandCodes.get(i).equals(CommandCode.LOGIN.name()) || commandCodes.get(i).equals(CommandCode.CHANGE_PASSWORD.name()) || commandCodes.get(i).equals(CommandCode.CHANGE_USERNAME.name())) {
					try {
						JSONObject jsonObject = new JSONObject(jsonObjects.get(i));

						ArrayList<String> keys = new ArrayList<String>();
						ArrayList<String> values = new ArrayList<String>();

						valueList.setPrimary(keys);
						valueList.setSecondary(values);

						// The phone field carries the Persian-calendar form of the stored date;
						// getGroupView puts it in the date text view.
						group.setPhone(PersianCalendar.convertToPersian(dates.get(i)));

						// valueOf is safe here because the enclosing if has already matched the
						// string against one of these three names.
						switch (CommandCode.valueOf(commandCodes.get(i))) {
						case LOGIN:
							group.setLatitude(a(R.string.login));
							break;

						case CHANGE_PASSWORD:
							group.setLatitude(a(R.string.change_pass));
							break;

						case CHANGE_USERNAME:
							group.setLatitude(a(R.string.change_user));
							break;
						}

						// City and address are cleared, so getGroupView hides the second header
						// row for login-type entries.
						group.setCity(null);
						group.setAddress(null);

						// The raw status string is kept in the fax field, which getGroupView uses
						// to pick the icon and message. For example, LOGIN with status "1" gets
						// the login_ok text, a success icon and an empty name, so its first dot
						// stays invisible.
						if (jsonObject.has("status")) {
							group.setFax(jsonObject.getString("status"));

							switch (jsonObject.getString("status")) {
							case "1":
								switch (CommandCode.valueOf(commandCodes.get(i))) {
								case LOGIN:
									group.setCode(a(R.string.login_ok));
									break;

								case CHANGE_PASSWORD:
									group.setCode(a(R.string.change_password_ok));
									break;

								case CHANGE_USERNAME:
									group.setCode(a(R.string.change_username_ok));
									break;
								}
								break;

							// Statuses "2" and "0" both map to the fail text here, although
							// getGroupView still tells them apart by icon and message.
							case "2":
								switch (CommandCode.valueOf(commandCodes.get(i))) {
								case LOGIN:
									group.setCode(a(R.string.login_fail));
									break;

								case CHANGE_PASSWORD:
									group.setCode(a(R.string.change_password_fail));
									break;

								case CHANGE_USERNAME:
									group.setCode(a(R.string.change_username_fail));
									break;
								}
								break;

							case "0":
								switch (CommandCode.valueOf(commandCodes.get(i))) {
								case LOGIN:
									group.setCode(a(R.string.login_fail));
									break;

								case CHANGE_PASSWORD:
									group.setCode(a(R.string.change_password_fail));
									break;

								case CHANGE_USERNAME:
									group.setCode(a(R.string.change_username_fail));
									break;
								}
								break;
							}

							// Set to an empty string rather than null, so des1 shows nothing and
							// dot1 is hidden while the first row stays visible.
							group.setName("");

						} else {
							group.setFax(null);
							group.setCode(null);
							group.setName(null);
						}

						// The error text goes in the longitude field; getGroupView shows it only
						// for status "0".
						if (jsonObject.has("error")) {
							group.setLongitude(jsonObject.getString("error"));
						} else {
							group.setLongitude(null);
						}

						ArrayList<StringLists> valueLists = new ArrayList<StringLists>();
						valueLists.add(valueList);
						group.setSubItems(valueLists);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					groups.add(group);
				}
			}
			break;
		case 1:
			for (int i = commandCodes.size() - 1; i >= 0; i--) {
				BranchInfo group = new BranchInfo();
				StringLists valueList = new StringLists();

				if (commandCodes.get(i).equals(CommandCode.CARD_PAY_BILL.name()) || commandCodes.get(i).equals(CommandCode.CARD_PAY_BATCH_BILL.name())) {
					try {
						JSONObject jsonObject = new JSONObject(jsonObjects.get(i));

						ArrayList<String> keys = new ArrayList<String>();
						ArrayList<String> values = new ArrayList<String>();

						// The type label comes from the numeric bill_type: 1 to 6 map to bill1 to
						// bill6, and 9, 19 and 29 all map to bill7. Any other number gets the
						// unknown label, so "7" shows as unknown.
						String type = "";
						if (jsonObject.has("bill_type")) {
							keys.add(a(R.string.title_bill_type));

							switch (Integer.parseInt(jsonObject.getString("bill_type"))) {
							case 1:
								type = a(R.string.bill1);
								break;
							case 2:
								type = a(R.string.bill2);
								break;
							case 3:
								type = a(R.string.bill3);
								break;
							case 4:
								type = a(R.string.bill4);
								break;
							case 5:
								type = a(R.string.bill5);
								break;
							case 6:
								type = a(R.string.bill6);
								break;
							case 9:
							case 19:
							case 29:
								type = a(R.string.bill7);
								break;
							default:
								type = a(R.string.unknown);
								break;
							}
							values.add(type);
						}

						if (jsonObject.has("bill_id")) {
							keys.add(a(R.string.bill_id));
							values.add(jsonObject.getString("bill_id"));
						}
						if (jsonObject.has("payment_id")) {
							keys.add(a(R.string.payment_id));
							values.add(jsonObject.getString("payment_id"));
						}
						// The amount is passed through StringUtil.insertSeparator with a comma and
						// group size 3, then the rial label is appended after a space.
						if (jsonObject.has("amount")) {
							keys.add(a(R.string.title_amount));
							values.add(StringUtil.insertSeparator(jsonObject.getString("amount"), ",", 3, 0).concat(" " + a(R.string.rial)));
						}
						if (jsonObject.has("reference_no")) {
							keys.add(a(R.string.title_reference_no));
							values.add(jsonObject.getString("reference_no"));
						}

						// Batch payments store six JSON arrays as strings. They are read only when
						// all six keys exist and are walked in step using the length of
						// bill_id_list, so the other arrays must be at least as long.
						if (jsonObject.has("bill_id_list") && jsonObject.has("payment_code_list") && jsonObject.has("bill_type_list") && jsonObject.has("amount_list") && jsonObject.has("reference_no_list") && jsonObject.has("pay_batch_bill_list")) {
							JSONArray billIdList = new JSONArray(jsonObject.getString("bill_id_list"));
							JSONArray paymentCodeList = new JSONArray(jsonObject.getString("payment_code_list"));
							JSONArray billTypeList = new JSONArray(jsonObject.getString("bill_type_list"));
							JSONArray amountList = new JSONArray(jsonObject.getString("amount_list"));
							JSONArray refrenceNoList = new JSONArray(jsonObject.getString("reference_no_list"));
							JSONArray statusList = new JSONArray(jsonObject.getString("pay_batch_bill_list"));

							// Each bill adds type, id, payment code and amount rows, an optional
							// reference row and a status row. Two bills with one empty reference
							// therefore give 5 + 6 = 11 label/value pairs.
							for (int j = 0; j < billIdList.length(); j++) {
								keys.add(a(R.string.title_bill_type));
								switch (Integer.parseInt(billTypeList.getString(j))) {
								case 1:
									type = a(R.string.bill1);
									break;
								case 2:
									type = a(R.string.bill2);
									break;
								case 3:
									type = a(R.string.bill3);
									break;
								case 4:
									type = a(R.string.bill4);
									break;
								case 5:
									type = a(R.string.bill5);
									break;
								case 6:
									type = a(R.string.bill6);
									break;
								case 9:
								case 19:
								case 29:
									type = a(R.string.bill7);
									break;
								default:
									type = a(R.string.unknown);
									break;
								}
								values.add(type);

								keys.add(a(R.string.bill_id));
								values.add(billIdList.getString(j));

								keys.add(a(R.string.payment_id));
								values.add(paymentCodeList.getString(j));

								keys.add(a(R.string.title_amount));
								values.add(StringUtil.insertSeparator(amountList.getString(j), ",", 3, 0).concat(" " + a(R.string.rial)));

								// An empty reference number is skipped rather than shown as a
								// blank row.
								if (!refrenceNoList.getString(j).equals("")) {
									keys.add(a(R.string.title_reference_no));
									values.add(refrenceNoList.getString(j));
								}

								keys.add(a(R.string.pay_batch_bill_status));
								values.add(statusList.getString(j));
							}
						}

						// The labels and values are attached only after all rows are added; on a
						// JSON exception partway through, this step is skipped and the group gets
						// no child.
						valueList.setPrimary(keys);
						valueList.setSecondary(values);

						group.setPhone(PersianCalendar.convertToPersian(dates.get(i)));

						// Batch and single bill payments share one page and differ only in this
						// title.
						if (commandCodes.get(i).equals(CommandCode.CARD_PAY_BATCH_BILL.name())) {
							group.setLatitude(a(R.string.pay_batch_bill));
						} else {
							group.setLatitude(a(R.string.pay_bill));
						}

						// The card number is passed to insertSeparator with "-" and group size 4;
						// when it is absent, the null code makes getGroupView hide the first
						// header row.
						if (jsonObject.has("card_no")) {
							group.setCode(a(R.string.card_no));
							group.setName(StringUtil.insertSeparator(jsonObject.getString("card_no"), "-", 4, 1));
						} else {
							group.setCode(null);
							group.setName(null);
						}

						// Balance fills the second header row; without it, city stays null and
						// that row is hidden.
						if (jsonObject.has("balance")) {
							group.setCity(a(R.string.balance));
							group.setAddress(StringUtil.insertSeparator(jsonObject.getString("balance"), ",", 3, 0).concat(" " + a(R.string.rial)));
						} else {
							group.setCity(null);
							group.setAddress(null);
						}

						if (jsonObject.has("status")) {
							group.setFax(jsonObject.getString("status"));

						} else {
							group.setFax(null);
						}

						if (jsonObject.has("error")) {
							group.setLongitude(jsonObject.getString("error"));
						} else {
							group.setLongitude(null);
						}

						ArrayList<StringLists> valueLists = new ArrayList<StringLists>();
						valueLists.add(valueList);
						group.setSubItems(valueLists);

						// Unlike cases 0, 3 and 4, the group is added inside the try, so a parse
						// failure drops the entry entirely. Entries whose before_login flag is
						// true are also left out, and a missing flag counts as false.
						if (!jsonObject.has("before_login") || !jsonObject.getBoolean("before_login"))
							groups.add(group);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		// Top-up entries follow the same header and filtering rules as bill payments, with top-up
		// specific detail rows.
		case 2:
			for (int i = commandCodes.size() - 1; i >= 0; i--) {
				BranchInfo group = new BranchInfo();
				StringLists valueList = new StringLists();

				if (commandCodes.get(i).equals(CommandCode.CARD_TOPUP.name())) {
					try {
						JSONObject jsonObject = new JSONObject(jsonObjects.get(i));

						ArrayList<String> keys = new ArrayList<String>();
						ArrayList<String> values = new ArrayList<String>();

						if (jsonObject.has("topup_code")) {
							keys.add(a(R.string.title_topup_code));
							values.add(jsonObject.getString("topup_code"));
						}
						if (jsonObject.has("operator")) {
							keys.add(a(R.string.title_operator));
							values.add(jsonObject.getString("operator"));
						}
						if (jsonObject.has("amount")) {
							keys.add(a(R.string.title_amount));
							values.add(StringUtil.insertSeparator(jsonObject.getString("amount"), ",", 3, 0).concat(" " + a(R.string.rial)));
						}
						if (jsonObject.has("serial_code")) {
							keys.add(a(R.string.title_serial_code));
							values.add(jsonObject.getString("serial_code"));
						}
						if (jsonObject.has("reference_no")) {
							keys.add(a(R.string.title_reference_no));
							values.add(jsonObject.getString("reference_no"));
						}

						valueList.setPrimary(keys);
						valueList.setSecondary(values);

						group.setPhone(PersianCalendar.convertToPersian(dates.get(i)));

						group.setLatitude(a(R.string.card_topup));

						if (jsonObject.has("card_no")) {
							group.setCode(a(R.string.card_no));
							group.setName(StringUtil.insertSeparator(jsonObject.getString("card_no"), "-", 4, 1));
						} else {
							group.setCode(null);
							group.setName(null);
						}

						if (jsonObject.has("balance")) {
							group.setCity(a(R.string.balance));
							group.setAddress(StringUtil.insertSeparator(jsonObject.getString("balance"), ",", 3, 0).concat(" " + a(R.string.rial)));
						} else {
							group.setCity(null);
							group.setAddress(null);
						}

						if (jsonObject.has("status")) {
							group.setFax(jsonObject.getString("status"));

						} else {
							group.setFax(null);
						}

						if (jsonObject.has("error")) {
							group.setLongitude(jsonObject.getString("error"));
						} else {
							group.setLongitude(null);
						}

						ArrayList<StringLists> valueLists = new ArrayList<StringLists>();
						valueLists.add(valueList);
						group.setSubItems(valueLists);

						// Same rule as for bills: entries flagged before_login are skipped, and on
						// a JSON exception the entry is skipped too.
						if (!jsonObject.has("before_login") || !jsonObject.getBoolean("before_login"))
							groups.add(group);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
			break;
		// Card-side transfers; the detail rows are filled from whichever destination and charity
		// fields the payload has.
		case 3:
			for (int i = commandCodes.size() - 1; i >= 0; i--) {
				BranchInfo group = new BranchInfo();
				StringLists valueList = new StringLists();

				if (commandCodes.get(i).equals(CommandCode.CARD_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.CARD_BLOCK.name()) || commandCodes.get(i).equals(CommandCode.CHARITY_TRANSFER.name())) {
					try {
						JSONObject jsonObject = new JSONObject(jsonObjects.get(i));

						ArrayList<String> keys = new ArrayList<String>();
						ArrayList<String> values = new ArrayList<String>();

						if (jsonObject.has("dst_card_no")) {
							keys.add(a(R.string.title_dst_card_no));
							values.add(StringUtil.insertSeparator(jsonObject.getString("dst_card_no"), "-", 4, 1));
						}
						if (jsonObject.has("dst_card_owner")) {
							keys.add(a(R.string.title_dst_card_owner));
							values.add(jsonObject.getString("dst_card_owner"));
						}
						if (jsonObject.has("charity_name")) {
							keys.add(a(R.string.title_charity_name));
							values.add(jsonObject.getString("charity_name"));
						}
						if (jsonObject.has("amount")) {
							keys.add(a(R.string.title_amount));
							values.add(StringUtil.insertSeparator(jsonObject.getString("amount"), ",", 3, 0).concat(" " + a(R.string.rial)));
						}
						if (jsonObject.has("reference_no")) {
							keys.add(a(R.string.title_reference_no));
							values.add(jsonObject.getString("reference_no"));
						}

						valueList.setPrimary(keys);
						valueList.setSecondary(values);

						group.setPhone(PersianCalendar.convertToPersian(dates.get(i)));

						// The title depends on which of the three matched codes this entry
						// carries.
						switch (CommandCode.valueOf(commandCodes.get(i))) {
						case CARD_TRANSFER:
							group.setLatitude(a(R.string.transfer));
							break;

						case CARD_BLOCK:
							group.setLatitude(a(R.string.card_block));
							break;

						case CHARITY_TRANSFER:
							group.setLatitude(a(R.string.charity_transfer));
							break;
						}

						if (jsonObject.has("card_no")) {
							group.setCode(a(R.string.card_no));
							group.setName(StringUtil.insertSeparator(jsonObject.getString("card_no"), "-", 4, 1));
						} else {
							group.setCode(null);
							group.setName(null);
						}

						if (jsonObject.has("balance")) {
							group.setCity(a(R.string.balance));
							group.setAddress(StringUtil.insertSeparator(jsonObject.getString("balance"), ",", 3, 0).concat(" " + a(R.string.rial)));
						} else {
							group.setCity(null);
							group.setAddress(null);
						}

						if (jsonObject.has("status")) {
							group.setFax(jsonObject.getString("status"));

						} else {
							group.setFax(null);
						}

						if (jsonObject.has("error")) {
							group.setLongitude(jsonObject.getString("error"));
						} else {
							group.setLongitude(null);
						}

						ArrayList<StringLists> valueLists = new ArrayList<StringLists>();
						valueLists.add(valueList);
						group.setSubItems(valueLists);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Added outside the try, so an entry whose payload fails to parse still
					// appears, possibly without a title or child.
					groups.add(group);
				}
			}
			break;
		// Deposit operations. Rows are added in a fixed order for whichever keys the payload has,
		// so one template serves single, batch and continuous forms.
		case 4:
			for (int i = commandCodes.size() - 1; i >= 0; i--) {
				BranchInfo group = new BranchInfo();
				StringLists valueList = new StringLists();

				if (commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA.name()) || commandCodes.get(i).equals(CommandCode.FACILITIES_PAY.name()) || commandCodes.get(i).equals(CommandCode.CHEQUE_RQUEST.name())
						|| commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_TRANSFER.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_BATCH_PAYA.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_TRANSFER_CONTINUOUSLY.name()) || commandCodes.get(i).equals(CommandCode.DEPOSIT_PAYA_CONTINUOUSLY.name())) {
					try {
						JSONObject jsonObject = new JSONObject(jsonObjects.get(i));

						ArrayList<String> keys = new ArrayList<String>();
						ArrayList<String> values = new ArrayList<String>();

						// Cheque fields come first; payloads from other deposit operations simply
						// lack these keys and add no rows.
						if (jsonObject.has("cheque_no")) {
							keys.add(a(R.string.cheque_no));
							values.add(jsonObject.getString("cheque_no"));
						}
						if (jsonObject.has("due_date")) {
							keys.add(a(R.string.cheque_due_date));
							values.add(jsonObject.getString("due_date"));
						}
						if (jsonObject.has("facilities_no")) {
							keys.add(a(R.string.title_facility_no));
							values.add(jsonObject.getString("facilities_no"));
						}
						if (jsonObject.has("facility_status")) {
							keys.add(a(R.string.title_facility_status));
							values.add(jsonObject.getString("facility_status"));
						}
						if (jsonObject.has("amount_do")) {
							keys.add(a(R.string.title_amount_do));
							values.add(StringUtil.insertSeparator(jsonObject.getString("amount_do"), ",", 3, 0).concat(" " + a(R.string.rial)));
						}
						if (jsonObject.has("dst_deposit_no")) {
							keys.add(a(R.string.title_dst_deposit_no));
							values.add(jsonObject.getString("dst_deposit_no"));
						}
						if (jsonObject.has("dst_sheba_no")) {
							keys.add(a(R.string.des_sheba));
							values.add(jsonObject.getString("dst_sheba_no"));
						}
						if (jsonObject.has("dst_deposit_owner")) {
							keys.add(a(R.string.title_dst_deposit_owner));
							values.add(jsonObject.getString("dst_deposit_owner"));
						}
						if (jsonObject.has("dst_deposit_owner_name")) {
							keys.add(a(R.string.title_sheba_owner));
							values.add(jsonObject.getString("dst_deposit_owner_name"));
						}
						if (jsonObject.has("amount")) {
							keys.add(a(R.string.title_amount));
							values.add(StringUtil.insertSeparator(jsonObject.getString("amount"), ",", 3, 0).concat(" " + a(R.string.rial)));
						}
						// The rows from startDate down to date_list describe continuous transfers.
						if (jsonObject.has("startDate")) {
							keys.add(a(R.string.title_ctn_from_date));
							values.add(jsonObject.getString("startDate"));
						}
						// A repeat row needs both termLength and termType. D, W and M pick day,
						// week and month labels; any other type leaves the unit empty. For
						// example, termLength "2" with termType "W" gives "2" plus a space and the
						// week label.
						if (jsonObject.has("termLength") && jsonObject.has("termType")) {
							keys.add(a(R.string.title_repeat));
							String st = "";
							switch (jsonObject.getString("termType")) {
							case "D":
								st = a(R.string.title_day);
								break;
							case "W":
								st = a(R.string.title_weak);
								break;
							case "M":
								st = a(R.string.title_month);
								break;
							}

							values.add(jsonObject.getString("termLength") + " " + st);
						}
						if (jsonObject.has("transactionCount")) {
							keys.add(a(R.string.title_count));
							values.add(jsonObject.getString("transactionCount"));
						}

						// When date_list is present, a count row equal to the number of dates is
						// added, followed by one date row per element. This row can appear
						// alongside the transactionCount row above.
						if (jsonObject.has("date_list")) {
							JSONArray dataList = new JSONArray(jsonObject.getString("date_list"));
							keys.add(a(R.string.title_count));
							values.add(String.valueOf(dataList.length()));

							for (int j = 0; j < dataList.length(); j++) {
								keys.add(a(R.string.title_date));
								values.add(dataList.getString(j));
							}
						}
						// Batch transfer destinations are read only when all three lists exist and
						// are walked by the length of the number list, adding number, owner and
						// amount rows per destination.
						if (jsonObject.has("dst_deposit_no_list") && jsonObject.has("dst_deposit_owner_list") && jsonObject.has("dst_deposit_amount_list")) {
							JSONArray deposit_no_list = new JSONArray(jsonObject.getString("dst_deposit_no_list"));
							JSONArray deposit_owner_list = new JSONArray(jsonObject.getString("dst_deposit_owner_list"));
							JSONArray deposit_amount_list = new JSONArray(jsonObject.getString("dst_deposit_amount_list"));

							for (int j = 0; j < deposit_no_list.length(); j++) {
								keys.add(a(R.string.title_dst_deposit_no));
								values.add(deposit_no_list.getString(j));

								keys.add(a(R.string.title_dst_deposit_owner));
								values.add(deposit_owner_list.getString(j));

								keys.add(a(R.string.title_amount));
								values.add(StringUtil.insertSeparator(deposit_amount_list.getString(j), ",", 3, 0).concat(" " + a(R.string.rial)));

							}
						}
						// Batch PAYA destinations follow the same three-row pattern, using the
						// sheba label for the destination number.
						if (jsonObject.has("sheba_no_list") && jsonObject.has("sheba_owner_list") && jsonObject.has("sheba_amount_list")) {
							JSONArray sheba_no_list = new JSONArray(jsonObject.getString("sheba_no_list"));
							JSONArray sheba_owner_list = new JSONArray(jsonObject.getString("sheba_owner_list"));
							JSONArray sheba_amount_list = new JSONArray(jsonObject.getString("sheba_amount_list"));

							for (int j = 0; j < sheba_no_list.length(); j++) {
								keys.add(a(R.string.des_sheba));
								values.add(sheba_no_list.getString(j));

								keys.add(a(R.string.title_dst_deposit_owner));
								values.add(sheba_owner_list.getString(j));

								keys.add(a(R.string.title_amount));
								values.add(StringUtil.insertSeparator(sheba_amount_list.getString(j), ",", 3, 0).concat(" " + a(R.string.rial)));

							}
						}
						if (jsonObject.has("paya_status")) {
							keys.add(a(R.string.title_paya_status));
							values.add(jsonObject.getString("paya_status"));
						}
						if (jsonObject.has("reference_no")) {
							keys.add(a(R.string.title_reference_no));
							values.add(jsonObject.getString("reference_no"));
						}

						// Labels and values are attached together so getChildView can read them as
						// matching pairs.
						valueList.setPrimary(keys);
						valueList.setSecondary(values);

						group.setPhone(PersianCalendar.convertToPersian(dates.get(i)));

						switch (CommandCode.valueOf(commandCodes.get(i))) {
						case DEPOSIT_TRANSFER:
							group.setLatitude(a(R.string.transfer));
							break;

						case DEPOSIT_PAYA:
							group.setLatitude(a(R.string.paya_transfer));
							break;

						case FACILITIES_PAY:
							group.setLatitude(a(R.string.facilities_pay));
							break;

						case CHEQUE_RQUEST:
							group.setLatitude(a(R.string.submit_cheque));
							break;

						case DEPOSIT_BATCH_TRANSFER:
							group.setLatitude(a(R.string.batch_transfer));
							break;

						case DEPOSIT_BATCH_PAYA:
							group.setLatitude(a(R.string.batch_paya_transfer));
							break;

						case DEPOSIT_TRANSFER_CONTINUOUSLY:
							group.setLatitude(a(R.string.deposit_transfer_continuously));
							break;

						case DEPOSIT_PAYA_CONTINUOUSLY:
							group.setLatitude(a(R.string.paya_transfer_continuously));
							break;
						}

						// The deposit number is shown as stored, without passing it through
						// insertSeparator as card numbers are.
						if (jsonObject.has("deposit_no")) {
							group.setCode(a(R.string.deposit_no));
							group.setName(jsonObject.getString("deposit_no"));
						} else {
							group.setCode(null);
							group.setName(null);
						}

						if (jsonObject.has("balance")) {
							group.setCity(a(R.string.balance));
							group.setAddress(StringUtil.insertSeparator(jsonObject.getString("balance"), ",", 3, 0).concat(" " + a(R.string.rial)));
						} else {
							group.setCity(null);
							group.setAddress(null);
						}

						if (jsonObject.has("status")) {
							group.setFax(jsonObject.getString("status"));

						} else {
							group.setFax(null);
						}

						if (jsonObject.has("error")) {
							group.setLongitude(jsonObject.getString("error"));
						} else {
							group.setLongitude(null);
						}

						ArrayList<StringLists> valueLists = new ArrayList<StringLists>();
						valueLists.add(valueList);
						group.setSubItems(valueLists);

					} catch (JSONException e) {
						e.printStackTrace();
					}

					// As in cases 0 and 3, the group is added even if parsing failed partway.
					groups.add(group);
				}
			}
			break;
		}

		// If position matches no case, the result is an empty list, not null.
		return groups;
	}

	/**
	 * Adapter over the fragment's groups field; each group has at most one child, the StringLists
	 * of detail rows built in buildGroups.
	 */
	private class HistoryAdapter extends BaseExpandableListAdapter {

		private final LayoutInflater inf;

		/**
		 * The inflater is taken from the context returned by the enclosing fragment's d() call.
		 */
		private HistoryAdapter() {
			inf = LayoutInflater.from(d());
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		/**
		 * Returns the StringLists at that index; in practice childPosition is always 0 because
		 * each group holds a single child.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getSubItems().get(childPosition);
		}

		/**
		 * Ids are the plain positions. hasStableIds returns true, which holds only as long as
		 * groups is not reordered while this adapter is attached.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * The unchecked cast covers getSubItems, whose element type is only known from how
		 * buildGroups fills it.
		 */
		@SuppressWarnings("unchecked")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLast, View convertView, ViewGroup parent) {
			// Converts the parallel label/value lists into ResultItem rows. Each row's id is its
			// index, and the number of rows is taken from the primary list, so the secondary list
			// must be at least as long.
			ArrayList<ResultItem> list = new ArrayList<ResultItem>();
			StringLists childItem = (StringLists) groups.get(groupPosition).getSubItems().get(childPosition);

			View v = inf.inflate(R.layout.fragment_histrory_pager_childview, parent, false);

			ListView l = (ListView) v.findViewById(R.id.listView_history_childView);

			l.setChoiceMode(ListView.CHOICE_MODE_NONE);

			list.clear();
			for (int i = 0; i < childItem.getPrimary().size(); i++) {
				ResultItem resultItem = new ResultItem();
				resultItem.setTitle((String) childItem.getPrimary().get(i));
				resultItem.setDesc((String) childItem.getSecondary().get(i));
				resultItem.setId(i);
				list.add(resultItem);
			}

			// The detail rows are shown in a nested ListView inside the child row, with selection
			// turned off through CHOICE_MODE_NONE.
			DetailAdapter adapter = new DetailAdapter(getContext(), list);
			l.setAdapter(adapter);

			// Called after the adapter is set, so the helper works with a list that already holds
			// its rows.
			styler.setListHeightToContent(l);

			return v;
		}

		/**
		 * Returns 0 for a group without sub-items, so an entry whose parsing failed before
		 * setSubItems cannot be expanded.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getSubItems() != null ? groups.get(groupPosition).getSubItems().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		/**
		 * A fresh header view is inflated on every call and convertView is not reused, so
		 * visibility changes made here never carry over between rows.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			BranchInfo group = groups.get(groupPosition);

			View v = inf.inflate(R.layout.fragment_history_pager_groupview, parent, false);

			ImageView status = (ImageView) v.findViewById(R.id.imageView_history_groupView_status);
			TextView date = (TextView) v.findViewById(R.id.textView_history_groupView_date);
			TextView title = (TextView) v.findViewById(R.id.textView_history_groupView_top_title);
			LinearLayout lay1 = (LinearLayout) v.findViewById(R.id.linearLayout_history_groupView_1);
			LinearLayout lay2 = (LinearLayout) v.findViewById(R.id.linearLayout_history_groupView_2);
			TextView des1 = (TextView) v.findViewById(R.id.textView_history_groupView_des1);
			TextView tit1 = (TextView) v.findViewById(R.id.textView_history_groupView_title1);
			TextView des2 = (TextView) v.findViewById(R.id.textView_history_groupView_des2);
			TextView tit2 = (TextView) v.findViewById(R.id.textView_history_groupView_title2);
			LinearLayout layAll = (LinearLayout) v.findViewById(R.id.linearLayout_history_groupView);
			ImageView down = (ImageView) v.findViewById(R.id.imageView_history_pager_groupView_down);
			View dot1 = (View) v.findViewById(R.id.view_history_pager_groupView_dot1);
			View dot2 = (View) v.findViewById(R.id.view_history_pager_groupView_dot2);
			TextView error = (TextView) v.findViewById(R.id.textView_history_groupView_error);

			// The arrow is hidden when there is no child or its label list is empty. Login-type
			// entries always fall in this case because their detail lists stay empty.
			if (group.getSubItems() == null || ((StringLists) group.getSubItems().get(0)).getPrimary().size() == 0) {
				down.setVisibility(View.GONE);
			} else {
				down.setVisibility(View.VISIBLE);
			}

			// The expanded state swaps both the frame and the arrow; the frame without a bottom
			// edge presumably joins the child row below.
			if (isExpanded) {
				layAll.setBackgroundResource(R.drawable.rectangle_box_white_flat_no_bottom);
				down.setImageResource(R.drawable.ic_arrow_simple_up);
			} else {
				layAll.setBackgroundResource(R.drawable.rectangle_box_white_flat);
				down.setImageResource(R.drawable.ic_arrow_simple_down);
			}

			// A null status becomes "", which matches no case, so no icon or message is set. Only
			// "0" shows the stored error text, and only when that text is non-null; "1" shows the
			// success string and "2" the no-response string, each with its own color.
			switch (group.getFax() != null ? group.getFax() : "") {
			case "0":
				status.setImageResource(R.drawable.ic_light_fail);
				if (group.getLongitude() != null) {
					error.setText(group.getLongitude());
				}
				error.setTextColor(Color.parseColor("#eb0027"));
				break;
			case "1":
				status.setImageResource(R.drawable.ic_light_ok);
				error.setText(a(R.string.succes));
				error.setTextColor(Color.parseColor("#19bfbd"));
				break;
			case "2":
				status.setImageResource(R.drawable.ic_light_pending);
				error.setText(a(R.string.msg_no_response));
				error.setTextColor(Color.parseColor("#f2ab00"));
				break;
			}

			// The date comes from the phone field and the title from the latitude field, as filled
			// by buildGroups.
			date.setText(group.getPhone());
			title.setText(group.getLatitude());

			// The first row appears only when code is set. Its dot is shown only for a non-empty
			// name, and INVISIBLE keeps the row's layout width when the dot is hidden.
			if (group.getCode() != null) {
				tit1.setText(group.getCode());
				des1.setText(group.getName());

				if ((group.getName() != null) && !group.getName().equals("")) {
					dot1.setVisibility(View.VISIBLE);
				} else {
					dot1.setVisibility(View.INVISIBLE);
				}

			} else {
				lay1.setVisibility(View.GONE);
			}

			// The second row follows the same rule with city as the label and address as the
			// value; every entry without a balance has it hidden.
			if (group.getCity() != null) {
				tit2.setText(group.getCity());
				des2.setText(group.getAddress());

				if ((group.getAddress() != null) && !group.getAddress().equals("")) {
					dot2.setVisibility(View.VISIBLE);
				} else {
					dot2.setVisibility(View.INVISIBLE);
				}

			} else {
				lay2.setVisibility(View.GONE);
			}

			return v;
		}

		/**
		 * Ids are positions, as returned by getGroupId and getChildId.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return (true);
		}

		/**
		 * Treats a null groups field as empty, although the adapter is only created after
		 * setGroups has assigned it.
		 */
		@Override
		public boolean isEmpty() {
			return ((groups == null) || (groups.isEmpty()));
		}

		/**
		 * Only delegates to the base class; it does not rebuild groups, so new history entries
		 * appear only after buildGroups and setGroups run again.
		 */
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

	}
}
