/*
 * Collects a batch of bill id and payment code pairs, typed in or passed through fragment
 * arguments, and shows them in a list with a type label and amount for each bill, plus a running
 * total and count. When confirmed, it hands the whole batch to a CardPinFragment. The bills list
 * belongs to the fragment instance and outlives its views. onCreateView, addBill, removeBill and
 * onConfigurationChanged each rebuild the adapter and list height from that list, and show the
 * confirm button and totals row only while it is non-empty. Arguments are read once and then
 * cleared, so a later view rebuild does not add the same bills again.
 */
package com.lorredex.citybanktablet.fragment.card;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.AccountValidator;
import com.lorredex.citybanktablet.helper.BatchBillAdapter;
import com.lorredex.citybanktablet.helper.BatchBillItem;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

public class PayBatchBillFragment extends l {
    private ListView listView;
    private LinearLayout totalLayout;
    private EditText billIdInput;
    private EditText paymentCodeInput;
    private TransferDialogHelper listHelper;
    private Button confirmButton;
    /**
     * Comes from the "action" argument and must be set before openScanner or the confirm click
     * runs, since both call action.name().
     */
    private CommandCode action;
    /**
     * Account shown at the top and passed on to the scanner and the PIN step.
     */
    private String myAccount;
    private TextView totalAmountView;
    private TextView totalCountView;

    /**
     * Holds the batch for the fragment's lifetime and survives view re-creation. List positions
     * are what removeBill and the long-click handler use. Each item's id is the list size at the
     * moment it was added.
     */
    private final ArrayList<BatchBillItem> bills = new ArrayList<>();

    private void openScanner() {
        // Starts at 0, which equals PERMISSION_GRANTED. So below API 23, where no runtime check is
        // made, the scanner opens directly.
        int hasCameraPermission = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            hasCameraPermission = d().checkSelfPermission(Manifest.permission.CAMERA);
        }

        // request code 101 is handled in the permission result callback
        if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            Intent intent = new Intent(d(), BarcodeScanner.class);
            // Passes the action by name so the receiving side can rebuild the same CommandCode
            // constant.
            intent.putExtra("command", action.name());

