/*
 * Shows one help topic as a list. onCreate reads the page index from the "position" argument, and
 * onCreateView inflates the list view and calls loadItems. loadItems picks a title array and a
 * description array for that index and pairs them into ResultItem objects for a DetailAdapter.
 * Indices 0 and 1 choose tablet or mobile arrays by the R.bool.tablet resource, while 2 to 4 use
 * one pair on every device. position must be set before onCreateView runs, and listView must be
 * set before loadItems.
 */
package com.lorredex.citybanktablet.fragment.help;

import android.os.Bundle;
import android.support.v4.a.l;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.DetailAdapter;
import com.lorredex.citybanktablet.helper.ResultItem;

import java.util.ArrayList;
import java.util.Arrays;

public class HelpListFragment extends l {

    /**
     * Cleared at the start of loadItems, so a repeat call never doubles the entries.
     */
    private final ArrayList<ResultItem> items = new ArrayList<>();

    private ListView listView;
    private int position;

    private void loadItems(int position) {
        items.clear();

        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> descriptions = new ArrayList<>();

        // An index outside 0 to 4 matches no case, which leaves both lists, and so the view,
        // empty.
        switch (position) {
            case 0:
                boolean tablet = getResources().getBoolean(R.bool.tablet);
                if (tablet) {
                    titles.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_tablet_deposit_title))));
                    descriptions.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_tablet_deposit_desc))));
                } else {
                    titles.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_mobile_deposit_title))));
                    descriptions.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_mobile_deposit_desc))));
                }
                break;

            case 1:
                tablet = getResources().getBoolean(R.bool.tablet);
                if (tablet) {
                    titles.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_tablet_card_title))));
                    descriptions.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_tablet_card_desc))));
                } else {
                    titles.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_mobile_card_title))));
                    descriptions.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_mobile_card_desc))));
                }
                break;

            case 2:
                titles.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_cheque_title))));
                descriptions.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_cheque_desc))));
                break;

            case 3:
                titles.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_facility_title))));
                descriptions.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_facility_desc))));
                break;

            case 4:
                titles.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_setting_title))));
                descriptions.addAll(new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.help_setting_desc))));
                break;
        }

        // Titles drive the loop, so each description array needs at least as many entries as its
        // title array or get(i) throws; extra descriptions are ignored. Ids follow the index, e.g.
        // the third title gets id 2.
        for (int i = 0; i < titles.size(); ++i) {
            ResultItem item = new ResultItem();
            item.setTitle(titles.get(i));
            item.setDesc(descriptions.get(i));
            item.setId(i);
            items.add(item);
        }
        // A fresh adapter is set on every call, replacing any earlier one.
        listView.setAdapter(new DetailAdapter(getContext(), items));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_pager_fragment, container, false);

        // setElevation takes pixels, so the value 50 is not scaled by screen density.
        ViewCompat.setElevation(view, 50);

        listView = (ListView) view.findViewById(R.id.listView_help_pager);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);

        loadItems(position);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A missing "position" key gives getInt's default of 0, the deposit topic.
        position = args.getInt("position");
    }
}
