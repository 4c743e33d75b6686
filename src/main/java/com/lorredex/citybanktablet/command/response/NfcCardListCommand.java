/*
 * Handles the NFC card list reply. On success it splits payloadParts into three-field card records
 * and passes each field through StringUtil.encryptWithKey. It stores card numbers, expiry dates
 * and tokens as three parallel shared lists, and shows an error dialog when no full record
 * arrives. It then copies the request's bookkeeping entries into the user's lists and sets its
 * JSON status to "1". When NfcCardListFragment is current in BeforeLoginActivity, it refreshes or
 * adds that fragment. On error it calls handleResponse.
 */
package com.lorredex.citybanktablet.command.response;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;

import com.lorredex.citybanktablet.BeforeLoginActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.nfc.NfcCardListFragment;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class NfcCardListCommand extends AbstractResponseHandler {



    public NfcCardListCommand(Context context, String status) {
        super(context, status);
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


        ArrayList<String> cardNumberList = new ArrayList<>();
        ArrayList<String> tokenList = new ArrayList<>();
        ArrayList<String> expireDateList = new ArrayList<>();


        // Copies the whole of payloadParts, so the slicing below works on its own array.
        String[] payload_sub = Arrays.copyOfRange(payloadParts, 0, payloadParts.length);

        // each card record spans three fields: number, expire date, token
        int arrayLength = payload_sub.length / 3;
        // The integer division drops leftovers: 7 parts give 2 cards with the last part ignored,
        // and fewer than 3 parts give 0 cards.
        if (arrayLength > 0){
            for (int k = 0; k < arrayLength; k++) {
                String[] card = Arrays.copyOfRange(payload_sub, k * 3, k * 3 + 3);

                // Fields arrive in the order number, expiry date, token; index k refers to the
                // same card in all three lists.
                cardNumberList.add(StringUtil.encryptWithKey(context, card[0]));
                expireDateList.add(StringUtil.encryptWithKey(context, card[1]));
                tokenList.add(StringUtil.encryptWithKey(context, card[2]));
            }


        }else {
            // The dialog receives the error, no-card and close strings and is shown. The empty
            // lists are still saved below, replacing any earlier cards.
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context,1);
            sweetAlertDialog.a(context.getString(R.string.error)).b(context.getString(R.string.msg_no_card_for_this_number)).d(context.getString(R.string.close)).show();
        }






        // These keys have no national-code prefix, so each reply replaces the stored cards for
        // every user.
        preferences.putStringList("NFCCardList", cardNumberList);
        preferences.putStringList("NFCTokenList", tokenList);
        preferences.putStringList("NFCExpireDateList", expireDateList);



        String trackingId = code.substring(2, 6);
        // One index into the parallel shared TrackingIdList, CommandCodeList, JsonObjectList and
        // DateList.
        int indexOfTrackingId = preferences.getStringList("TrackingIdList").indexOf(trackingId);

        ArrayList<String> trackingIdList = new ArrayList<>();


        // Appends the request's four entries to the end of the per-user lists, which keeps those
        // lists parallel.
        if (preferences.getString("NationalCode") != null) {
            trackingIdList = preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
            trackingIdList.add(preferences.getStringList("TrackingIdList").get(indexOfTrackingId));
            preferences.putStringList(preferences.getString("NationalCode") + "TrackingIdList", trackingIdList);
            ArrayList commandArray = preferences.getStringList(preferences.getString("NationalCode") + "CommandCodeList");
            commandArray.add(preferences.getStringList("CommandCodeList").get(indexOfTrackingId));
            preferences.putStringList(preferences.getString("NationalCode") + "CommandCodeList", commandArray);

            ArrayList jsonArray = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            jsonArray.add(preferences.getStringList("JsonObjectList").get(indexOfTrackingId));
            preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonArray);

            ArrayList dateList = preferences.getStringList(preferences.getString("NationalCode") + "DateList");
            dateList.add(preferences.getStringList("DateList").get(indexOfTrackingId));
            preferences.putStringList(preferences.getString("NationalCode") + "DateList", dateList);

        }


        // indexOf finds the first match, so if the per-user list already held this tracking id,
        // that earlier entry's JSON is the one updated.
        int index_of_trackingId = trackingIdList.indexOf(trackingId);


        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null) {
                jsonObjectList = preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            } else if (preferences.getStringList("JsonObjectList") != null)
                jsonObjectList = preferences.getStringList("JsonObjectList");

            // The request JSON is parsed, its status is set to "1", and it is written back at the
            // same index.
            JSONObject obj = new JSONObject(jsonObjectList.get(index_of_trackingId));
            obj.put("status", "1");
            jsonObjectList.set(index_of_trackingId, String.valueOf(obj));

            if (preferences.getString("NationalCode") != null)
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
            else
                preferences.putStringList("JsonObjectList", jsonObjectList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Acts only when BeforeLoginActivity reports NfcCardListFragment as its current fragment.
        if (context instanceof BeforeLoginActivity && ((BeforeLoginActivity) context).getCurrentFragment().equals("NfcCardListFragment")) {

            NfcCardListFragment nfcCardListFragment = (NfcCardListFragment) ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("NfcCardListFragment");
            if (nfcCardListFragment != null) {
                if (!((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
                    FragmentTransaction transaction = ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                    // Detaching and then reattaching the same instance destroys and recreates its
                    // view while keeping the fragment object.
                    transaction.detach(nfcCardListFragment);
                    transaction.attach(nfcCardListFragment);
                    // commitAllowingStateLoss lets the commit run even after the activity has
                    // saved its state; the change is lost if that state is later restored.
                    transaction.commitAllowingStateLoss();
                }
            } else {
                // When no fragment exists under the tag yet, a new one is added under that tag and
                // pushed on the back stack.
                if (!((android.support.v7.app.AppCompatActivity) context).isFinishing()) {
                    ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.frameLayout_activity_before_login_frame, new NfcCardListFragment(), "NfcCardListFragment").commitAllowingStateLoss();
                }
            }
        }


    }

    @Override
    protected void onError() {
        handleResponse();
    }
}