            // Parallel lists: index i in both refers to the same bill, in current list order.
            ArrayList<String> billIds = new ArrayList<>();
            ArrayList<String> paymentIds = new ArrayList<>();
            for (int i = 0; i < bills.size(); i++) {
                billIds.add(bills.get(i).getBillId());
                paymentIds.add(bills.get(i).getPaymentCode());
            }
            intent.putStringArrayListExtra("bill_id_list", billIds);
            intent.putStringArrayListExtra("payment_code_list", paymentIds);
            intent.putExtra("my_account", myAccount);
            startActivity(intent);
        }
    }

    /**
     * Builds a fresh AccountValidator for every bill and sums their getTimeMillis values in a
     * Long. For example, values 15000 and 2500 give 17500. That total goes through insertSeparator
     * with "," and is wrapped in the total_amount and rial strings.
     */
    private String totalAmountText() {
        Long totalAmountLong = Long.valueOf(0);
        for (int i = 0; i < bills.size(); i++) {
            // A new validator for each bill is needed because items store only formatted text, not
            // the numeric value.
            AccountValidator accountValidator = new AccountValidator(bills.get(i).getBillId(), bills.get(i).getPaymentCode());
            totalAmountLong += accountValidator.getTimeMillis();
        }

        return a(R.string.total_amount) + StringUtil.insertSeparator(String.valueOf(totalAmountLong), ",", 3, 0) + " " + a(R.string.rial);
    }

    /**
     * Appends one bill and then refreshes the list, confirm button and totals. The caller has
     * already checked for empty input, a non-zero validate() result and duplicates.
     */
    private void addBill(String billId, String paymentCode) {
        AccountValidator accountValidator = new AccountValidator(billId, paymentCode);
        BatchBillItem item = new BatchBillItem();
        // label for the bill type taken from the bill data
        int billTypeToShow;
        // getCheckDigit is parsed as an int, so a non-numeric value throws NumberFormatException
        // out of this method. Example: "19" maps to bill7 just as 9 and 29 do, while "7" falls
        // through to unknown.
        switch (Integer.parseInt(accountValidator.getCheckDigit())) {
            case 1:
                billTypeToShow = R.string.bill1;
                break;
            case 2:
                billTypeToShow = R.string.bill2;
                break;
            case 3:
                billTypeToShow = R.string.bill3;
                break;
            case 4:
                billTypeToShow = R.string.bill4;
                break;
            case 5:
                billTypeToShow = R.string.bill5;
                break;
            case 6:
                billTypeToShow = R.string.bill6;
                break;
            case 9:
            case 19:
            case 29:
                billTypeToShow = R.string.bill7;
                break;
            default:
                billTypeToShow = R.string.unknown;
                break;
        }

        item.setType(a(billTypeToShow));
        item.setBillId(billId);
        item.setPaymentCode(paymentCode);
        // Stores the amount as display text: the getTimeMillis value with "," separators plus the
        // rial string.
        item.setAmount(StringUtil.insertSeparator(String.valueOf(accountValidator.getTimeMillis()), ",", 3, 0)
                .concat(" " + a(R.string.rial)));
        // The id is the size before adding, so the first bill gets 0 and the third gets 2.
        item.setId(bills.size());
        bills.add(item);

        // A new adapter is set on every change instead of updating the old one, and the list
        // height is then recomputed from its rows.
        BatchBillAdapter adapter = new BatchBillAdapter(getContext(), bills);
        listView.setAdapter(adapter);

        listHelper.setListHeightToContent(listView);

        // After an add the list is never empty, so this branch always shows the button and totals.
        // The same block in removeBill can reach the else.
        if (bills.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
            totalLayout.setVisibility(View.VISIBLE);
            totalAmountView.setText(totalAmountText());
            totalCountView.setText(a(R.string.total_count_bill).concat(String.valueOf(bills.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same type mapping and item building as addBill, but for many pairs and without touching any
     * view. It runs from onCreateView before listView and the totals views are looked up, and
     * onCreateView fills them from bills afterwards. paymentIds must be at least as long as
     * billIds, since both are read at index i.
     */
    private void addBills(ArrayList<String> billIds, ArrayList<String> paymentIds) {
        for (int i = 0; i < billIds.size(); i++) {
            AccountValidator accountValidator = new AccountValidator(billIds.get(i), paymentIds.get(i));
            BatchBillItem item = new BatchBillItem();
            int billTypeToShow;
            switch (Integer.parseInt(accountValidator.getCheckDigit())) {
                case 1:
                    billTypeToShow = R.string.bill1;

                    break;
                case 2:
                    billTypeToShow = R.string.bill2;
                    break;
                case 3:
                    billTypeToShow = R.string.bill3;
                    break;
                case 4:
                    billTypeToShow = R.string.bill4;
                    break;
                case 5:
                    billTypeToShow = R.string.bill5;
                    break;
                case 6:
                    billTypeToShow = R.string.bill6;
                    break;
                case 9:
                case 19:
                case 29:
                    billTypeToShow = R.string.bill7;
                    break;
                default:
                    billTypeToShow = R.string.unknown;
                    break;
            }

            item.setType(a(billTypeToShow));
            item.setBillId(billIds.get(i));
            item.setPaymentCode(paymentIds.get(i));
            item.setAmount(StringUtil.insertSeparator(String.valueOf(accountValidator.getTimeMillis()), ",", 3, 0)
                    .concat(" " + a(R.string.rial)));
            item.setId(bills.size());
            bills.add(item);
        }
    }

    /**
     * Casts the context to Activity, so it must be given an Activity context. Does nothing when no
     * view has focus.
     */
    private static void hideKeyboard(Context context) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Takes a list position. A position at or past the end is ignored. Later bills shift down one
     * place, and the adapter and totals are rebuilt from the shortened list.
     */
    private void removeBill(int id) {
        if (bills.size() > id) {
            bills.remove(id);

            BatchBillAdapter adapter = new BatchBillAdapter(getContext(), bills);
            listView.setAdapter(adapter);

            listHelper.setListHeightToContent(listView);

            // Removing the last bill hides the confirm button and totals row.
            if (bills.size() > 0) {
                confirmButton.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.VISIBLE);
                totalAmountView.setText(totalAmountText());
                totalCountView.setText(a(R.string.total_count_bill).concat(String.valueOf(bills.size())));
            } else {
                confirmButton.setVisibility(View.GONE);
                totalLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_batch_bill, container, false);

        listHelper = new TransferDialogHelper(getContext());

        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("PayBatchBillFragment", a(R.string.pay_batch_bill));
        }

        billIdInput = (EditText) view.findViewById(R.id.editText_pay_batch_bill_bill_id);
        paymentCodeInput = (EditText) view.findViewById(R.id.editText_pay_batch_bill_payment_id);

        ArrayList<String> billIdList = null;
        ArrayList<String> paymentCodeList = null;
        // The myAccount and action fields keep their values after the arguments are cleared below.
        // A view recreated later, with empty arguments, still uses them.
        if (getArguments() != null && !getArguments().isEmpty()) {
            myAccount = getArguments().getString("my_account");
            // Enum.valueOf throws if "action" is missing or names no CommandCode constant, so
            // callers must always supply it.
            action = CommandCode.valueOf(getArguments().getString("action"));

            // Prefill and batch restore happen only when all four keys are present. The two list
            // keys are the same ones openScanner puts on the scanner intent.
            if (getArguments().containsKey("shG") && getArguments().containsKey("shP") && getArguments().containsKey("bill_id_list") && getArguments().containsKey("payment_code_list")) {
                billIdInput.setText(getArguments().getString("shG"));
                paymentCodeInput.setText(getArguments().getString("shP"));

                if (getArguments().containsKey("bill_id_list") && getArguments().getStringArrayList("bill_id_list") != null &&
                        getArguments().containsKey("payment_code_list") && getArguments().getStringArrayList("payment_code_list") != null) {
                    billIdList = getArguments().getStringArrayList("bill_id_list");
                    paymentCodeList = getArguments().getStringArrayList("payment_code_list");
                }

                if (billIdList != null && billIdList.size() > 0 && paymentCodeList != null && paymentCodeList.size() > 0) {
                    // Appends to any bills already held. Existing entries are not replaced.
                    addBills(getArguments().getStringArrayList("bill_id_list"), getArguments().getStringArrayList("payment_code_list"));
                }
            }
            // Clearing stops the same lists from being appended again when this fragment's view is
            // created anew.
            getArguments().clear();
        }

        TextView topNo = (TextView) view.findViewById(R.id.textView_pay_batch_bill_top_no);
        topNo.setText(StringUtil.insertSeparator(myAccount, "-", 4, 1));

        Button addButton = (Button) view.findViewById(R.id.button_pay_batch_bill_add);

        Button barcodeButton = (Button) view.findViewById(R.id.button_pay_bill_barcode);
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScanner();
            }
        });

        confirmButton = (Button) view.findViewById(R.id.button_pay_batch_bill_confirm);
        // The views are set up here from bills as they stand, which covers both the restored batch
        // and bills kept from an earlier view.
        if (bills.size() > 0) {
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            confirmButton.setVisibility(View.GONE);
        }

        listView = (ListView) view.findViewById(R.id.listView_fragment_pay_batch_bill);

        if (bills.size() > 0) {
            BatchBillAdapter adapter = new BatchBillAdapter(getContext(), bills);
            listView.setAdapter(adapter);

            listHelper.setListHeightToContent(listView);
        }

        totalLayout = (LinearLayout) view.findViewById(R.id.linearLayout_fragment_pay_batch_bill);
        totalAmountView = (TextView) view.findViewById(R.id.textView_fragment_pay_batch_bill_total_amount);
        totalCountView = (TextView) view.findViewById(R.id.textView_fragment_pay_batch_bill_total_count);

        if (bills.size() > 0) {
            totalLayout.setVisibility(View.VISIBLE);
            totalAmountView.setText(totalAmountText());
            totalCountView.setText(a(R.string.total_count_bill).concat(String.valueOf(bills.size())));
        } else {
            totalLayout.setVisibility(View.GONE);
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bill is added only if both inputs are non-empty, validate() returns 0, and no
                // existing bill has the same id and payment code pair. On success the inputs are
                // cleared and the keyboard hidden.
                AccountValidator accountValidator = new AccountValidator(billIdInput.getText().toString(),
                        paymentCodeInput.getText().toString());
                if (billIdInput.getText().toString().equals("") || paymentCodeInput.getText().toString().equals("") ||
                        accountValidator.validate() != 0) {
                    SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 1);
                    dialog.setTitleText(a(R.string.error));
                    dialog.setContentText(a(R.string.fill_values));
                    dialog.setConfirmText(a(R.string.close));
                    dialog.show();
                } else {
                    if (bills.size() > 0) {
                        // reject a bill that is already in the list
                        boolean isOK = true;
                        // A duplicate needs both fields to match. The same bill id with a
                        // different payment code is accepted as a new entry.
                        for (int i = 0; i < bills.size(); i++) {
                            if (bills.get(i).getBillId().equals(billIdInput.getText().toString()) &&
                                    bills.get(i).getPaymentCode().equals(paymentCodeInput.getText().toString())) {
                                isOK = false;
                                break;
                            }
                        }
                        if (!isOK) {
                            SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 1);
                            dialog.setTitleText(a(R.string.error));
                            dialog.setContentText(a(R.string.duplicate_bill));
                            dialog.setConfirmText(a(R.string.close));
                            dialog.show();
                        } else {
                            addBill(billIdInput.getText().toString(), paymentCodeInput.getText().toString());
                            billIdInput.setText("");
                            paymentCodeInput.setText("");
                            hideKeyboard(getContext());
                        }
                    } else {
                        addBill(billIdInput.getText().toString(), paymentCodeInput.getText().toString());
                        billIdInput.setText("");
                        paymentCodeInput.setText("");
                        hideKeyboard(getContext());
                    }
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
                // Asks before deleting. The tapped position is captured final so the confirm
                // callback removes that row.
                SweetAlertDialog dialog = new SweetAlertDialog(getContext(), 3);
                dialog.setTitleText("");
                dialog.setContentText(a(R.string.msg_to_delete_bill));
                dialog.setConfirmText(a(R.string.delete));
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        removeBill(position);
                        sweetAlertDialog.dismiss();
                    }
                });
                dialog.show();
                return false;
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies ids and codes into parallel lists in list order. CardPinFragment is
                // pushed with add plus addToBackStack, so this fragment and its bills stay
                // underneath and pressing back returns to them.
                if (bills.size() > 0) {
                    ArrayList<String> billIds = new ArrayList<>();
                    ArrayList<String> paymentCodes = new ArrayList<>();
                    for (int i = 0; i < bills.size(); i++) {
                        billIds.add(bills.get(i).getBillId());
                        paymentCodes.add(bills.get(i).getPaymentCode());
                    }

                    Bundle data = new Bundle();
                    data.putString("my_account", myAccount);
                    data.putString("action", action.name());
                    // The PIN step gets the batch screen's title along with the account, action
                    // and both lists.
                    data.putString("top_title", a(R.string.pay_batch_bill));
                    data.putStringArrayList("bill_id_list", billIds);
                    data.putStringArrayList("payment_code_list", paymentCodes);
                    CardPinFragment fragment = new CardPinFragment();
                    fragment.setArguments(data);
                    d().getSupportFragmentManager().beginTransaction()
                            .addToBackStack(null)
                            .add(R.id.frameLayout_activity_home_frame, fragment, "CardPinFragment")
                            .commit();
                }
            }
        });

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 101 is handled. When it is granted, openScanner runs again and now passes
        // the permission check.
        if (requestCode == 101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openScanner();
            } else {
                listHelper.showPermissionError();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving, using whichever view currently has focus.
        View view = d().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the list, height and totals from bills using the views found in onCreateView,
        // so it relies on those fields being set.
        if (bills.size() > 0) {
            BatchBillAdapter adapter = new BatchBillAdapter(getContext(), bills);
            listView.setAdapter(adapter);

            listHelper.setListHeightToContent(listView);

            confirmButton.setVisibility(View.VISIBLE);

            totalLayout.setVisibility(View.VISIBLE);
            totalAmountView.setText(totalAmountText());
            totalCountView.setText(a(R.string.total_count_bill).concat(String.valueOf(bills.size())));
        } else {
            confirmButton.setVisibility(View.GONE);
            totalLayout.setVisibility(View.GONE);
        }
    }
}
