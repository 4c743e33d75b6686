/*
 * Collects a cheque number, amount, due date and optional comment for a deposit, then sends them
 * as a ChequeRequest command. onCreateView reads the deposit number and two parallel lists of
 * cheque numbers and statuses from the arguments. It keeps only the numbers whose status text
 * contains the localised usable string and offers them through a TransferDialogHelper picker when
 * the number field is touched. The due date comes from the same helper's date picker. The confirm
 * button checks the three required fields and either builds and sends the command through
 * CommandSender or shows an error dialog.
 */
package com.lorredex.citybanktablet.fragment.cheque;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.cheque.ChequeRequest;
import com.lorredex.citybanktablet.connections.CommandSender;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class SubmitChequeFragment extends l {
    /**
     * Filled once in onCreateView and then read by the touch listener on the cheque number field.
     */
    private final ArrayList<String> usableChequeNos = new ArrayList<>();
    private TransferDialogHelper picker;
    private EditText chequeNoInput;
    private EditText amountInput;
    private TextView dueDateView;
    private EditText commentInput;
    private String depositNo = "";
    private List<String> chequeNoList = new ArrayList<>();
    private List<String> chequeStatusList = new ArrayList<>();
    /**
     * Captured when the view is created; onConfigurationChanged compares new orientations against
     * this value.
     */
    private int orientation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_submit_cheque, container, false);

        if (d() instanceof HomeActivity) {
            ((HomeActivity) d()).updateActionBar("SubmitChequeFragment",
                    a(R.string.submit_cheque));
        }

        orientation = getResources().getConfiguration().orientation;

        picker = new TransferDialogHelper(getContext());

        // Without arguments, depositNo stays "" and both lists stay empty, so there are no usable
        // numbers and touching the number field only shows a toast.
        if (getArguments() != null && !getArguments().isEmpty()) {
            depositNo = getArguments().getString("deposit_no");
            chequeNoList = getArguments().getStringArrayList("cheque_no_list");
            chequeStatusList = getArguments().getStringArrayList("cheque_status_list");
        }

        TextView depositNoView = (TextView) view.findViewById(R.id.textView_submit_cheque_top_no);
        depositNoView.setText(depositNo);

        chequeNoInput = (EditText) view.findViewById(R.id.editText_submit_cheque_no);
        amountInput = (EditText) view.findViewById(R.id.editText_submit_cheque_amount);
        // The watcher formats the amount with "," separators as the user types, and the confirm
        // handler strips them again before sending.
        amountInput.addTextChangedListener(new NumberFormatWatcher(amountInput, ","));
        dueDateView = (TextView) view.findViewById(R.id.textView_submit_cheque_due_date);
        commentInput = (EditText) view.findViewById(R.id.editText_submit_cheque_comment);
        Button confirmButton = (Button) view.findViewById(R.id.button_submit_cheque_confirm);

        dueDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.showDueDatePicker(dueDateView, true);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Separators are removed before sending, so "1,250,000" becomes "1250000". The
                // emptiness check below still looks at the raw field text.
                String amount = StringUtil.removeMatches(amountInput.getText().toString(), ",");
                if (!chequeNoInput.getText().toString().equals("")
                        && !amountInput.getText().toString().equals("")
                        && !dueDateView.getText().toString().equals("")) {
                    String comment = commentInput.getText().toString();
                    // An empty comment is replaced by a single space before the request is built,
                    // so the request never carries an empty comment.
                    if (comment.equals("")) {
                        comment = " ";
                    }
                    ChequeRequest chequeRequest = new ChequeRequest(
                            chequeNoInput.getText().toString(),
                            depositNo,
                            amount,
                            dueDateView.getText().toString(),
                            comment);

                    String command = chequeRequest.buildRequest(getContext());

                    new CommandSender(getContext()).sendCommand(command);
                } else {
                    new SweetAlertDialog(getContext(), 1)
                            .a(a(R.string.error))
                            .b(a(R.string.fill_values))
                            .d(a(R.string.close))
                            .show();
                }
            }
        });

        usableChequeNos.clear();
        // Relies on chequeStatusList being at least as long as chequeNoList. Matching uses
        // contains, so a status with extra text around the usable word still counts.
        for (int i = 0; i < chequeNoList.size(); i++) {
            if (chequeStatusList.get(i).contains(a(R.string.usable))) {
                usableChequeNos.add(chequeNoList.get(i));
            }
        }

        chequeNoInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Only the finger-up event acts, so one tap opens the picker once rather than
                    // on every down or move event.
                    case MotionEvent.ACTION_UP:
                        if (usableChequeNos.size() == 0) {
                            Toast.makeText(d(), a(R.string.msg_no_cheque_number), Toast.LENGTH_LONG).show();
                        } else {
                            // After the first tap with usable numbers, the field stops taking
                            // focus. The keyboard then stays closed and the value is set only
                            // through the picker.
                            chequeNoInput.setFocusable(false);
                            chequeNoInput.setFocusableInTouchMode(false);
                            chequeNoInput.setClickable(false);
                            picker.showAccountPicker(usableChequeNos, null, null, chequeNoInput, null, CommandCode.CHEQUE_RQUEST);
                        }
                        break;
                }
                // Returning false does not consume the event, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // There may be no focused view, and then there is no window token to hide the keyboard
        // from.
        View view = d().getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Close the open picker when the orientation changes
        if (newConfig.orientation != orientation) {
            // The comparison is against the orientation captured in onCreateView, so a
            // configuration change that keeps the same orientation leaves the picker open.
            picker.dismissDialog();
        }
    }
}
