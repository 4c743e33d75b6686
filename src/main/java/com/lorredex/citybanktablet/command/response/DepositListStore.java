/*
 * Unpacks a flat deposit reply into seven per-field lists and saves them under keys prefixed with
 * a national code. The reply's first field is that national code, and the remaining fields form
 * seven-field records. The code also becomes the current NationalCode and is added once to
 * NationalCodeList. All the work happens in the constructor.
 */
package com.lorredex.citybanktablet.command.response;

import android.content.Context;

import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;

class DepositListStore {

    DepositListStore(String[] payload, Context context) {

        // payload must have at least one element, because an empty array throws here.
        String nationalCode = payload[0];
        String[] payload_sub = Arrays.copyOfRange(payload, 1, payload.length);
        // each deposit record spans seven fields
        int arrayLength = payload_sub.length / 7;

        ArrayList<String> DepositNoList = new ArrayList<>();
        ArrayList<String> DepositTypeList = new ArrayList<>();
        ArrayList<String> DepositOwnerType = new ArrayList<>();

        ArrayList<String> DepositWithdrawalRightList = new ArrayList<>();
        ArrayList<Boolean> DepositActiveList = new ArrayList<>();
        ArrayList<String> DepositBalanceList = new ArrayList<>();
        ArrayList<String> DepositAvailableBalanceList = new ArrayList<>();

        // The integer division above drops any trailing partial record. For example, 16 fields
        // after the code give 2 deposits, and the last 2 fields are ignored.
        for (int k = 0; k < arrayLength; k++) {
            String[] deposit = Arrays.copyOfRange(payload_sub, k * 7, k * 7 + 7);

            DepositNoList.add(deposit[0]);
            // An empty type or owner type is stored as the word "empty"; any other value is stored
            // unchanged.
            if (deposit[1].equals(""))
                DepositTypeList.add("empty");
            else
                DepositTypeList.add(deposit[1]);
            if (deposit[2].equals(""))
                DepositOwnerType.add("empty");
            else
                DepositOwnerType.add(deposit[2]);
            DepositWithdrawalRightList.add(deposit[3]);

            boolean val;
            // Status "A" maps to true; "I" and every other value map to false.
            switch (deposit[4]) {
                case "A":
                    val = true;
                    break;
                case "I":
                    val = false;
                    break;
                default:
                    val = false;
                    break;
            }

            DepositActiveList.add(val);
            DepositBalanceList.add(deposit[5]);
            DepositAvailableBalanceList.add(deposit[6]);
        }


        PreferenceStore preferenceStore = new PreferenceStore(context);
        // Replaces the current NationalCode with the code carried by this payload.
        preferenceStore.putString2("NationalCode", nationalCode);



        // The code is appended only if absent, so each code appears once; a missing list is
        // created with this code as its only entry.
        if (preferenceStore.getStringList("NationalCodeList") != null) {
            ArrayList<String> NationalCodeList = preferenceStore.getStringList("NationalCodeList");

            if (!NationalCodeList.contains(nationalCode)) {
                NationalCodeList.add(nationalCode);
                preferenceStore.putStringList("NationalCodeList", NationalCodeList);
            }

        } else {
            ArrayList<String> NationalCodeList = new ArrayList<>();
            NationalCodeList.add(nationalCode);
            preferenceStore.putStringList("NationalCodeList", NationalCodeList);
        }

        // Each list is keyed by the code plus a field name, such as "XDeposit_No_List" for code
        // "X". Index k in all seven lists describes deposit k.
        preferenceStore.putStringList(nationalCode + "Deposit_No_List", DepositNoList);
        preferenceStore.putStringList(nationalCode + "Deposit_Type_List", DepositTypeList);
        preferenceStore.putStringList(nationalCode + "Deposit_Owner_Type_List", DepositOwnerType);
        preferenceStore.putStringList(nationalCode + "Deposit_Withdrawal_Right_List", DepositWithdrawalRightList);
        preferenceStore.putBooleanList(nationalCode + "Deposit_Active_List", DepositActiveList);
        preferenceStore.putStringList(nationalCode + "Deposit_Balance_List", DepositBalanceList);
        preferenceStore.putStringList(nationalCode + "Deposit_Available_Balance_List", DepositAvailableBalanceList);

    }
}
