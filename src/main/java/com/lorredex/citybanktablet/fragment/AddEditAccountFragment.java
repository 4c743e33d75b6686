/*
 * Lets the user add or edit one saved entry (their own card, a destination card, deposit, Sheba or
 * facility number). Each entry is kept in three index-aligned string lists in a PreferenceStore:
 * names, numbers and entity tags. onCreateView loads the lists, reads the action and optional
 * index from the fragment arguments, and sets up the two input fields for that action. It then
 * installs a confirm handler that checks the input for the same action, appends to the lists or
 * overwrites the slot at editIndex, writes all three lists back and navigates back. Storage keys
 * are prefixed with the NationalCode preference when it is set and left unprefixed otherwise.
 */
package com.lorredex.citybanktablet.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorredex.citybanktablet.HomeActivity;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.helper.NumberFormatWatcher;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.TransferDialogHelper;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.util.ArrayList;

/**
 * Single-screen form whose behaviour is chosen entirely by the action string from the arguments;
 * every field below is rebuilt on each onCreateView.
 */
public class AddEditAccountFragment extends android.support.v4.a.l {
    /**
     * Mode such as AddMyCard or EditSheba, read from the arguments. It stays empty when no
     * arguments are given, so neither switch matches any case and the confirm button does nothing.
     */
    private String action = "";
    /**
     * Position of the entry being edited, the same in all three lists. It is set only for the five
     * Edit actions and stays -1 for Add actions, which never read it.
     */
    private int editIndex = -1;
    /**
     * Used only for isValidCardNumber in the AddMyCard and AddDesCard branches of the click
     * handler.
     */
    private TransferDialogHelper cardValidator;
    /**
     * Both the source and the destination of the three lists; it also supplies the NationalCode
     * value that decides the key prefix.
     */
    private PreferenceStore preferenceHelper;
    /**
     * Parallel lists: element i of names, numbers and entities together describe one entry. Every
     * add therefore appends to all three, and every edit sets the same index in all three.
     */
    private ArrayList<String> accountNames;
    /**
     * Numbers are stored with every '-' removed; Sheba entries are stored with "IR" in front of
     * the 24 typed characters.
     */
    private ArrayList<String> accountNumbers;
    /**
     * Tags written by this form are MyCard, DesCard, DesDeposit, DesSheba and DesFacility; the
     * duplicate checks compare against these tags.
     */
    private ArrayList<String> accountEntities;
    /**
     * Title handed to HomeActivity's action bar. It becomes null if the arguments exist but carry
     * no top_title.
     */
    private String topTitle = "";
    /**
     * The input fields are fields, not locals, because the click listener reads them after
     * onCreateView has returned.
     */
    private EditText nameEditText;
    private EditText numberEditText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_add_edit_account, container, false);
        preferenceHelper = new PreferenceStore(getContext());
        cardValidator = new TransferDialogHelper(getContext());
        // Empty defaults let the form work before anything has been stored; they are replaced
        // below when stored lists exist.
        accountNames = new ArrayList<>();
        accountNumbers = new ArrayList<>();
        accountEntities = new ArrayList<>();

        // Only the prefixed name list is tested for null; the prefixed number and entity lists are
        // read on the assumption that they exist beside it. If NationalCode is set but no prefixed
        // lists exist, the unprefixed lists are loaded, and a later save writes them under the
        // prefixed keys.
        if (preferenceHelper.getString("NationalCode") != null && preferenceHelper.getStringList(preferenceHelper.getString("NationalCode") + "AccountNameList") != null) {
            accountNumbers = preferenceHelper.getStringList(preferenceHelper.getString("NationalCode") + "AccountNoList");
            accountNames = preferenceHelper.getStringList(preferenceHelper.getString("NationalCode") + "AccountNameList");
            accountEntities = preferenceHelper.getStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList");
        } else if (preferenceHelper.getStringList("AccountNameList") != null) {
            // Fallback when there is no NationalCode or no lists under its prefix.
            accountNumbers = preferenceHelper.getStringList("AccountNoList");
            accountNames = preferenceHelper.getStringList("AccountNameList");
            accountEntities = preferenceHelper.getStringList("AccountEntityList");
        }

        // Each of the two fields has an icon beside it, and the switch below swaps these icons per
        // action.
        nameEditText = (EditText) view.findViewById(R.id.editText_add_edit_account_name);
        ImageView nameImageView = (ImageView) view.findViewById(R.id.imageView_fragment_add_edit_account_name);
        numberEditText = (EditText) view.findViewById(R.id.editText_add_edit_account_no);
        ImageView numberIcon = (ImageView) view.findViewById(R.id.imageView_fragment_add_edit_account_no);
        Button button = (Button) view.findViewById(R.id.button_fragment_add_edit_account_confirm);

        // Arguments are optional; without them action and topTitle keep their empty defaults.
        if (getArguments() != null && !getArguments().isEmpty()) {
            topTitle = getArguments().getString("top_title");
            action = getArguments().getString("action");
            if (action != null && (action.equals("EditMyCard") || action.equals("EditDesCard") || action.equals("EditDesDeposit")
                    || action.equals("EditSheba") || action.equals("EditFacilityNo"))) {
                // Bundle.getInt returns 0 for a missing key, so an Edit action with no index opens
                // the first stored entry.
                editIndex = getArguments().getInt("index");
            }
        }

        // The title is pushed only when the host is HomeActivity; any other host leaves its action
        // bar unchanged.
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).updateActionBar("AddEditAccountFragment", topTitle);
        }

        // A limit of 19 fits 16 card digits plus up to three '-' characters; the click handler
        // strips every '-' and then requires exactly 16.
        InputFilter[] cardLengthFilter = new InputFilter[]{new InputFilter.LengthFilter(19)};
        // Deposit numbers are only capped in length; on confirm they need just two or more
        // characters.
        InputFilter[] depositLengthFilter = new InputFilter[]{new InputFilter.LengthFilter(120)};
        // The typed Sheba value excludes the IR prefix, so 24 typed characters become a
        // 26-character stored value.
        InputFilter[] shebaLengthFilter = new InputFilter[]{new InputFilter.LengthFilter(24)};
        // Facility numbers may be up to 30 characters of digits and '.'; the key listener is
        // applied only in AddFacilityNo.
        InputFilter[] facilityLengthFilter = new InputFilter[]{new InputFilter.LengthFilter(30)};

        // Sets the icons, hints and length filter for each action; setFilters replaces any filter
        // set earlier. Edit actions also prefill both fields and make the number field
        // non-focusable and non-clickable, so only the name can change. The edit branches of the
        // click handler run no duplicate or card-validity check.
        switch (action) {
            case "AddMyCard":
                // The watcher is given '-' as its separator. The click handler removes every '-'
                // before validating, so the stored number never contains one.
                numberEditText.addTextChangedListener(new NumberFormatWatcher(numberEditText, "-"));
                nameImageView.setImageResource(R.drawable.ic_name_card);
                numberIcon.setImageResource(R.drawable.ic_shomare_card);
                nameEditText.setHint(R.string.card_name);
                numberEditText.setHint(R.string.card_no);
                numberEditText.setFilters(cardLengthFilter);
                break;
            // The watcher is attached before setText, so the stored digits pass through it just
            // like typed input.
            case "EditMyCard":
                nameImageView.setImageResource(R.drawable.ic_name_card);
                numberIcon.setImageResource(R.drawable.ic_shomare_card);
                nameEditText.setHint(R.string.card_name);
                numberEditText.setHint(R.string.card_no);
                numberEditText.setFilters(cardLengthFilter);
                numberEditText.addTextChangedListener(new NumberFormatWatcher(numberEditText, "-"));
                // editIndex must lie within both lists here; get throws IndexOutOfBoundsException
                // otherwise.
                numberEditText.setText(accountNumbers.get(editIndex));
                numberEditText.setFocusable(false);
                numberEditText.setFocusableInTouchMode(false);
                numberEditText.setClickable(false);
                nameEditText.setText(accountNames.get(editIndex));
                break;
            // Field setup matches AddMyCard; the only difference is in the click handler, which
            // applies no card-prefix rule to destination cards.
            case "AddDesCard":
                nameImageView.setImageResource(R.drawable.ic_name_card);
                numberIcon.setImageResource(R.drawable.ic_shomare_card);
                nameEditText.setHint(R.string.card_name);
                numberEditText.setHint(R.string.card_no);
                numberEditText.setFilters(cardLengthFilter);
                numberEditText.addTextChangedListener(new NumberFormatWatcher(numberEditText, "-"));
                break;
            case "EditDesCard":
                nameImageView.setImageResource(R.drawable.ic_name_card);
                numberIcon.setImageResource(R.drawable.ic_shomare_card);
                nameEditText.setHint(R.string.card_name);
                numberEditText.setHint(R.string.card_no);
                numberEditText.setFilters(cardLengthFilter);
                numberEditText.addTextChangedListener(new NumberFormatWatcher(numberEditText, "-"));
                numberEditText.setText(accountNumbers.get(editIndex));
                numberEditText.setFocusable(false);
                numberEditText.setFocusableInTouchMode(false);
                numberEditText.setClickable(false);
                nameEditText.setText(accountNames.get(editIndex));
                break;
            // Deposit numbers get no watcher and no key listener, so any characters up to 120 are
            // accepted.
            case "AddDesDeposit":
                nameImageView.setImageResource(R.drawable.ic_name_seporde);
                numberIcon.setImageResource(R.drawable.ic_text_box_seporde);
                nameEditText.setHint(R.string.deposit_name);
                numberEditText.setHint(R.string.deposit_no);
                numberEditText.setFilters(depositLengthFilter);
                break;
            // The stored deposit number is shown unchanged because nothing is added to it on save.
            case "EditDesDeposit":
                nameImageView.setImageResource(R.drawable.ic_name_seporde);
                numberIcon.setImageResource(R.drawable.ic_text_box_seporde);
                nameEditText.setHint(R.string.deposit_name);
                numberEditText.setHint(R.string.deposit_no);
                numberEditText.setFilters(depositLengthFilter);
                numberEditText.setText(accountNumbers.get(editIndex));
                numberEditText.setFocusable(false);
                numberEditText.setFocusableInTouchMode(false);
                numberEditText.setClickable(false);
                nameEditText.setText(accountNames.get(editIndex));
                break;
            // Sheba input gets no watcher, so a typed '-' is still stripped on confirm and reduces
            // the counted length.
            case "AddSheba":
                nameImageView.setImageResource(R.drawable.ic_deposit_owner);
                numberIcon.setImageResource(R.drawable.ic_sheba_no);
                nameEditText.setHint(R.string.sheba_name);
                numberEditText.setHint(R.string.sheba_number);
                numberEditText.setFilters(shebaLengthFilter);
                break;
            case "EditSheba":
                nameImageView.setImageResource(R.drawable.ic_deposit_owner);
                numberIcon.setImageResource(R.drawable.ic_sheba_no);
                nameEditText.setHint(R.string.sheba_name);
                numberEditText.setHint(R.string.sheba_number);
                numberEditText.setFilters(shebaLengthFilter);
                // Drops the two-character IR prefix added on save, so the field shows only the 24
                // characters that shebaLengthFilter allows. For a stored value of IR plus 24
                // characters, the result is exactly 24.
                numberEditText.setText(accountNumbers.get(editIndex).substring(2));
                numberEditText.setFocusable(false);
                numberEditText.setFocusableInTouchMode(false);
                numberEditText.setClickable(false);
                nameEditText.setText(accountNames.get(editIndex));
                break;
            // Facility numbers use a digit keypad with a restricted character set instead of the
            // card watcher.
            case "AddFacilityNo":
                nameImageView.setImageResource(R.drawable.ic_deposit_owner);
                numberIcon.setImageResource(R.drawable.ic_facility_no);
                nameEditText.setHint(R.string.facility_name);
                numberEditText.setHint(R.string.facility_number);
                numberEditText.setFilters(facilityLengthFilter);
                // Only digits and '.' are accepted, so '-' never appears and the stripping on
                // confirm leaves facility numbers unchanged.
                numberEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                // The raw input type only selects the phone keypad; the key listener set just
                // before still decides which characters are accepted.
                numberEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case "EditFacilityNo":
                nameImageView.setImageResource(R.drawable.ic_deposit_owner);
                numberIcon.setImageResource(R.drawable.ic_facility_no);
                nameEditText.setHint(R.string.facility_name);
                numberEditText.setHint(R.string.facility_number);
                numberEditText.setFilters(facilityLengthFilter);
                // No key listener is set when editing, but the field is made non-focusable below,
                // so the stored value is not retyped.
                numberEditText.setText(accountNumbers.get(editIndex));
                numberEditText.setFocusable(false);
                numberEditText.setFocusableInTouchMode(false);
                numberEditText.setClickable(false);
                nameEditText.setText(accountNames.get(editIndex));
                break;
        }

        // Confirm handler. It branches on the same action, validates, changes the in-memory lists,
        // saves all three lists and navigates back. When any check fails it shows an error dialog
        // and leaves both the lists and storage as they were.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch works on the number with all '-' removed. For example,
                // 1234-5678-9012-3456 becomes the 16-character 1234567890123456 that the card
                // checks require.
                String noString = StringUtil.removeMatches(numberEditText.getText().toString(), "-");
                // An action that matches no case makes the click do nothing.
                switch (action) {
                    case "AddMyCard":
                        // The failures are reported in this order: empty name or wrong length,
                        // invalid card, disallowed prefix, already stored. The duplicate scan runs
                        // first, but its result is only used after the other checks pass.
                        if (nameEditText.getText().length() > 0 && noString.length() == 16) {
                            boolean notExist = true;
                            // A duplicate means the same number stored under the same tag. The
                            // same card saved as a DesCard does not block adding it as MyCard.
                            for (int i = 0; i < accountNumbers.size(); i++) {
                                if (accountNumbers.get(i).equals(noString) && accountEntities.get(i).equals("MyCard"))
                                    notExist = false;
                            }

                            if (cardValidator.isValidCardNumber(noString)) {
                                // only this bank's own card prefixes may be added as the user's card
                                if (noString.startsWith("504706") || noString.startsWith("502806")) {
                                    if (notExist) {
                                        // All three lists are appended together to keep their
                                        // indexes aligned.
                                        accountNames.add(nameEditText.getText().toString());
                                        accountNumbers.add(noString);
                                        accountEntities.add("MyCard");
                                        // The key prefix is decided by the NationalCode preference
                                        // at save time, not by the keys the lists were loaded
                                        // from.
                                        if (preferenceHelper.getString("NationalCode") != null) {
                                            preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                            preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                            preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                                        } else {
                                            preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                            preferenceHelper.putStringList("AccountNameList", accountNames);
                                            preferenceHelper.putStringList("AccountEntityList", accountEntities);
                                        }

                                        // Returns through the host's back handling only after the
                                        // lists have been written.
                                        getActivity().onBackPressed();
                                    } else {
                                        // The number is valid and has an accepted prefix but is
                                        // already stored as MyCard.
                                        new SweetAlertDialog(getContext(), 1)
                                                .setTitleText(getString(R.string.error))
                                                .setContentText(getString(R.string.msg_exist_card))
                                                .setConfirmText(getString(R.string.close))
                                                .show();
                                    }
                                } else {
                                    // The card passes isValidCardNumber but starts with neither
                                    // accepted prefix.
                                    new SweetAlertDialog(getContext(), 1)
                                            .setTitleText(getContext().getString(R.string.error))
                                            .setContentText(getContext().getString(R.string.msg_invalid_add_other_bank))
                                            .setConfirmText(getContext().getString(R.string.close))
                                            .show();
                                }
                            } else {
                                // The length is right but isValidCardNumber rejects the digits.
                                new SweetAlertDialog(getContext(), 1)
                                        .setTitleText(getContext().getString(R.string.error))
                                        .setContentText(getContext().getString(R.string.msg_invalid_card_no))
                                        .setConfirmText(getContext().getString(R.string.close))
                                        .show();
                            }
                        } else {
                            // Reached when the name is empty or the stripped number is not exactly
                            // 16 characters.
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                    // Editing overwrites the slot in place. The number comes from the locked
                    // field, so the value read at load time is written back without '-'.
                    case "EditMyCard":
                        if (nameEditText.getText().length() > 0 && noString.length() == 16) {
                            accountNames.set(editIndex, nameEditText.getText().toString());
                            accountNumbers.set(editIndex, noString);
                            // The tag is rewritten to the value this action implies, so the slot
                            // carries MyCard whatever it held before.
                            accountEntities.set(editIndex, "MyCard");
                            if (preferenceHelper.getString("NationalCode") != null) {
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                            } else {
                                preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                preferenceHelper.putStringList("AccountNameList", accountNames);
                                preferenceHelper.putStringList("AccountEntityList", accountEntities);
                            }

                            getActivity().onBackPressed();
                        } else {
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                    // Same checks as AddMyCard minus the prefix rule, so a destination card with
                    // any prefix passes if isValidCardNumber accepts it.
                    case "AddDesCard":
                        if (nameEditText.getText().length() > 0 && noString.length() == 16) {
                            boolean notExist = true;
                            for (int i = 0; i < accountNumbers.size(); i++) {
                                // Only entries tagged DesCard count as duplicates here, so an own
                                // card with the same number does not block it.
                                if (accountNumbers.get(i).equals(noString) && accountEntities.get(i).equals("DesCard"))
                                    notExist = false;
                            }

                            if (cardValidator.isValidCardNumber(noString)) {
                                if (notExist) {
                                    accountNames.add(nameEditText.getText().toString());
                                    accountNumbers.add(noString);
                                    accountEntities.add("DesCard");
                                    if (preferenceHelper.getString("NationalCode") != null) {
                                        preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                        preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                        preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                                    } else {
                                        preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                        preferenceHelper.putStringList("AccountNameList", accountNames);
                                        preferenceHelper.putStringList("AccountEntityList", accountEntities);
                                    }

                                    getActivity().onBackPressed();
                                } else {
                                    new SweetAlertDialog(getContext(), 1)
                                            .setTitleText(getString(R.string.error))
                                            .setContentText(getString(R.string.msg_exist_card))
                                            .setConfirmText(getString(R.string.close))
                                            .show();
                                }
                            } else {
                                new SweetAlertDialog(getContext(), 1)
                                        .setTitleText(getContext().getString(R.string.error))
                                        .setContentText(getContext().getString(R.string.msg_invalid_card_no))
                                        .setConfirmText(getContext().getString(R.string.close))
                                        .show();
                            }
                        } else {
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                    // Same in-place overwrite as EditMyCard, with the tag set to DesCard.
                    case "EditDesCard":
                        if (nameEditText.getText().length() > 0 && noString.length() == 16) {
                            accountNames.set(editIndex, nameEditText.getText().toString());
                            accountNumbers.set(editIndex, noString);
                            accountEntities.set(editIndex, "DesCard");
                            if (preferenceHelper.getString("NationalCode") != null) {
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                            } else {
                                preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                preferenceHelper.putStringList("AccountNameList", accountNames);
                                preferenceHelper.putStringList("AccountEntityList", accountEntities);
                            }
                            getActivity().onBackPressed();
                        } else {
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                    case "AddDesDeposit":
                        // A deposit number needs a non-empty name and at least two characters once
                        // '-' is removed; its format is not checked. For example, "12-3" becomes
                        // "123" and passes, while "1-" becomes "1" and fails.
                        if (nameEditText.getText().length() > 0 && noString.length() > 1) {
                            boolean notExist = true;
                            for (int i = 0; i < accountNumbers.size(); i++) {
                                // Compares against entries tagged DesDeposit only.
                                if (accountNumbers.get(i).equals(noString) && accountEntities.get(i).equals("DesDeposit"))
                                    notExist = false;
                            }

                            if (notExist) {
                                accountNames.add(nameEditText.getText().toString());
                                accountNumbers.add(noString);
                                accountEntities.add("DesDeposit");
                                if (preferenceHelper.getString("NationalCode") != null) {
                                    preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                    preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                    preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                                } else {
                                    preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                    preferenceHelper.putStringList("AccountNameList", accountNames);
                                    preferenceHelper.putStringList("AccountEntityList", accountEntities);
                                }
                                getActivity().onBackPressed();
                            } else {
                                new SweetAlertDialog(getContext(), 1)
                                        .setTitleText(getString(R.string.error))
                                        .setContentText(getString(R.string.msg_exist_deposit))
                                        .setConfirmText(getString(R.string.close))
                                        .show();
                            }
                        } else {
                            // Covers both an empty name and a stripped number shorter than two
                            // characters.
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                    case "EditDesDeposit":
                        // Same rule as the add branch; no duplicate check is made because the
                        // number field is locked.
                        if (nameEditText.getText().length() > 0 && noString.length() > 1) {
                            accountNames.set(editIndex, nameEditText.getText().toString());
                            accountNumbers.set(editIndex, noString);
                            accountEntities.set(editIndex, "DesDeposit");
                            if (preferenceHelper.getString("NationalCode") != null) {
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                            } else {
                                preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                preferenceHelper.putStringList("AccountNameList", accountNames);
                                preferenceHelper.putStringList("AccountEntityList", accountEntities);
                            }
                            getActivity().onBackPressed();
                        } else {
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                    case "AddSheba":
                        // Exactly 24 characters are required, matching shebaLengthFilter; the IR
                        // prefix is never typed.
                        if (nameEditText.getText().length() > 0 && noString.length() == 24) {
                            boolean notExist = true;
                            for (int i = 0; i < accountNumbers.size(); i++) {
                                // stored Sheba numbers carry the "IR" prefix
                                if (accountNumbers.get(i).equals("IR" + noString) && accountEntities.get(i).equals("DesSheba"))
                                    notExist = false;
                            }

                            if (notExist) {
                                accountNames.add(nameEditText.getText().toString());
                                // Stored with IR in front, making a 26-character entry; EditSheba
                                // removes these two characters again when it shows the entry.
                                accountNumbers.add("IR" + noString);
                                // The tag is DesSheba even though the action is named AddSheba;
                                // the duplicate scan above and other readers of the list match
                                // this tag.
                                accountEntities.add("DesSheba");
                                if (preferenceHelper.getString("NationalCode") != null) {
                                    preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                    preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                    preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                                } else {
                                    preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                    preferenceHelper.putStringList("AccountNameList", accountNames);
                                    preferenceHelper.putStringList("AccountEntityList", accountEntities);
                                }
                                getActivity().onBackPressed();
                            } else {
                                new SweetAlertDialog(getContext(), 1)
                                        .setTitleText(getString(R.string.error))
                                        .setContentText(getString(R.string.msg_exist_sheba))
                                        .setConfirmText(getString(R.string.close))
                                        .show();
                            }
                        } else {
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                    case "EditSheba":
                        // The locked field holds the stored value minus IR, so entries created by
                        // AddSheba pass the 24-character check.
                        if (nameEditText.getText().length() > 0 && noString.length() == 24) {
                            accountNames.set(editIndex, nameEditText.getText().toString());
                            // IR is put back, so an unchanged entry is written back identical to
                            // the stored value.
                            accountNumbers.set(editIndex, "IR" + noString);
                            accountEntities.set(editIndex, "DesSheba");
                            if (preferenceHelper.getString("NationalCode") != null) {
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                            } else {
                                preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                preferenceHelper.putStringList("AccountNameList", accountNames);
                                preferenceHelper.putStringList("AccountEntityList", accountEntities);
                            }
                            getActivity().onBackPressed();
                        } else {
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                    case "AddFacilityNo":
                        // At least two characters are required. With the digits-and-dot key
                        // listener, "1.2" passes and "7" fails.
                        if (nameEditText.getText().length() > 0 && noString.length() > 1) {
                            boolean notExist = true;
                            for (int i = 0; i < accountNumbers.size(); i++) {
                                // Compares against entries tagged DesFacility only.
                                if (accountNumbers.get(i).equals(noString) && accountEntities.get(i).equals("DesFacility"))
                                    notExist = false;
                            }

                            if (notExist) {
                                accountNames.add(nameEditText.getText().toString());
                                accountNumbers.add(noString);
                                accountEntities.add("DesFacility");
                                if (preferenceHelper.getString("NationalCode") != null) {
                                    preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                    preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                    preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                                } else {
                                    preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                    preferenceHelper.putStringList("AccountNameList", accountNames);
                                    preferenceHelper.putStringList("AccountEntityList", accountEntities);
                                }
                                getActivity().onBackPressed();
                            } else {
                                new SweetAlertDialog(getContext(), 1)
                                        .setTitleText(getString(R.string.error))
                                        .setContentText(getString(R.string.msg_exist_facility))
                                        .setConfirmText(getString(R.string.close))
                                        .show();
                            }
                        } else {
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                    case "EditFacilityNo":
                        // Same two-character rule as the add branch; the number comes from the
                        // locked field and is written back to the same index.
                        if (nameEditText.getText().length() > 0 && noString.length() > 1) {
                            accountNames.set(editIndex, nameEditText.getText().toString());
                            accountNumbers.set(editIndex, noString);
                            accountEntities.set(editIndex, "DesFacility");
                            if (preferenceHelper.getString("NationalCode") != null) {
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNoList", accountNumbers);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountNameList", accountNames);
                                preferenceHelper.putStringList(preferenceHelper.getString("NationalCode") + "AccountEntityList", accountEntities);
                            } else {
                                preferenceHelper.putStringList("AccountNoList", accountNumbers);
                                preferenceHelper.putStringList("AccountNameList", accountNames);
                                preferenceHelper.putStringList("AccountEntityList", accountEntities);
                            }
                            getActivity().onBackPressed();
                        } else {
                            new SweetAlertDialog(getContext(), 1)
                                    .setTitleText(getString(R.string.error))
                                    .setContentText(getString(R.string.fill_values))
                                    .setConfirmText(getString(R.string.close))
                                    .show();
                        }
                        break;
                }
            }
        });
        // The listener holds references to the fields and lists, so each click reads the current
        // field text and list contents.
        return view;
    }
}
