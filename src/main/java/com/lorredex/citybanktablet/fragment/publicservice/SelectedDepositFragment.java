/*
 * Lists the user's stored deposits with their active flags for the SMS deposit screen.
 * onCreateView loads two parallel preference lists, deposit numbers and active states, and then
 * populateItems pairs them into DepositItem2 rows for CheckableDepositAdapter.
 */
package com.lorredex.citybanktablet.fragment.publicservice;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.CheckableDepositAdapter;
import com.lorredex.citybanktablet.helper.DepositItem2;
import com.lorredex.citybanktablet.helper.PreferenceStore;

import java.util.ArrayList;

public class SelectedDepositFragment extends l {

    private final ArrayList<DepositItem2> depositItems = new ArrayList<>();
    private ArrayList<String> depositNumbers;
    private ArrayList<Boolean> checkedStates;

    /**
     * Pairs entries by index, so the active list must hold at least as many values as the number
     * list. Rows are numbered from 1: two stored deposits with states true and false become row 1
     * (active) and row 2 (inactive).
     */
    private void populateItems() {
        depositItems.clear();

        for (int i = 0; i < depositNumbers.size(); i++) {
            DepositItem2 item = new DepositItem2();
            item.setNumber(i + 1);
            item.setName(depositNumbers.get(i));
            item.setActive(checkedStates.get(i));
            depositItems.add(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_selected_deposit, container, false);
        PreferenceStore preferences = new PreferenceStore(getContext());
        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("SelectedDepositFragment", a(R.string.deposit_management_sms));
        }

        // These empty lists are replaced by the preference reads just below.
        checkedStates = new ArrayList<>();
        depositNumbers = new ArrayList<>();

        // When a NationalCode is stored, both keys are prefixed with it so each user keeps
        // separate lists; otherwise the unprefixed keys are read. Both lists use the same prefix,
        // so their indices stay aligned.
        if (preferences.getString("NationalCode") != null) {
            depositNumbers = preferences.getStringList(preferences.getString("NationalCode") + "Deposit_No_List");
            checkedStates = preferences.getBooleanList(preferences.getString("NationalCode") + "Deposit_Active_List");
        } else {
            depositNumbers = preferences.getStringList("Deposit_No_List");
            checkedStates = preferences.getBooleanList("Deposit_Active_List");
        }

        // Must follow the loads above, because it reads both lists.
        populateItems();

        ListView listView = (ListView) view.findViewById(R.id.listView_selected_deposit);
        listView.setAdapter(new CheckableDepositAdapter(getContext(), depositItems));

        return view;
    }
}
