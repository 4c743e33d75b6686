/*
 * Handles the reply to a cheque submission. On success it copies the TempKey preference into Key,
 * marks the saved request for this tracking id as done, and shows a non-cancelable alert whose
 * button leads to HomeFragment. Unlike the list handlers, it reads no payload fields. The tracking
 * id from code is matched against the stored tracking-id list, whose indices line up with the
 * stored JSON request list. Both lists are kept under national-code-prefixed keys when a national
 * code is saved.
 */
package com.lorredex.citybanktablet.cheque.command;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.HomeFragment;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChequeSubmitCommand extends AbstractResponseHandler {
    public ChequeSubmitCommand(Context context, String response) {
        super(context, response);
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
        // This copy happens only on the success path; onError does not make it.
        preferences.putString2("Key",
                preferences.getString("TempKey"));
        // The tracking id is the characters at indices 2 to 5 of code, so code needs at least six
        // characters.
        String trackingId = code.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList") != null)
            tracking_id_list = (ArrayList<String>) preferences.getStringList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getStringList("TrackingIdList") != null)
            tracking_id_list = (ArrayList<String>) preferences.getStringList("TrackingIdList");

        // This is -1 when the id is not stored. The request list is expected to hold its JSON at
        // the same index.
        int position = tracking_id_list.indexOf(trackingId);
        try {
            ArrayList<String> jsonObjectList = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList") != null)
                jsonObjectList = (ArrayList<String>) preferences.getStringList(preferences.getString("NationalCode") + "JsonObjectList");
            else if (preferences.getStringList("JsonObjectList") != null)
                jsonObjectList = (ArrayList<String>) preferences.getStringList("JsonObjectList");
            // mark the stored request of this tracking id as done
            JSONObject objList = new JSONObject(jsonObjectList.get(position));
            objList.put("status", "1");

            // The list is written back under the prefixed key whenever a national code exists,
            // regardless of which key it was read from.
            jsonObjectList.set(position, String.valueOf(objList));
            if (preferences.getString("NationalCode") != null)
                preferences.putStringList(preferences.getString("NationalCode") + "JsonObjectList", jsonObjectList);
            else
                preferences.putStringList("JsonObjectList", jsonObjectList);
        } catch (JSONException e) {
            // On JSONException the status change is not saved, but the success alert is still
            // shown.
            e.printStackTrace();
        }
        final SweetAlertDialog alertDialog = new SweetAlertDialog(context, 2);
        alertDialog.a("");
        alertDialog.b(context.getString(R.string.succes));
        alertDialog.d(context.getString(R.string.close));
        // With cancelable set to false, the Back key and outside taps do not close the dialog.
        alertDialog.setCancelable(false);
        alertDialog.show();
        // The listener is attached after show(), which still works because it is only needed on a
        // later click.
        alertDialog.b(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
                // The login flag is read at click time, so its value when the button is pressed
                // decides whether the home screen opens.
                boolean isLogin = (preferences.getString("NationalCode") != null) ? preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin") : preferences.getBoolean("checkLogin");
                // The home screen opens only if the activity is not finishing, and context must be
                // an AppCompatActivity.
                if (isLogin)
                    if (!((AppCompatActivity) context).isFinishing())
                        ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.frameLayout_activity_home_frame, new HomeFragment()).commitAllowingStateLoss();
            }
        });
    }

    @Override
    protected void onError() {
        // Error replies go to the inherited handleResponse; Key and the stored requests are left
        // untouched here.
        handleResponse();
    }
}
