/*
 * Sends two kinds of sync command through CommandSender: a plain data-sync request, and a
 * save-client-info request whose body is a JSON summary of the saved destinations. The destination
 * data comes from three parallel string lists in PreferenceStore. These are read first under keys
 * prefixed with the stored "NationalCode" value and otherwise under unprefixed keys.
 */
package com.lorredex.citybanktablet.request.session;

import android.content.Context;

import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncManager {
	private final Context context;
	private final PreferenceStore preferences;

	public SyncManager(Context context) {
		this.context = context;
		this.preferences = new PreferenceStore(context);
	}

	/**
	 * Builds the request text with the context and hands it to a new CommandSender; nothing is
	 * returned.
	 */
	public void sendSync() {
		String request = new SyncDataRequest().buildRequest(context);
		CommandSender sender = new CommandSender(context);
		sender.sendCommand(request);
	}

	public void sendAccountList() {
		ArrayList<String> accountNoList;
		ArrayList<String> accountNameList;
		ArrayList<String> accountEntityList;

		accountNoList = new ArrayList<String>();
		accountNameList = new ArrayList<String>();
		accountEntityList = new ArrayList<String>();

		// The prefixed lists are used only when NationalCode is set and its name list exists; with
		// NationalCode "123" the keys are "123AccountNoList" and so on. If neither name list
		// exists, all three lists stay empty and nothing is sent.
		if (preferences.getString("NationalCode") == null || preferences.getStringList(preferences.getString("NationalCode") + "AccountNameList") == null) {
			if (preferences.getStringList("AccountNameList") != null) {
				accountNoList = preferences.getStringList("AccountNoList");
				accountNameList = preferences.getStringList("AccountNameList");
				accountEntityList = preferences.getStringList("AccountEntityList");
			}
		} else {
			accountNoList = preferences.getStringList(preferences.getString("NationalCode") + "AccountNoList");
			accountNameList = preferences.getStringList(preferences.getString("NationalCode") + "AccountNameList");
			accountEntityList = preferences.getStringList(preferences.getString("NationalCode") + "AccountEntityList");
		}

		JSONArray destinationCardsArray;
		JSONArray destinationShebaArray;
		JSONArray destinationAccountsArray;
		JSONArray destinationFacilitiesArray;
		// The lists must be aligned by index: entry i of the number list pairs with entry i of the
		// name and entity lists. The loop runs over the number list's length.
		if (accountNameList.size() > 0) {
			destinationCardsArray = new JSONArray();
			destinationShebaArray = new JSONArray();
			destinationAccountsArray = new JSONArray();
			destinationFacilitiesArray = new JSONArray();
			JSONObject destinations = new JSONObject();
			try {
				for (int i = 0; i < accountNoList.size(); i++) {
					JSONObject aRow;
					// Entity values other than the four cases below add no row.
					switch (accountEntityList.get(i)) {
					case "DesCard":
						aRow = new JSONObject();
						aRow.put("id", accountNoList.get(i));
						aRow.put("title", accountNameList.get(i));
						destinationCardsArray.put(aRow);
						break;
					case "DesSheba":
						aRow = new JSONObject();
						// Drops the first two characters, so a stored "XY123" becomes the id
						// "123"; an entry shorter than two characters throws here.
						aRow.put("id", accountNoList.get(i).substring(2));
						aRow.put("title", accountNameList.get(i));
						destinationShebaArray.put(aRow);
						break;
					case "DesDeposit":
						aRow = new JSONObject();
						aRow.put("id", accountNoList.get(i));
						aRow.put("title", accountNameList.get(i));
						destinationAccountsArray.put(aRow);
						break;
					case "DesFacility":
						aRow = new JSONObject();
						aRow.put("id", accountNoList.get(i));
						aRow.put("title", accountNameList.get(i));
						destinationFacilitiesArray.put(aRow);
						break;
					}
				}
				// All four keys are written even when their arrays are empty, so the sent JSON
				// always contains each key.
				destinations.put("destination cards", destinationCardsArray);
				destinations.put("destination sheba", destinationShebaArray);
				destinations.put("destination accounts", destinationAccountsArray);
				destinations.put("facility", destinationFacilitiesArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// If a JSONException cut the loop short, the partly filled destinations object is
			// still sent.
			String request = new SaveClientInfoRequest(destinations.toString()).buildRequest(context);
			CommandSender sender = new CommandSender(context);
			sender.sendCommand(request);
		}
	}
}
