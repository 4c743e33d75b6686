package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;

import com.lorredex.citybanktablet.AppApplication;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.HomeFragment;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SuccessDialogTask extends AbstractResponseHandler {

    public SuccessDialogTask(Context activity, String changePinData) {
        super(activity, changePinData);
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
        // the pending key becomes the active one
        preferences.putString("Key", preferences.getString("TempKey"));

        String tracking_id = code.substring(2, 6);
        ArrayList<String> tracking_id_list = new ArrayList<>();
        if (preferences.getString("NationalCode") != null &&
                preferences.getList(preferences.getString("NationalCode") + "TrackingIdList") != null)
            tracking_id_list = preferences.getList(preferences.getString("NationalCode") + "TrackingIdList");
        else if (preferences.getList("TrackingIdList") != null)
            tracking_id_list = preferences.getList("TrackingIdList");

        int index = tracking_id_list.indexOf(tracking_id);

        try {
            ArrayList<String> json_object_list = new ArrayList<>();
            if (preferences.getString("NationalCode") != null && preferences.getList(preferences.getString("NationalCode") + "JsonObjectList") != null)
                json_object_list = preferences.getList(preferences.getString("NationalCode") + "JsonObjectList");
            else if (preferences.getList("JsonObjectList") != null)
                json_object_list = preferences.getList("JsonObjectList");

            JSONObject jsonObject = new JSONObject(json_object_list.get(index));
            jsonObject.put("status", "1");

            json_object_list.set(index, String.valueOf(jsonObject));

            if (preferences.getString("NationalCode") != null) {
                preferences.putList(preferences.getString("NationalCode") + "JsonObjectList", json_object_list);
            } else {
                preferences.putList("JsonObjectList", json_object_list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final SweetAlertDialog sweet = new SweetAlertDialog(activity, 2);
        sweet.setTitleText("");
        sweet.setContentText(activity.getString(R.string.succes));
        sweet.setConfirmText(activity.getString(R.string.close));
        sweet.setCancelable(false);
        sweet.show();
        sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onConfirm(SweetAlertDialog sweetAlertDialog) {
                sweet.dismiss();
                ((AppApplication) activity.getApplicationContext()).getCurrentActivity();

                boolean checkLogin;
                if (preferences.getString("NationalCode") != null)
                    checkLogin = preferences.getBoolean(preferences.getString("NationalCode") + "checkLogin");
                else
                    checkLogin = preferences.getBoolean("checkLogin");
                if (checkLogin && !((android.support.v7.app.c) activity).isFinishing())
                    ((android.support.v7.app.c) activity).e().a().a((String) null)
                            .b(R.id.frameLayout_activity_home_frame, new HomeFragment()).c();
            }
        });
    }

    @Override
    protected void onError() {
        handleResponse();
    }
}
