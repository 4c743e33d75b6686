/*
 * Collects a batch of transfer entries (sheba number, payee name, amount) for one source account
 * and sends them together in one request. onCreateView loads saved account lists from
 * PreferenceStore and reads the source account and optional detail lists from the fragment
 * arguments. It then wires the add, delete, account-picker, detail and confirm actions. The
 * in-memory entries list is the shared state: addEntry and removeEntry change it, then rebuild the
 * adapter, resize the list and refresh the confirm button and totals. Confirm copies the entries
 * into three lists for DepositBatchPayaRequest and passes the built string to CommandSender.
 */
package com.lorredex.citybanktablet.fragment.deposit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.BatchPayaAdapter;
import com.lorredex.citybanktablet.helper.BatchPayaItem;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.deposit.DepositBatchPayaRequest;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class BatchPayaFragment extends l {
    /**
     * Created once per fragment instance, so if onCreateView runs again on the same instance, the
     * size checks there redisplay the entries already added.
     */
    private final ArrayList<BatchPayaItem> entries = new ArrayList<>();
    private EditText shebaInput;
    private EditText amountInput;
    private EditText payeeNameInput;
    private ListView paymentList;
    /**
     * Orientation captured when the view is created; onConfigurationChanged compares the new
     * orientation against it to decide whether to redraw.
     */
    private int orientation;
    private Button confirmButton;

    /**
     * These three lists are loaded together from PreferenceStore and handed together to the
     * account picker.
     */
    private ArrayList<String> accountNumbers = new ArrayList<>();
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<String> accountEntities = new ArrayList<>();
    /**
     * Source account read from the "my_account" argument; it is shown in the top text view and
     * sent as the first argument of the batch request.
     */
    private String accountNumber;
    private LinearLayout summaryLayout;
    private TextView totalAmountView;
    private TextView totalCountView;

    /**
     * Stay null unless both the "title" and "desc" argument lists are present, and the detail
     * button is shown only when both are non-null.
     */
    private ArrayList<String> titles;
    private ArrayList<String> descriptions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_batch_paya, container, false);

        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("BatchPayaFragment", a(R.string.batch_paya_transfer));
        }

        PreferenceStore preferenceStore = new PreferenceStore(getContext());
        transferHelper = new TransferDialogHelper(getContext());

        orientation = getResources().getConfiguration().orientation;

        // Keys are prefixed with the stored NationalCode when one exists, e.g. code "123" reads
        // "123AccountNoList"; otherwise the unprefixed keys are read.
        if (preferenceStore.getString("NationalCode") != null) {
            accountNumbers = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNoList");
            accountNames = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList");
            accountEntities = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountEntityList");
        } else {
            accountNumbers = preferenceStore.getStringList("AccountNoList");
            accountNames = preferenceStore.getStringList("AccountNameList");
            accountEntities = preferenceStore.getStringList("AccountEntityList");
        }

        if (getArguments() != null && !getArguments().isEmpty()) {

            accountNumber = getArguments().getString("my_account");

            if (getArguments().getStringArrayList("title") != null && getArguments().getStringArrayList("desc") != null) {
                titles = new ArrayList<>();
                descriptions = new ArrayList<>();
                titles = getArguments().getStringArrayList("title");
                descriptions = getArguments().getStringArrayList("desc");
            }

            // Clearing the arguments after reading them means a later onCreateView finds them
            // empty and keeps the accountNumber and detail lists already held in the fields.
            getArguments().clear();
        }

        TextView topNumberView = (TextView) view.findViewById(R.id.textView_batch_paya_top_no);

        shebaInput = (EditText) view.findViewById(R.id.editText_batch_paya_des_sheba_no);
        amountInput = (EditText) view.findViewById(R.id.editText_batch_paya_amount);
        // The watcher shows the amount with comma separators, which is why the add handler strips
        // commas before storing the amount.
        amountInput.addTextChangedListener(new NumberFormatWatcher(amountInput, ","));
        payeeNameInput = (EditText) view.findViewById(R.id.editText_batch_paya_payment_name);
        confirmButton = (Button) view.findViewById(R.id.button_batch_paya_confirm);

        // Restores the confirm button, list and summary from any entries kept across view
        // re-creation; with no entries they stay hidden.
        if (this.entries.size() > 0) confirmButton.setVisibility(View.VISIBLE);
        else confirmButton.setVisibility(View.GONE);

        paymentList = (ListView) view.findViewById(R.id.listView_fragment_batch_paya);
        if (this.entries.size() > 0) {
            paymentList.setAdapter(new BatchPayaAdapter(getContext(), entries));
            transferHelper.setListHeightToContent(paymentList);
        }

        // A long press asks for confirmation and then removes the entry at that position;
        // positions match indexes in entries because the adapter is built straight from that list.
        paymentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {

                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 3);
                sweetAlertDialog.a("");
                sweetAlertDialog.b(a(R.string.msg_to_delete_paya));
                sweetAlertDialog.d(a(R.string.delete));
                sweetAlertDialog.b(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        removeEntry(position);
                        sweetAlertDialog.dismiss();
                    }
                });
                sweetAlertDialog.show();

                return false;
            }
        });

        summaryLayout = (LinearLayout) view.findViewById(R.id.linearLayout_fragment_batch_paya);
        totalAmountView = (TextView) view.findViewById(R.id.textView_fragment_batch_paya_total_amount);
        totalCountView = (TextView) view.findViewById(R.id.textView_fragment_batch_paya_total_count);

        if (this.entries.size() > 0) {
            summaryLayout.setVisibility(View.VISIBLE);
            totalAmountView.setText(buildTotalText());
            totalCountView.setText(a(R.string.total_count_paya).concat(String.valueOf(entries.size())));
        } else summaryLayout.setVisibility(View.GONE);

        ((Button) view.findViewById(R.id.button_batch_paya_add)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in order: all three fields filled, then the sheba format via
                // isValidSheba, then the duplicate check. An entry is added only when every check
                // passes.
                if (amountInput.getText().toString().equals("") || shebaInput.getText().toString().equals("") || payeeNameInput.getText().toString().equals("")) {

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 1);
                    sweetAlertDialog.a(a(R.string.error));
                    sweetAlertDialog.b(a(R.string.fill_values));
                    sweetAlertDialog.d(a(R.string.close)).show();

                } else if (!transferHelper.isValidSheba(shebaInput.getText().toString())) {

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 1);
                    sweetAlertDialog.a(a(R.string.error));
                    sweetAlertDialog.b(a(R.string.msg_invalid_sheba_code));
                    sweetAlertDialog.d(a(R.string.close)).show();

                } else {

                    // With an empty batch there is nothing to compare against, so the entry is
                    // added without the duplicate scan.
                    if (entries.size() > 0) {
                        boolean uniqueEntry = true;
                        for (int i = 0; i < entries.size(); i++) {
                            // Stored numbers carry the "IR" prefix added in addEntry, so the typed
                            // digits get the same prefix before comparing; typed "0120" matches a
                            // stored "IR0120".
                            if (entries.get(i).getShebaNumber().equals("IR".concat(shebaInput.getText().toString()))) {
                                uniqueEntry = false;
                                break;
                            }
                        }

                        if (!uniqueEntry) {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 1);
                            sweetAlertDialog.a(a(R.string.error));
                            sweetAlertDialog.b(a(R.string.duplicate_sheba));
                            sweetAlertDialog.d(a(R.string.close)).show();

                        } else {
                            // After a successful add the three inputs are cleared and the keyboard
                            // hidden, ready for the next entry.
                            addEntry(shebaInput.getText().toString(), payeeNameInput.getText().toString(),
                                    StringUtil.removeMatches(amountInput.getText().toString(), ","));
                            shebaInput.setText("");
                            payeeNameInput.setText("");
                            amountInput.setText("");
                            hideKeyboard(getContext());
                        }

                    } else {
                        addEntry(shebaInput.getText().toString(), payeeNameInput.getText().toString(),
                                StringUtil.removeMatches(amountInput.getText().toString(), ","));
                        shebaInput.setText("");
                        payeeNameInput.setText("");
                        amountInput.setText("");
                        hideKeyboard(getContext());
                    }
                }
            }
        });

        Button detailButton = (Button) view.findViewById(R.id.button_batch_paya_detail);
        // The detail button appears only when both detail lists arrived in the arguments; the
        // click handler repeats the null check before showing them.
        if (titles != null && descriptions != null) detailButton.setVisibility(View.VISIBLE);
        else detailButton.setVisibility(View.GONE);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (titles != null && descriptions != null)
                    transferHelper.showPayaDetails(titles, descriptions);
            }
        });


        ((ImageButton) view.findViewById(R.id.imageButton_batch_paya_sheba_list)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The picker gets the sheba and payee inputs so that it can fill them from the
                // chosen saved account; the layout below opens the same picker.
                transferHelper.showAccountPicker(accountNumbers, accountNames, accountEntities,
                        shebaInput, payeeNameInput, CommandCode.DEPOSIT_BATCH_PAYA);
            }
        });

        ((RelativeLayout) view.findViewById(R.id.relativeLayout_fragment_batch_paya_sheba_list)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                transferHelper.showAccountPicker(accountNumbers, accountNames, accountEntities,
                        shebaInput, payeeNameInput, CommandCode.DEPOSIT_BATCH_PAYA);
            }
        });

        topNumberView.setText(accountNumber);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no entries the click does nothing; the button is also hidden in that state.
                if (entries.size() > 0) {

                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 3);
                    sweetAlertDialog.a("");
                    sweetAlertDialog.b(a(R.string.msg_clear));
                    sweetAlertDialog.d(a(R.string.confirm));
                    sweetAlertDialog.b(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            ArrayList<String> shebaNumbers = new ArrayList<>();
                            ArrayList<String> owners = new ArrayList<>();
                            ArrayList<String> amounts = new ArrayList<>();

                            // The three lists are filled in entries order, so index i in each
                            // describes the same transfer.
                            for (int i = 0; i < entries.size(); i++) {
                                shebaNumbers.add(entries.get(i).getShebaNumber());
                                owners.add(entries.get(i).getOwner());
                                amounts.add(entries.get(i).getAmount());
                            }

                            // The request is built from the source account and the three lists,
                            // then sent; the entries list is left unchanged after sending.
                            DepositBatchPayaRequest depositBatchPayaRequest = new DepositBatchPayaRequest(accountNumber, shebaNumbers, owners, amounts);
                            String request = depositBatchPayaRequest.buildRequest(getContext());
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
            }
        });

        return view;
    }

    /**
     * Sums the stored amounts as a long; they hold digits only because commas are removed on add.
     * For example, "1500000" and "250000" give 1750000, which is then formatted with comma
     * separators and wrapped in the total and rial labels.
     */
    private String buildTotalText() {
        Long totalAmount = 0L;
        for (int i = 0; i < entries.size(); i++) totalAmount += Long.valueOf(entries.get(i).getAmount());
        return a(R.string.total_amount) + StringUtil.insertSeparator(String.valueOf(totalAmount), ",", 3, 0) + " " + a(R.string.rial);
    }

    /**
     * The id is the list size before adding, so ids start at 0 and follow insertion order;
     * removeEntry does not renumber them.
     */
    private void addEntry(String shebaNumber, String name, String amount) {

        BatchPayaItem batchPayaItem = new BatchPayaItem();
        batchPayaItem.setId(entries.size());
        // The "IR" prefix is added here, so inputs hold only the digits and the duplicate check
        // must add the same prefix.
        batchPayaItem.setShebaNumber("IR".concat(shebaNumber));
        batchPayaItem.setOwner(name);
        batchPayaItem.setAmount(amount);

        entries.add(batchPayaItem);
        // The adapter is rebuilt over the whole list on every change, and the list height is then
        // reset to fit the new number of rows.
        paymentList.setAdapter(new BatchPayaAdapter(getContext(), entries));

        transferHelper.setListHeightToContent(paymentList);

        if (entries.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);
            totalAmountView.setText(buildTotalText());
            totalCountView.setText(a(R.string.total_count_paya).concat(String.valueOf(entries.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Casts the context to Activity to find the focused view, so it throws ClassCastException if
     * the context is not an Activity; with no focused view it does nothing.
     */
    private static void hideKeyboard(Context context) {
        InputMethodManager iMM = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focusedController = ((Activity) context).getCurrentFocus();
        if (focusedController != null) iMM.hideSoftInputFromWindow(focusedController.getWindowToken(), 0);
    }

    /**
     * Hides the soft keyboard when the fragment pauses, if any view in the host still has focus.
     */
    @Override
    public void onPause() {
        super.onPause();

        View focusedController = d().getCurrentFocus();
        if (focusedController != null) {
            InputMethodManager iMM = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
            iMM.hideSoftInputFromWindow(focusedController.getWindowToken(), 0);
        }
    }

    /**
     * An index at or beyond the list size is ignored, so a position that no longer exists removes
     * nothing. Afterwards the list, button and totals are redrawn like after an add, and are
     * hidden when the batch becomes empty.
     */
    private void removeEntry(int index) {

        if (entries.size() > index) {
            entries.remove(index);

            paymentList.setAdapter(new BatchPayaAdapter(getContext(), entries));

            transferHelper.setListHeightToContent(paymentList);

            if (entries.size() > 0) {
                confirmButton.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.VISIBLE);
                totalAmountView.setText(buildTotalText());
                totalCountView.setText(a(R.string.total_count_paya).concat(String.valueOf(entries.size())));
            } else {
                confirmButton.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when the orientation differs from the one captured in onCreateView. It then closes
     * any open helper dialog and redraws the list and totals from entries.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation != orientation) {

            transferHelper.dismissDialog();

            if (entries.size() > 0) {
                paymentList.setAdapter(new BatchPayaAdapter(getContext(), entries));
                transferHelper.setListHeightToContent(paymentList);
                confirmButton.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.VISIBLE);
                totalAmountView.setText(buildTotalText());
                totalCountView.setText(a(R.string.total_count_paya).concat(String.valueOf(entries.size())));
            } else {
                confirmButton.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Assigned in onCreateView before any handler or lifecycle method here uses it.
     */
    private TransferDialogHelper transferHelper;

}
