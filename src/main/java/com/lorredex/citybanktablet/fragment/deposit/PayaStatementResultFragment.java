/*
 * Shows Paya transfer statement entries that arrive as five parallel string lists in the
 * arguments. buildItems merges the lists index by index into PayaStatement objects, replacing
 * empty or "null" values with the unknown text, and a PayaStatementAdapter displays the result.
 * When the transfer description list is empty, an empty-state message is shown instead of the
 * list. A button swaps the content area for HomeFragment.
 */
package com.lorredex.citybanktablet.fragment.deposit;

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
import com.lorredex.citybanktablet.fragment.HomeFragment;
import com.lorredex.citybanktablet.helper.PayaStatement;
import com.lorredex.citybanktablet.helper.PayaStatementAdapter;

import java.util.ArrayList;

public class PayaStatementResultFragment extends l {

    /**
     * Final so the list filled by buildItems is the same instance given to the adapter.
     */
    private final ArrayList<PayaStatement> statements = new ArrayList<>();

    /**
     * Each list starts empty so the size check works without arguments; with arguments each is
     * replaced by the bundle's list for its key.
     */
    private ArrayList<String> transferDescriptions = new ArrayList<>();
    private ArrayList<String> referenceIds = new ArrayList<>();
    private ArrayList<String> payaStatuses = new ArrayList<>();
    private ArrayList<String> confirmDates = new ArrayList<>();
    private ArrayList<String> registerDates = new ArrayList<>();

    /**
     * The loop length comes from transferDescriptions, so the other four lists must be at least as
     * long. Example: with referenceIds ["123", "null"], the second entry's reference shows the
     * unknown text.
     */
    public void buildItems() {
        statements.clear();
        for (int i = 0; i < transferDescriptions.size(); i++) {
            PayaStatement statement = new PayaStatement();

            if (transferDescriptions.get(i).equals("") || transferDescriptions.get(i).equals("null"))
                statement.setTransferDesc(a(R.string.unknown));
            else {
                statement.setTransferDesc(transferDescriptions.get(i));
            }

            if (referenceIds.get(i).equals("") || referenceIds.get(i).equals("null"))
                statement.setReference(a(R.string.unknown));
            else
                statement.setReference(referenceIds.get(i));

            if (payaStatuses.get(i).equals("") || payaStatuses.get(i).equals("null"))
                statement.setStatus(a(R.string.unknown));
            else
                statement.setStatus(payaStatuses.get(i));

            if (confirmDates.get(i).equals("") || confirmDates.get(i).equals("null"))
                statement.setConfirmDate(a(R.string.unknown));
            else
                statement.setConfirmDate(confirmDates.get(i));

            if (registerDates.get(i).equals("") || registerDates.get(i).equals("null"))
                statement.setRegisterDate(a(R.string.unknown));
            else
                statement.setRegisterDate(registerDates.get(i));

            // The id is the entry's position in the lists.
            statement.setId(i);

            statements.add(statement);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_paya_statement_result, container, false);

        if (d() instanceof HomeActivity)
            ((HomeActivity) d()).updateActionBar("PayaStatementResultFragment", a(R.string.paya_statement));

        if (getArguments() != null && !getArguments().isEmpty()) {

            Bundle bundle = getArguments();

            transferDescriptions = bundle.getStringArrayList("transfer_des");
            referenceIds = bundle.getStringArrayList("reference_id");
            payaStatuses = bundle.getStringArrayList("paya_status");
            confirmDates = bundle.getStringArrayList("confirm_date");
            registerDates = bundle.getStringArrayList("register_date");
        }

        TextView emptyView = (TextView) inflatedView.findViewById(R.id.textView_fragment_paya_statement_no_list);
        ListView listView = (ListView) inflatedView.findViewById(R.id.listView_fragment_paya_statement);

        // Only transferDescriptions decides between the empty message and the list.
        if (transferDescriptions.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            buildItems();

            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            PayaStatementAdapter statementAdapter = new PayaStatementAdapter(getContext(), statements);
            listView.setAdapter(statementAdapter);
        }

        Button toHome = (Button) inflatedView.findViewById(R.id.button_fragment_paya_statement);
        toHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the content area with a new HomeFragment and records a back-stack
                // entry, so going back returns to these results.
                d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                        .replace(R.id.frameLayout_activity_home_frame, new HomeFragment()).commit();
            }
        });

        return inflatedView;
    }
}
