/*
 * Builds a batch of transfers from one source account to several destination accounts and submits
 * them as one request. The source account comes from the "my_account" argument, and destination
 * candidates come from account lists stored in PreferenceStore. The save button only sends a
 * validation command for the entered destination and amount. Rows enter batchItems through
 * addBatchItem, which then redraws the list and totals with refreshBatchView. A long press removes
 * a row, and the confirm button sends every row in a single batch command.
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
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.deposit.DepositBatchTransferRequest;
import com.lorredex.citybanktablet.deposit.DepositTransferValidateRequest;
import com.lorredex.citybanktablet.helper.BatchDepositAdapter;
import com.lorredex.citybanktablet.helper.BatchDepositItem;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class DepositBatchTransferFragment extends l {

    /**
     * Source account number taken from the "my_account" argument. It stays null when that argument
     * is absent, and each entered destination is compared against it to refuse transfers to the
     * same account.
     */
    private String myAccount;
    private EditText amountEdit;
    private EditText destNoEdit;
    private ListView batchList;
    private LinearLayout summaryLayout;
    private TextView totalAmountView;
    private TextView totalCountView;
    private Button confirmButton;

    /**
     * Amount from the last save click with commas removed. It is stored before the validation
     * request is built from it.
     */
    private String amount;
    /**
     * Batch rows in insertion order. A row's list position is the index used for long-press
     * removal and fixes the order of the lists sent on confirm.
     */
    private final ArrayList<BatchDepositItem> batchItems = new ArrayList<>();
    /**
     * These three parallel lists are replaced in onCreateView by lists read from PreferenceStore.
     * They are always handed together to the account picker, so a given index should describe one
     * account.
     */
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<String> accountNos = new ArrayList<>();
    private ArrayList<String> accountEntities = new ArrayList<>();

    private TransferDialogHelper helper;
    /**
     * Orientation read once in onCreateView and compared against in onConfigurationChanged.
     */
    private int orientation;

    /**
     * Parses each row's amount string with Long.valueOf and sums the results; an amount that is
     * not a plain integer throws NumberFormatException here. Example: rows "1500000" and "250000"
     * give 1750000. That total goes through insertSeparator and is joined by single spaces between
     * the total-amount label and the rial label.
     */
    private String buildTotalAmount() {
        Long totalAmount = 0L;
        for (int i = 0; i < batchItems.size(); i++) {
            totalAmount += Long.valueOf(batchItems.get(i).getAmount());
        }
        return a(R.string.total_amount) + " " + StringUtil.insertSeparator(String.valueOf(totalAmount), ",", 3, 0) + " " + a(R.string.rial);
    }

    /**
     * Builds a new adapter on every call instead of updating the old one, then sizes the ListView
     * to its content so every row shows. It runs after each add, removal and configuration change,
     * which keeps the totals, count and confirm button in step with batchItems. With zero rows the
     * confirm button and summary are hidden.
     */
    private void refreshBatchView() {
        if (batchItems.size() > 0) {
            BatchDepositAdapter adapter = new BatchDepositAdapter(getContext(), batchItems);
            batchList.setAdapter(adapter);
            helper.setListHeightToContent(batchList);
            confirmButton.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);
            totalAmountView.setText(buildTotalAmount());
            totalCountView.setText(a(R.string.total_count) + " " + batchItems.size());
        } else {
            confirmButton.setVisibility(View.GONE);
            summaryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The context must be an Activity because of the cast. The method returns quietly when nothing
     * has focus, since there is then no window token to pass.
     */
    private static void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = ((Activity) context).getCurrentFocus();
        if (v == null)
            return;
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deposit_batch_transfer, container, false);
        if (d() instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) d();
            homeActivity.updateActionBar("DepositBatchTransferFragment", a(R.string.deposit_batch_transfer));
        }
        PreferenceStore preferenceStore = new PreferenceStore(this.getContext());
        helper = new TransferDialogHelper(getContext());
        orientation = getResources().getConfiguration().orientation;

        // Only a non-null "my_account" string replaces myAccount, so a missing or empty bundle
        // leaves it null.
        if (getArguments() != null && !getArguments().isEmpty() && getArguments().containsKey("my_account") && getArguments().getString("my_account") != null) {
            myAccount = getArguments().getString("my_account");
        }

        // Account lists are stored per user: when a NationalCode is saved, its value prefixes each
        // key, so "123" reads "123AccountNoList". Without a saved NationalCode the unprefixed keys
        // are read.
        if (preferenceStore.getString("NationalCode") != null) {
            accountNos = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNoList");
            accountNames = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountNameList");
            accountEntities = preferenceStore.getStringList(preferenceStore.getString("NationalCode") + "AccountEntityList");
        } else {
            accountNos = preferenceStore.getStringList("AccountNoList");
            accountNames = preferenceStore.getStringList("AccountNameList");
            accountEntities = preferenceStore.getStringList("AccountEntityList");
        }

        TextView textViewTopNo = (TextView) view.findViewById(R.id.textView_batch_transfer_top_no);
        textViewTopNo.setText(myAccount);
        destNoEdit = (EditText) view.findViewById(R.id.editText_batch_transfer_des_no);
        ImageButton listAccountButton = (ImageButton) view.findViewById(R.id.imageButton_batch_transfer_list_account);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_fragment_batch_transfer_account_list);
        amountEdit = (EditText) view.findViewById(R.id.editText_batch_transfer_amount);
        // The watcher is given "," as its separator, and the save handler strips that same
        // character before it uses the amount.
        amountEdit.addTextChangedListener(new NumberFormatWatcher(amountEdit, ","));
        Button saveBatchTransferFile = (Button) view.findViewById(R.id.button_batch_transfer_save);

        batchList = (ListView) view.findViewById(R.id.listView_fragment_deposit_batch_transfer);
        summaryLayout = (LinearLayout) view.findViewById(R.id.linearLayout_fragment_deposit_batch_transfer);
        totalAmountView = (TextView) view.findViewById(R.id.textView_fragment_deposit_batch_transfer_total_amount);
        totalCountView = (TextView) view.findViewById(R.id.textView_fragment_deposit_batch_transfer_total_count);
        confirmButton = (Button) view.findViewById(R.id.button_deposit_batch_transfer_confirm);

        // Tapping the row area and tapping the list button open the same picker, which receives
        // destNoEdit as the field to fill.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.showAccountPicker(accountNos, accountNames, accountEntities, destNoEdit, null, CommandCode.DEPOSIT_BATCH_TRANSFER);
            }
        });

        listAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helper.showAccountPicker(accountNos, accountNames, accountEntities, destNoEdit, null, CommandCode.DEPOSIT_BATCH_TRANSFER);
            }
        });

        saveBatchTransferFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order. An empty destination or amount shows the fill-values error,
                // a destination equal to myAccount shows the cannot-transfer error, and a
                // destination already in batchItems shows the duplicate error. Only an entry that
                // passes every check sends a validation command, and nothing is added to the batch
                // here.
                amount = StringUtil.removeMatches(amountEdit.getText().toString(), ",");
                if (destNoEdit.getText().length() < 1 || amount.equals("")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 1);
                    sweetAlertDialog.a(a(R.string.error)).b(a(R.string.fill_values)).d(a(R.string.close)).show();
                } else if (myAccount.equals(destNoEdit.getText().toString())) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 1);
                    sweetAlertDialog.a(a(R.string.error)).b(a(R.string.can_not_transfer)).d(a(R.string.close)).show();
                } else {
                    boolean add = true;
                    // Duplicates are matched on the destination number alone, so the same account
                    // cannot appear twice even with a different amount. With an empty batch the
                    // loop is skipped and the request is sent directly.
                    if (batchItems.size() > 0) {
                        for (int i = 0; i < batchItems.size(); i++) {
                            if (batchItems.get(i).getNumber().equals(destNoEdit.getText().toString())) {
                                add = false;
                                break;
                            }
                        }
                        if (add) {
                            // One command string is built from source, amount and destination and
                            // sent through CommandSender. No reply is read in this handler.
                            DepositTransferValidateRequest validateRequest = new DepositTransferValidateRequest(getContext(), myAccount, amount, destNoEdit.getText().toString(), true, false, "", "", "", "");
                            String command = validateRequest.buildRequest(getContext());
                            CommandSender sender = new CommandSender(getContext());
                            sender.sendCommand(command);
                        } else {
                            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getContext(), 1);
                            sweetAlertDialog.a(a(R.string.error)).b(a(R.string.duplicate_deposit)).d(a(R.string.close)).show();
                        }
                    } else {
                        DepositTransferValidateRequest validateRequest = new DepositTransferValidateRequest(getContext(), myAccount, amount, destNoEdit.getText().toString(), true, false, "", "", "", "");
                        String command = validateRequest.buildRequest(getContext());
                        CommandSender sender = new CommandSender(getContext());
                        sender.sendCommand(command);
                    }
                }
            }
        });

        // Runs once at creation. An empty batch starts with the confirm button and summary hidden,
        // and rows still held in batchItems are shown again with their totals.
        refreshBatchView();

        batchList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int index, long l) {
                // The final index is captured so the delete callback removes the row that was
                // long-pressed. refreshBatchView then rebuilds the list so list positions match
                // batchItems again.
                final SweetAlertDialog confirmDialog = new SweetAlertDialog(getContext(), 3);
                confirmDialog.a("").b(a(R.string.msg_to_delete_deposit_transfer)).d(a(R.string.delete));
                confirmDialog.b(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        batchItems.remove(index);
                        refreshBatchView();
                        dialog.dismiss();
                    }
                });
                confirmDialog.show();
                return false;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden whenever the batch is empty, so this guard only matters if
                // a click arrives while batchItems has no rows.
                if (batchItems.size() > 0) {
                    final SweetAlertDialog confirmDialog = new SweetAlertDialog(getContext(), 3);
                    confirmDialog.a("").b(a(R.string.msg_clear)).d(a(R.string.confirm));
                    confirmDialog.b(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            // The three lists are filled in one loop, so index i in the
                            // destinations, receivers and amounts always refers to the same row.
                            // batchItems is left unchanged after the command is sent.
                            ArrayList<String> destAccountList = new ArrayList<>();
                            ArrayList<String> receiverList = new ArrayList<>();
                            ArrayList<String> amountList = new ArrayList<>();

                            for (int i = 0; i < batchItems.size(); i++) {
                                destAccountList.add(batchItems.get(i).getNumber());
                                receiverList.add(batchItems.get(i).getOwner());
                                amountList.add(batchItems.get(i).getAmount());
                            }

                            DepositBatchTransferRequest batchTransferRequest = new DepositBatchTransferRequest(myAccount, destAccountList, receiverList, amountList);
                            String command = batchTransferRequest.buildRequest(getContext());
                            CommandSender sender = new CommandSender(getContext());
                            sender.sendCommand(command);
                            dialog.dismiss();
                        }
                    });
                    // The reject button only closes the dialog and leaves the batch as it was.
                    confirmDialog.c(a(R.string.reject));
                    confirmDialog.a(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                }
            }
        });

        return view;
    }

    /**
     * Adds one row. data must hold at least four entries: index 1 is the destination number, index
     * 2 the owner and index 3 the amount, and index 0 is not read. The method then refreshes the
     * view, clears both inputs for the next entry and hides the keyboard. That last step casts
     * getContext() to Activity.
     */
    public void addBatchItem(ArrayList<String> data) {
        BatchDepositItem batchDepositItem = new BatchDepositItem();
        batchDepositItem.setNumber(data.get(1));
        batchDepositItem.setOwner(data.get(2));
        batchDepositItem.setAmount(data.get(3));
        batchItems.add(batchDepositItem);
        refreshBatchView();
        destNoEdit.setText("");
        amountEdit.setText("");
        hideKeyboard(getContext());
    }

    /**
     * Hides the keyboard when this screen pauses. It uses the same focus check as hideKeyboard but
     * goes through d().
     */
    @Override
    public void onPause() {
        super.onPause();
        View view = d().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Compares the new orientation with the one read in onCreateView, and a difference dismisses
     * the helper's dialog. The list is refreshed in every case so its height is measured again for
     * the new configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation) {
            helper.dismissDialog();
        }
        refreshBatchView();
    }
}
