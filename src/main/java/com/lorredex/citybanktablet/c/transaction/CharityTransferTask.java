/*
 * Handles the list of charities returned for a charity transfer. onSuccess splits the flat payload
 * into three parallel lists. It also marks the matching stored request record as successful while
 * reading its card number. It then opens a TransferFragment with the lists, that card number as
 * my_account and the CHARITY_TRANSFER action name, replacing the home content.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.os.Bundle;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.TransferFragment;
import com.lorredex.citybanktablet.request.CommandCode;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityTransferTask extends AbstractResponseHandler {

    public CharityTransferTask(Context activity, String charityListData) {
        super(activity, charityListData);
        switch (mode) {
            case "1":
                onSuccess();
                break;
            case "0":
                onError();
                break;
        }
    }

    @Override
    protected void onSuccess() {
        // The copy spans the whole payload, so temp holds the same elements as payloadParts.
        String[] temp = Arrays.copyOfRange(payloadParts, 0,
                payloadParts.length);
        // the payload is a flat list of (charity code, charity name, code) triples
        int size = temp.length / 3;
        // size comes from integer division, so leftover parts are dropped: 7 parts give size 2 and
        // the seventh is ignored. An empty payload yields three empty lists.
        ArrayList<String> charity_code_list = new ArrayList<>();
        ArrayList<String> charity_name_list = new ArrayList<>();
        ArrayList<String> code_list = new ArrayList<>();
        // Entry i takes parts 3i, 3i+1 and 3i+2; for i = 1 that is parts 3, 4 and 5. So index i
        // names the same charity in all three lists.
        for (int i = 0; i < size; i++) {
            String[] temp_ = Arrays.copyOfRange(temp, i * 3, (i * 3) + 3);
            charity_code_list.add(temp_[0]);
            charity_name_list.add(temp_[1]);
            code_list.add(temp_[2]);
        }

        // my_account stays empty if the record can't be read, and is passed on empty.
        String my_account = "";
        // The tracking id is characters 2 to 5 of the response code; a code shorter than six
        // characters throws.
        String tracking_id = code.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();

        // Read the NationalCode-prefixed list when it exists, otherwise the bare "TrackingIdList"
        // key.
        if (preferences.getString("NationalCode") != null
                && preferences.getStringList(preferences.getString("NationalCode")
                + "TrackingIdList") != null)
            tracking_id_list = preferences.getStringList(preferences.getString("NationalCode")
                    + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            tracking_id_list = preferences.getStringList("TrackingIdList");

        // This index also selects the record in the parallel JSON list. A missing id gives -1,
        // whose get throws IndexOutOfBoundsException rather than JSONException.
        int index = tracking_id_list.indexOf(tracking_id);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getString("NationalCode") != null
                    && preferences.getStringList(preferences.getString("NationalCode")
                    + "JsonObjectList") != null)
                json_object_list = preferences.getStringList(preferences.getString("NationalCode")
                        + "JsonObjectList");
            else if (preferences.getStringList("JsonObjectList") != null)
                json_object_list = preferences.getStringList("JsonObjectList");

            JSONObject jsonObject = new JSONObject(json_object_list.get(index));
            jsonObject.put("status", "1");
            // If card_no is missing, JSONException is thrown after status was set, so nothing is
            // saved and my_account stays empty.
            my_account = jsonObject.getString("card_no");

            json_object_list.set(index, String.valueOf(jsonObject));

            // The updated list is written under the prefixed key whenever NationalCode is set,
            // regardless of which key it was read from.
            if (preferences.getString("NationalCode") != null) {
                preferences.putStringList(preferences.getString("NationalCode")
                        + "JsonObjectList", json_object_list);
            } else {
                preferences.putStringList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The three list keys carry the parallel charity lists built above, index for index.
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("charity_code_list", charity_code_list);
        bundle.putStringArrayList("charity_name_list", charity_name_list);
        bundle.putStringArrayList("code_list", code_list);
        bundle.putString("action", CommandCode.CHARITY_TRANSFER.name());
        bundle.putString("my_account", my_account);
        bundle.putString("top_title", context.getString(R.string.charity_transfer));

        TransferFragment transferFragment = new TransferFragment();
        transferFragment.setArguments(bundle);

        // The transfer screen opens only when checkLogin is true, read per national code when one
        // is set.
        boolean checkLogin;
        if (preferences.getString("NationalCode") != null)
            checkLogin = preferences.getBoolean(preferences.getString("NationalCode")
                    + "checkLogin");
        else
            checkLogin = preferences.getBoolean("checkLogin");
        // Requires an AppCompatActivity context and a running activity. The transaction replaces
        // the home frame, can be undone with Back, and tolerates a saved state.
        if (checkLogin && !((android.support.v7.app.AppCompatActivity) context).isFinishing())
            ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.frameLayout_activity_home_frame, transferFragment).commitAllowingStateLoss();
    }

    /**
     * Error responses go to the base class's handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }
}
