/*
 * Flattens a JSON payload of destination cards, Sheba numbers, deposit accounts and facilities
 * into three parallel lists (title, number, entity tag) and writes them to PreferenceStore. All
 * the work happens in the constructor, so creating an instance is the whole operation. The lists
 * go under keys prefixed with the stored NationalCode when there is one, and under plain keys
 * otherwise. They are written even when the payload is null or parsing fails, so empty or partly
 * filled lists then replace the stored ones.
 */
package com.lorredex.citybanktablet.command.response;

import android.content.Context;

import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountListStore {

    AccountListStore(String payload, Context context) {

        PreferenceStore preferenceStore = new PreferenceStore(context);

        // Index i in these three lists describes one entry, and every loop below appends to all
        // three together so they stay aligned.
        ArrayList<String> cardNameList = new ArrayList<>();
        ArrayList<String> accountNoList = new ArrayList<>();
        ArrayList<String> entity_list = new ArrayList<>();

        // isValidJson also accepts a top-level JSON array, but the JSONObject constructor below
        // then throws, so the lists stay empty.
        if (payload != null && isValidJson(payload)) {
            try {
                JSONObject obj = new JSONObject(payload);
                // getJSONArray throws if the key is missing, which skips this and every later
                // section; entries already added are still stored.
                JSONArray desCard = obj.getJSONArray("destination cards");

                for (int i = 0; i < desCard.length(); i++) {
                    JSONObject c = desCard.getJSONObject(i);
                    // Entries with an empty id are skipped; a missing id or title key throws
                    // JSONException instead.
                    if (!c.getString("id").isEmpty()) {
                        cardNameList.add(c.getString("title"));
                        accountNoList.add(c.getString("id"));
                        entity_list.add("DesCard");
                    }

                }

                JSONArray desSheba = obj.getJSONArray("destination sheba");

                for (int i = 0; i < desSheba.length(); i++) {
                    JSONObject c = desSheba.getJSONObject(i);
                    if (!c.getString("id").isEmpty()) {
                        cardNameList.add(c.getString("title"));
                        // Sheba ids are stored with an "IR" prefix, so an id of "123" is saved as
                        // "IR123".
                        accountNoList.add("IR" + c.getString("id"));
                        entity_list.add("DesSheba");
                    }

                }

                JSONArray desDepositAccount = obj.getJSONArray("destination accounts");

                for (int i = 0; i < desDepositAccount.length(); i++) {
                    JSONObject c = desDepositAccount.getJSONObject(i);
                    if (!c.getString("id").isEmpty()) {
                        cardNameList.add(c.getString("title"));
                        accountNoList.add(c.getString("id"));
                        entity_list.add("DesDeposit");
                    }
                }
                JSONArray desFacility = obj.getJSONArray("facility");

                for (int i = 0; i < desFacility.length(); i++) {
                    JSONObject c = desFacility.getJSONObject(i);
                    if (!c.getString("id").isEmpty()) {
                        cardNameList.add(c.getString("title"));
                        accountNoList.add(c.getString("id"));
                        entity_list.add("DesFacility");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // With a national code "X", titles go under "XAccountNameList"; without one they go under
        // "AccountNameList".
        if (preferenceStore.getString("NationalCode") != null) {
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountNameList", cardNameList);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountNoList", accountNoList);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountEntityList", entity_list);
        } else {
            preferenceStore.putStringList("AccountNameList", cardNameList);
            preferenceStore.putStringList("AccountNoList", accountNoList);
            preferenceStore.putStringList("AccountEntityList", entity_list);
        }

    }

    /**
     * Returns true if the text parses as either a JSON object or a JSON array, trying the object
     * form first.
     */
    private static boolean isValidJson(String json) {
        try {
            new JSONObject(json);
        } catch (org.json.JSONException ex) {

            try {
                new JSONArray(json);
            } catch (org.json.JSONException e1) {

                return false;
            }
        }

        return true;
    }

}
