/*
 * Shows a list of statement rows for either a deposit transaction history or a card statement,
 * using data passed in the fragment arguments. onCreateView reads parallel string lists from the
 * arguments and picks the statement kind from the "command" name. When the host is a HomeActivity,
 * it also sets the action bar title. It then either shows the empty text or calls
 * buildTransactions to turn the lists into RecordItem rows for a StatementAdapter. The bottom
 * button replaces the home frame with a HomeFragment and records the step on the back stack.
 */
package com.lorredex.citybanktablet.fragment;

import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.RecordItem;
import com.lorredex.citybanktablet.helper.StatementAdapter;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;

import java.util.ArrayList;

public class StatementResultFragment extends l {

    /**
     * Set from the "command" argument; it decides whether the balance and detail texts of each row
     * are filled.
     */
    private CommandCode transactionType;
    /**
     * Rows handed to the adapter; buildTransactions clears and refills this same list, and final
     * keeps the reference given to the adapter fixed.
     */
    private final ArrayList<RecordItem> items = new ArrayList();
    /**
     * Parallel lists: entry i of each belongs to the same transaction. They stay empty unless the
     * arguments replace them.
     */
    private ArrayList<String> dates = new ArrayList();
    private ArrayList<String> amounts = new ArrayList();
    private ArrayList<String> transactionTypes = new ArrayList();
    private ArrayList<String> descriptions = new ArrayList();
    private ArrayList<String> balances = new ArrayList();
    private ArrayList<String> detailDescriptions = new ArrayList();

    /**
     * Builds one RecordItem per date, reading index i from every other list. So amounts,
     * transactionTypes and descriptions, plus balances and detailDescriptions for deposit history,
     * must each hold at least as many entries as dates.
     */
    private void buildTransactions() {

        // Clearing first means a repeated onCreateView does not append a second copy of every row.
        items.clear();

        for (int i = 0; i < dates.size(); ++i) {
            RecordItem ri = new RecordItem();
            ri.setFirstText(dates.get(i));
            // The raw amount goes through insertSeparator with ",", then gets a space and the
            // localized rial label appended.
            ri.setSecondText(StringUtil.insertSeparator(amounts.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));

            // Only the exact raw values "outbound" and "inbound" get a localized label; any other
            // description leaves the fifth text empty.
            if (descriptions.get(i).equals("outbound")) ri.setFifthText(a(R.string.outbound));
            else if (descriptions.get(i).equals("inbound")) ri.setFifthText(a(R.string.inbound));
            else ri.setFifthText("");

            ri.setThirdText(transactionTypes.get(i));

            // Card statements carry no balance or detail lists, so those texts are set to null
            // instead of being read from the still-empty lists.
            switch (transactionType) {
                case DEPOSIT_TRANSACTION_HISTORY:
                    ri.setFourthText(StringUtil.insertSeparator(balances.get(i), ",", 3, 0).concat(" " + a(R.string.rial)));
                    ri.setSixthText(detailDescriptions.get(i));
                    break;
                case CARD_STATEMENT:
                    ri.setFourthText(null);
                    ri.setSixthText(null);
                    break;
            }

            // The row's code is its position in the lists.
            ri.setCode(i);
            items.add(ri);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statement, container, false);

        // Without arguments, every list stays empty and transactionType stays null. The amounts
        // check below then shows the empty text, so buildTransactions, which switches on
        // transactionType, is not reached.
        if (getArguments() != null && !getArguments().isEmpty()) {
            dates = getArguments().getStringArrayList("date_list");
            amounts = getArguments().getStringArrayList("amount_list");
            transactionTypes = getArguments().getStringArrayList("transaction_type_list");
            descriptions = getArguments().getStringArrayList("description_list");
            transactionType = CommandCode.valueOf(getArguments().getString("command"));

            switch (transactionType) {
                case DEPOSIT_TRANSACTION_HISTORY:
                    balances = getArguments().getStringArrayList("balance_list");
                    detailDescriptions = getArguments().getStringArrayList("desc_list");

                    if (d() instanceof HomeActivity) {
                        ((HomeActivity) d()).updateActionBar("StatementResultFragment", a(R.string.deposit_statement));
                    }
                    break;
                case CARD_STATEMENT:
                    if (d() instanceof HomeActivity) {
                        ((HomeActivity) d()).updateActionBar("StatementResultFragment", a(R.string.card_statement));
                    }
                    break;
            }
        }

        TextView emptyTextView = (TextView) view.findViewById(R.id.textView_fragment_statement_no_list);
        ListView listView = (ListView) view.findViewById(R.id.listView_fragment_statement);

        // Emptiness is judged by amounts while buildTransactions loops over dates, so both lists
        // are expected to have the same length.
        if (amounts.size() == 0) {

            emptyTextView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);

        } else {

            emptyTextView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            buildTransactions();

            // Rows are display-only, so list selection is turned off.
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            listView.setAdapter(new StatementAdapter(getContext(), items));
        }

        Button button = (Button) view.findViewById(R.id.button_fragment_statement);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replace removes this statement view from the frame, and addToBackStack lets Back
                // bring it back.
                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.frameLayout_activity_home_frame, new HomeFragment())
                        .commit();
            }
        });

        return view;
    }
}
