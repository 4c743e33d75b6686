/*
 * Shows the cheque books passed in through the fragment arguments and sends a status request when
 * one is tapped. onCreateView reads four parallel string lists, a deposit number and a flag from
 * the arguments. When there are no books it shows an empty-state text. Otherwise buildItems turns
 * the lists into ChequeItem rows for a ChequeAdapter. A tap builds a ChequeStatusRequest from the
 * deposit number, the tapped book number and the flag, and hands the resulting command string to a
 * CommandSender.
 */
package com.lorredex.citybanktablet.fragment.cheque;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.cheque.ChequeStatusRequest;
import com.lorredex.citybanktablet.helper.ChequeAdapter;
import com.lorredex.citybanktablet.helper.ChequeItem;

import java.util.ArrayList;

public class ChequeBookFragment extends l {
    /**
     * This list is final and reused, and buildItems clears it before refilling it, so building
     * again does not duplicate rows.
     */
    private final ArrayList<ChequeItem> chequeItems = new ArrayList<>();
    private ArrayList<String> chequeList = new ArrayList<>();
    private ArrayList<String> unusedChequeList = new ArrayList<>();
    private ArrayList<String> usedChequeList = new ArrayList<>();
    private ArrayList<String> returnedChequeList = new ArrayList<>();
    private String depositNo;
    private boolean submitCheque;

    /**
     * Zips the four lists by index into one ChequeItem per book. The three status lists must be at
     * least as long as chequeList, or get(i) throws IndexOutOfBoundsException. The row id equals
     * the index, so the third book gets id 2.
     */
    private void buildItems() {
        chequeItems.clear();

        for (int i = 0; i < chequeList.size(); i++) {
            ChequeItem chequeItem = new ChequeItem();
            chequeItem.setBookNo(chequeList.get(i));
            chequeItem.setReturned(returnedChequeList.get(i));
            chequeItem.setUnused(unusedChequeList.get(i));
            chequeItem.setUsed(usedChequeList.get(i));
            chequeItem.setId(i);
            chequeItems.add(chequeItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cheque_book, container, false);

        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("ChequeBookListFragment",
                    a(R.string.cheque_status_report));
        }

        // Without arguments the lists stay the empty ones made at field initialisation, so the
        // empty-state text is shown and depositNo stays null.
        if (getArguments() != null && !getArguments().isEmpty()) {
            chequeList = getArguments().getStringArrayList("cheque_list");
            unusedChequeList = getArguments().getStringArrayList("unused_cheque_list");
            usedChequeList = getArguments().getStringArrayList("used_cheque_list");
            returnedChequeList = getArguments().getStringArrayList("returned_cheque_list");
            depositNo = getArguments().getString("deposit_no");
            submitCheque = getArguments().getBoolean("submitCheque");
        }

        ListView listView = (ListView) view.findViewById(R.id.listView_fragment_cheque_book_list);
        TextView textView = (TextView) view.findViewById(R.id.textView_fragment_cheque_book_no_list);

        // Exactly one of the two views is visible, and buildItems and the adapter are only needed
        // when there is something to show.
        if (chequeList.size() == 0) {
            textView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            buildItems();
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new ChequeAdapter(getContext(), chequeItems));
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes chequeList directly, which lines up with the rows because
                // buildItems creates them in the same order.
                ChequeStatusRequest statusRequest = new ChequeStatusRequest(depositNo, chequeList.get(position), submitCheque);
                String command = statusRequest.buildRequest(getContext());
                new CommandSender(getContext()).sendCommand(command);
            }
        });

        return view;
    }
}
