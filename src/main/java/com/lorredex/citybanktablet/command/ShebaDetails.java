/*
 * Shows the result of a sheba inquiry in a ResultFragment. The constructor runs onSuccess when the
 * inherited mode is "1" and onError when it is "0". onSuccess takes the sheba number and owner
 * from the first two payload parts and adds them to the request record stored at the tracking id's
 * position in JsonObjectList. It builds matching title and desc rows from that record. The
 * fragment goes to the home frame when checkLogin is set and to the before-login frame otherwise.
 */
package com.lorredex.citybanktablet.command;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.ResultFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShebaDetails extends AbstractResponseHandler {

    public ShebaDetails(Context context, String payload) {
        super(context, payload);
        switch (mode) {
            case "0":
                this.onError();
                break;
            case "1":
                this.onSuccess();
                break;
        }
    }

    @Override
    protected void onSuccess() {

        // TempKey is copied into Key under the unprefixed key, whether or not a NationalCode is
        // stored.
        preferences.putString2("Key", preferences.getString("TempKey"));
        String shebaNo = "";
        String shebaOwner = "";
        String depositNo = "";
        String dateTime = "";
	String code = this.code.substring(2,6);
	int pos;
	boolean beforeLogin = false;

        ArrayList<String> trackingIdList= new ArrayList<>();
        if(preferences.getString("NationalCode")!=null&&preferences.getStringList(preferences.getString("NationalCode")+"TrackingIdList")!=null)
                trackingIdList= preferences.getStringList(preferences.getString("NationalCode")+"TrackingIdList");
        else if(preferences.getStringList("TrackingIdList")!=null)
                trackingIdList= preferences.getStringList("TrackingIdList");

        pos = trackingIdList.indexOf(code);

        try{

            ArrayList<String> jsonObjectList = new ArrayList<>();
            if(preferences.getString("NationalCode")!=null&&preferences.getStringList(preferences.getString("NationalCode")+"JsonObjectList")!=null)
                jsonObjectList= preferences.getStringList(preferences.getString("NationalCode")+"JsonObjectList");
            else if(preferences.getStringList("JsonObjectList")!=null)
                jsonObjectList= preferences.getStringList("JsonObjectList");

            JSONObject info = new JSONObject(jsonObjectList.get(pos));
            info.put("status", "1");
            // before_login decides whether the owner row is shown. A record without it throws and
            // leaves the empty defaults for the remaining fields.
            beforeLogin = info.getBoolean("before_login");
            // The first payload part is the sheba number and the second is the owner name; both
            // are also saved into the record.
            shebaNo = this.payloadParts[0];
	    info.put("sheba_no",shebaNo);
            shebaOwner = this.payloadParts[1];
	    info.put("sheba_owner",shebaOwner);
            depositNo = info.getString("deposit_no");
            dateTime = info.getString("date_time");
            jsonObjectList.set(pos, String.valueOf(info));
            if(preferences.getString("NationalCode")!=null)
    	            preferences.putStringList(preferences.getString("NationalCode")+"JsonObjectList", jsonObjectList);
            else
	            preferences.putStringList("JsonObjectList", jsonObjectList);    
	} catch (JSONException e) {
            e.printStackTrace();
        }

        // AccountNoList and AccountEntityList are parallel, so entry i is a saved number together
        // with its type.
        ArrayList<String> accountNoList = new ArrayList<>();
        ArrayList<String> accountEntityList = new ArrayList<>();
        if(preferences.getString("NationalCode")!=null){
                accountNoList = preferences.getStringList(preferences.getString("NationalCode")+"AccountNoList");
                accountEntityList = preferences.getStringList(preferences.getString("NationalCode")+"AccountEntityList");
	}else{
                accountNoList = preferences.getStringList("AccountNoList");
                accountEntityList = preferences.getStringList("AccountEntityList");
	}

        // offer saving the sheba only if it is not stored as a destination yet
        boolean saveShebaAsFavorite = true;
        // For example, if the sheba is at index 2 and AccountEntityList has "DesSheba" at index 2,
        // no save extras are added below.
        for(int i=0; i<accountNoList.size(); i++){
            if(accountNoList.get(i).equals(shebaNo) && accountEntityList.get(i).equals("DesSheba"))
                saveShebaAsFavorite = false;
        }

	// Rows are deposit number, sheba number, owner (after login only), and date and time. title
	// and desc must keep the same length and order.
	final ArrayList<String> title = new ArrayList<>();
	title.add(context.getString(R.string.title_deposit_no));
	title.add(context.getString(R.string.title_sheba_no));
        if(!beforeLogin)
            title.add(context.getString(R.string.sheba_name));
	title.add(context.getString(R.string.title_date_time));
	final ArrayList<String> desc = new ArrayList<>();
	desc.add(depositNo);
	desc.add(shebaNo);
        if(!beforeLogin)
            desc.add(shebaOwner);
	desc.add(dateTime);

        Bundle args = new Bundle();
        args.putStringArrayList("title", title);
        args.putStringArrayList("desc", desc);
	args.putString("top_title", context.getString(R.string.sheba));
        args.putBoolean("before_login", beforeLogin);

        // The accountNo, accountName and accountEntity extras are added only when saving is
        // offered.
        if(saveShebaAsFavorite){
            args.putString("accountNo", shebaNo);
            args.putString("accountName", shebaOwner);
            args.putString("accountEntity", "DesSheba");
        }

        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);

	// The checkLogin flag, read with the prefix rule, picks the home frame over the before-login
	// frame.
	if(preferences.getString("NationalCode")!=null? preferences.getBoolean(preferences.getString("NationalCode")+"checkLogin"):preferences.getBoolean("checkLogin")) {
            if (!(((AppCompatActivity) this.context).isFinishing()))
                ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.frameLayout_activity_home_frame, fragment)
                        .commitAllowingStateLoss();
        } else {
            if (!(((AppCompatActivity) this.context).isFinishing()))
                ((AppCompatActivity) this.context).getSupportFragmentManager().beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.frameLayout_activity_before_login_frame, fragment)
                        .commitAllowingStateLoss();
        }
    }

    /**
     * On error no preference or record is changed; handling goes straight to the inherited
     * handleResponse.
     */
    @Override
    protected void onError() {
        handleResponse();
    }

}
