/*
 * Merges the card list from a successful response into the stored account lists, then refreshes
 * the account management screen if it is showing. The constructor dispatches on the mode set by
 * the superclass: "1" runs onSuccess, "0" runs onError, and any other value does nothing.
 * onSuccess reads three index-aligned lists from PreferenceStore (account numbers, display names
 * and entity tags). It appends each card not yet stored as "MyCard", writes all three lists back,
 * and rebuilds the visible fragment so it reads the saved lists.
 */
package com.lorredex.citybanktablet.c.transaction;

import android.content.Context;
import android.support.v4.app.FragmentTransaction;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.command.AbstractResponseHandler;
import com.lorredex.citybanktablet.fragment.ManagementAccountFragment;
import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountListTask extends AbstractResponseHandler {

    public AccountListTask(Context context, String responseCode) {
        super(context, responseCode);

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

        PreferenceStore preferenceStore = new PreferenceStore(context);
        ArrayList<String> tmpAccountNameList = new ArrayList<>();
        ArrayList<String> tmpAccountNoList = new ArrayList<>();
        ArrayList<String> tmpAccountEntityList = new ArrayList<>();

        // Lists are kept per user under keys prefixed with the stored NationalCode, with the
        // unprefixed keys as fallback, and only the name list is tested for presence. When
        // NationalCode is set but its prefixed name list is absent, the unprefixed lists are read
        // here, yet the write below goes to the prefixed keys.
        if (preferenceStore.getString("NationalCode") != null &&
                preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList") != null) {

            tmpAccountNoList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNoList");
            tmpAccountNameList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList");
            tmpAccountEntityList = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountEntityList");
        } else if (preferenceStore.getStringList("AccountNameList") != null) {

            tmpAccountNoList = preferenceStore.getStringList("AccountNoList");
            tmpAccountNameList = preferenceStore.getStringList("AccountNameList");
            tmpAccountEntityList = preferenceStore.getStringList("AccountEntityList");
        }

        String[] info = Arrays.copyOfRange(payloadParts, 0, payloadParts.length);

        // Each card comes as three parts: number, name and second name part
        for (int i = 0; i < info.length / 3; i++) {

            // Integer division drops a trailing partial group: with seven parts, two cards come
            // from parts 0–5 and the seventh part is ignored.
            String[] inner = Arrays.copyOfRange(info, i * 3, i * 3 + 3);
            // isExist stays true unless the number is already stored with the "MyCard" tag; the
            // same number stored under another tag does not stop the add.
            boolean isExist = true;

            for (int y = 0; y < tmpAccountNoList.size(); y++) {

                if (tmpAccountNoList.get(y).equals(inner[0]) && tmpAccountEntityList.get(y).equals("MyCard")) {
                    isExist = false;
                    break;
                }
            }

            if (isExist) {

                tmpAccountNoList.add(inner[0]);
                // Parts "1234", "A", "B" store number "1234" with display name "A - B" and tag
                // "MyCard", keeping all three lists the same length.
                tmpAccountNameList.add(inner[1] + " - " + inner[2]);
                tmpAccountEntityList.add("MyCard");
            }
        }

        if (preferenceStore.getString("NationalCode") != null) {

            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountNoList", tmpAccountNoList);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountNameList", tmpAccountNameList);
            preferenceStore.putStringList(preferenceStore.getString("NationalCode") + "AccountEntityList", tmpAccountEntityList);

        } else {

            preferenceStore.putStringList("AccountNoList", tmpAccountNoList);
            preferenceStore.putStringList("AccountNameList", tmpAccountNameList);
            preferenceStore.putStringList("AccountEntityList", tmpAccountEntityList);
        }

        // Detach followed by attach in one transaction destroys and recreates the fragment's view
        // so it shows the updated lists; commitAllowingStateLoss lets this run even after the
        // activity has saved its state.
        if (context instanceof HomeActivity && ((HomeActivity) context).getCurrentFragmentTag().equals("ManagementAccountFragment")) {

            ManagementAccountFragment viewManagementAccountFragment = (ManagementAccountFragment) ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("ManagementAccountFragment");

            if (!((android.support.v7.app.AppCompatActivity) context).isFinishing()) {

                // Refresh the visible account management fragment
                FragmentTransaction transaction = ((android.support.v7.app.AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
                transaction.detach(viewManagementAccountFragment);
                transaction.attach(viewManagementAccountFragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onError() {

        handleResponse();
    }

}
