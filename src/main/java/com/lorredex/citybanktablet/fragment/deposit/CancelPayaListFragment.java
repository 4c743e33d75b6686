/*
 * Lists transfers that can still be cancelled and, after confirmation, sends a cancel request for
 * the tapped one. Reference ids, statuses and register dates arrive as three argument lists read
 * by the same index. applyFilter keeps entries whose status equals the ready_paya string,
 * optionally matching search text in the id or date. It rebuilds both the displayed items and
 * filteredIds, which the click handler uses to map a list position back to a reference id. The
 * search box re-runs applyFilter on every edit.
 */
package com.lorredex.citybanktablet.fragment.deposit;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.a.l;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.CardMenuAdapter;
import com.lorredex.citybanktablet.helper.MenuItem;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.deposit.CancelPayaRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class CancelPayaListFragment extends l {

    private TextView emptyView;
    /**
     * The layout's original empty-list text, saved so it can be restored after the no-result
     * message has replaced it.
     */
    private CharSequence noListText;
    /**
     * applyFilter loops over referenceIds and reads the other two lists at the same index, so they
     * must be at least as long as referenceIds.
     */
    private ArrayList<String> referenceIds = new ArrayList<>();
    private ArrayList<String> payaStatuses = new ArrayList<>();
    private ArrayList<String> registerDates = new ArrayList<>();
    /**
     * Rebuilt by each applyFilter call in the same order as the adapter items, so list position i
     * maps to filteredIds.get(i).
     */
    private ArrayList<String> filteredIds = new ArrayList<>();

    private String selectedReference = "";

    private ListView resultList;
    private final ArrayList<MenuItem> items = new ArrayList<>();
    private TransferDialogHelper listHelper;

    private EditText searchInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cancel_paya_list, container, false);

        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("CancelPayaListFragment", a(R.string.cancel_paya));
        }

        listHelper = new TransferDialogHelper(getContext());

        if (getArguments() != null && !getArguments().isEmpty()) {

            referenceIds = getArguments().getStringArrayList("reference_id");
            payaStatuses = getArguments().getStringArrayList("paya_status");
            registerDates = getArguments().getStringArrayList("register_date");
        }

        emptyView = (TextView) view.findViewById(R.id.textView_fragment_cancel_paya_list_no_list);
        noListText = emptyView.getText();
        resultList = (ListView) view.findViewById(R.id.listView_fragment_cancel_paya_list);
        resultList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The first call passes null, which lists every entry with the ready status and no text
        // matching.
        applyFilter((String) null);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The reference is saved in a field and read again when the confirm button is
                // pressed.
                selectedReference = filteredIds.get(position);

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 3);
                sweetAlertDialog.a("");
                sweetAlertDialog.b(a(R.string.msg_clear));
                sweetAlertDialog.d(a(R.string.confirm));
                sweetAlertDialog.b(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                        CancelPayaRequest cancelPayaRequest = new CancelPayaRequest(selectedReference);
                        String request = cancelPayaRequest.buildRequest(getContext());
                        CommandSender commandSender = new CommandSender(getContext());
                        commandSender.sendCommand(request);

                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.c(a(R.string.reject));
                sweetAlertDialog.a(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();
            }
        });

        searchInput = (EditText) view.findViewById(R.id.editText_cancel_paya_search);
        searchInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                // Runs after every edit; the text goes through persianToEnglishDigits before being
                // used as the filter.
                applyFilter(listHelper.persianToEnglishDigits(searchInput.getText().toString()));
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        View focusedController = d().getCurrentFocus();
        if (focusedController != null) {
            InputMethodManager iMM = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
            iMM.hideSoftInputFromWindow(focusedController.getWindowToken(), 0);
        }
    }

    private void applyFilter(String filter) {

        items.clear();

        filteredIds = new ArrayList<>();
        ArrayList<String> filteredDates = new ArrayList<>();

        // With a filter, an entry passes if its reference id or register date contains the text as
        // a substring, e.g. "123" matches id "45123"; the status check still applies.
        if (filter != null) {

            for (int i = 0; i < referenceIds.size(); i++) {

                if (referenceIds.get(i).contains(filter) || registerDates.get(i).contains(filter)) {

                    // The status is compared with a string resource, so the statuses must use
                    // exactly the text of ready_paya.
                    if (payaStatuses.get(i).equals(a(R.string.ready_paya))) {

                        filteredIds.add(referenceIds.get(i));
                        filteredDates.add(registerDates.get(i));
                    }
                }
            }

        } else {
            for (int i = 0; i < referenceIds.size(); i++) {

                if (payaStatuses.get(i).equals(a(R.string.ready_paya))) {

                    filteredIds.add(referenceIds.get(i));
                    filteredDates.add(registerDates.get(i));
                }
            }
        }

        int count = filteredIds.size();

        // An empty search string is treated like no filter: the empty view is shown with its
        // original text.
        if (count == 0 && (filter == null || filter.equals(""))) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(noListText);
        }
        else if (count == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(a(R.string.no_result_for_search));
        } else emptyView.setVisibility(View.GONE);

        // Each item shows the reference and date with their labels, gets icon resource 0 and takes
        // its position as its id.
        for (int i = 0; i < count; i++) {

            MenuItem item = new MenuItem();
            item.setTitle(a(R.string.title_reference_no) + " " + filteredIds.get(i));
            item.setDescription(a(R.string.title_date) + " " + filteredDates.get(i));
            item.setIconRes(0);
            item.setId(i);

            items.add(item);
        }

        // A new adapter replaces the old one on each filter pass, since items was cleared and
        // refilled above.
        CardMenuAdapter adapter = new CardMenuAdapter(getContext(), items);
        resultList.setAdapter(adapter);
    }
}
