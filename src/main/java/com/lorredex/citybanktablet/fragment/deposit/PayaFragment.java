/*
 * Builds the Paya transfer form and turns it into a confirmation request. On view creation it
 * loads saved account lists from PreferenceStore and wires the account picker to fill the Sheba
 * and name fields. It also shows an optional detail list built from "title"/"desc" arguments. The
 * confirm button checks the inputs in a fixed order and, only when all checks pass, hands a
 * four-row summary bundle with the DEPOSIT_PAYA command to ConfirmFragment. The picker dialog is
 * closed when the orientation changes, and the soft keyboard is hidden on pause if a view has
 * focus.
 */
package com.lorredex.citybanktablet.fragment.deposit;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.a.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.helper.DetailAdapter;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.ResultItem;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PayaFragment extends l {

    /**
     * The Sheba field holds the number without its country prefix; "IR" is prepended only when
     * confirming.
     */
    private EditText shebaInput;
    private EditText amountInput;
    private EditText nameInput;

    /**
     * Both are recomputed on every confirm click, from the current field text, before validation
     * runs.
     */
    private String amountValue;
    private String shebaNumber;
    /**
     * Starts empty and is replaced by the "my_account" argument when arguments are passed; it is
     * shown at the top of the form and becomes the first summary value.
     */
    private String myAccount = "";

    /**
     * Final so the same list instance is filled by buildItems and handed to DetailAdapter.
     */
    private final ArrayList<ResultItem> items = new ArrayList<>();
    /**
     * Orientation captured when the view is created, compared against in onConfigurationChanged.
     */
    private int orientation;

    /**
     * Parallel lists from the arguments; they stay null unless both are supplied, and that null
     * state decides whether the detail section is hidden.
     */
    private ArrayList<String> titles;
    private ArrayList<String> descriptions;

    private TransferDialogHelper shebaHelper;

    /**
     * Three parallel account lists loaded from PreferenceStore and always passed together to the
     * account picker.
     */
    private ArrayList<String> accountNames = new ArrayList<>();
    private ArrayList<String> accountNumbers = new ArrayList<>();
    private ArrayList<String> accountEntities = new ArrayList<>();

    /**
     * Rebuilds items from titles and descriptions index by index, so descriptions must be at least
     * as long as titles, and every value other than "" or "null" must parse as a number. Example:
     * "1500.75" is truncated to 1500, passed through insertSeparator with ",", and followed by the
     * rial label.
     */
    private void buildItems() {
        items.clear();
        for (int i = 0; i < titles.size(); i++) {
            ResultItem resultItem = new ResultItem();
            resultItem.setTitle(titles.get(i));
            // Both an empty string and the literal text "null" show the R.string.unknown text
            // instead of being parsed.
            if (descriptions.get(i).equals("") || descriptions.get(i).equals("null")) {
                resultItem.setDesc(a(R.string.unknown));
            } else {
                BigDecimal bigDecimal = new BigDecimal(descriptions.get(i));
                // longValue keeps only the integer part, so "1500.75" becomes 1500.
                String splitReminder = String.valueOf(bigDecimal.longValue());
                String splitNumber = StringUtil.insertSeparator(splitReminder, ",", 3, 0);
                String amount = splitNumber + " " + a(R.string.rial);

                resultItem.setDesc(amount);
            }
            // The row id is simply its position in the list.
            resultItem.setId(i);

            items.add(resultItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflater.inflate(R.layout.fragment_paya, container, false);
        PreferenceStore store = new PreferenceStore(getContext());
        shebaHelper = new TransferDialogHelper(getContext());

        if (d() instanceof HomeActivity)
            ((HomeActivity) d()).updateActionBar("PayaFragment", a(R.string.paya_transfer));

        orientation = getResources().getConfiguration().orientation;

        // With a stored national code, the account lists are read under keys prefixed by that
        // code, which keeps each user's lists apart; otherwise the unprefixed keys are used.
        if (store.getString("NationalCode") != null){
            accountNumbers = store.getStringList(store.getString("NationalCode") + "AccountNoList");
            accountNames = store.getStringList(store.getString("NationalCode") + "AccountNameList");
            accountEntities = store.getStringList(store.getString("NationalCode") + "AccountEntityList");
        }else {
            accountNumbers = store.getStringList("AccountNoList");
            accountNames = store.getStringList("AccountNameList");
            accountEntities = store.getStringList("AccountEntityList");
        }

        TextView topNo = (TextView) inflatedView.findViewById(R.id.textView_paya_top_no);

        shebaInput = (EditText) inflatedView.findViewById(R.id.editText_paya_des_sheba_no);
        amountInput = (EditText) inflatedView.findViewById(R.id.editText_paya_amount);
        // The watcher is given "," as its separator, which is why the confirm handler strips
        // commas before parsing the amount.
        amountInput.addTextChangedListener(new NumberFormatWatcher(amountInput, ","));
        nameInput = (EditText) inflatedView.findViewById(R.id.editText_paya_payment_name);

        Button confirmButton = (Button) inflatedView.findViewById(R.id.button_paya_confirm);
        ImageButton shebaButton = (ImageButton) inflatedView.findViewById(R.id.imageButton_paya_sheba_list);

        shebaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the three account lists plus the Sheba and name fields it
                // fills in; the row layout below opens the same picker.
                shebaHelper.showAccountPicker(accountNumbers, accountNames, accountEntities, shebaInput, nameInput, CommandCode.DEPOSIT_PAYA);
            }
        });

        RelativeLayout layout = (RelativeLayout) inflatedView.findViewById(R.id.relativeLayout_fragment_paya_sheba_list);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shebaHelper.showAccountPicker(accountNumbers, accountNames, accountEntities, shebaInput, nameInput, CommandCode.DEPOSIT_PAYA);
            }
        });

        if (getArguments() != null && !getArguments().isEmpty()) {
            Bundle bundle = getArguments();
            myAccount = bundle.getString("my_account");

            // Both lists are taken only when both keys are present; if one is missing, titles and
            // descriptions stay null and the detail section is hidden.
            if (bundle.getStringArrayList("title") != null && bundle.getStringArrayList("desc") != null) {
                titles = new ArrayList<>();
                descriptions = new ArrayList<>();

                titles = bundle.getStringArrayList("title");
                descriptions = bundle.getStringArrayList("desc");
            }
        }

        topNo.setText(myAccount);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: "2,500,000" becomes "2500000", which is both parsed for the limit check
                // and sent as the amount value.
                amountValue = StringUtil.removeMatches(amountInput.getText().toString(), ",");
                shebaNumber = "IR".concat(shebaInput.getText().toString());

                // Checks run in order: any empty field, then Sheba format on the raw digits
                // without "IR", then the amount limit. The first failure shows an error dialog and
                // nothing is sent, and the empty check runs before BigDecimal ever sees the
                // amount.
                if (amountInput.getText().toString().equals("") || shebaInput.getText().toString().equals("") || nameInput.getText().toString().equals("")) {
                    new SweetAlertDialog(getContext(), 1)
                            .setTitleText(a(R.string.error))
                            .setContentText(a(R.string.fill_values))
                            .setConfirmText(a(R.string.close)).show();
                } else if (!shebaHelper.isValidSheba(shebaInput.getText().toString())) {
                    new SweetAlertDialog(getContext(), 1)
                            .setTitleText(a(R.string.error))
                            .setContentText(a(R.string.msg_invalid_sheba_code))
                            .setConfirmText(a(R.string.close)).show();
                } else if (new BigDecimal(amountValue).compareTo(new BigDecimal(150000000)) > 0)
                    // maximum amount allowed for a Paya transfer
                    new SweetAlertDialog(getContext(), 1)
                            .setTitleText(a(R.string.error))
                            .setContentText(a(R.string.msg_max_paya_amount))
                            .setConfirmText(a(R.string.close)).show();
                else {

                    // The four titles line up by index with the four values below, so their order
                    // must change together.
                    ArrayList<String> arrayListTitle = new ArrayList<>();
                    arrayListTitle.add(a(R.string.title_deposit_no));
                    arrayListTitle.add(a(R.string.title_sheba_no));
                    arrayListTitle.add(a(R.string.title_sheba_owner));
                    arrayListTitle.add(a(R.string.title_amount));

                    ArrayList<String> arrayListDes = new ArrayList<>();
                    arrayListDes.add(myAccount);
                    arrayListDes.add(shebaNumber);
                    arrayListDes.add(nameInput.getText().toString());
                    arrayListDes.add(amountValue);

                    Bundle bundle = new Bundle();
                    // The command travels as the enum constant's name string.
                    bundle.putString("command", CommandCode.DEPOSIT_PAYA.name());
                    bundle.putString("top_title", a(R.string.paya_transfer_confirm));
                    bundle.putStringArrayList("title", arrayListTitle);
                    bundle.putStringArrayList("desc", arrayListDes);

                    ConfirmFragment confirmFragment = new ConfirmFragment();
                    confirmFragment.setArguments(bundle);

                    // ConfirmFragment is added on top with a back-stack entry rather than
                    // replacing this form, so going back shows the form again.
                    d().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                            .add(R.id.frameLayout_activity_home_frame, confirmFragment, "ConfirmFragment").commit();
                }
            }
        });

        // The detail section needs both lists; otherwise it is removed from the layout.
        if (titles == null || descriptions == null) {
            LinearLayout details = (LinearLayout) inflatedView.findViewById(R.id.linearLayout_transfer_paya);
            details.setVisibility(View.GONE);
        } else {

            buildItems();

            ListView detailList = (ListView) inflatedView.findViewById(R.id.listView_fragment_paya_detail);
            detailList.setChoiceMode(ListView.CHOICE_MODE_NONE);
            DetailAdapter transferAdapter = new DetailAdapter(getContext(), items);
            detailList.setAdapter(transferAdapter);

            shebaHelper.setListHeightToContent(detailList);
        }

        return inflatedView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Uses the activity's focused view, because hideSoftInputFromWindow needs a window token;
        // with no focused view there is nothing to hide.
        View view = d().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) d().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Compares against the orientation captured in onCreateView, so the picker dialog is
        // dismissed on any change away from it.
        if (newConfig.orientation != orientation) {
            shebaHelper.dismissDialog();
        }
    }
}
