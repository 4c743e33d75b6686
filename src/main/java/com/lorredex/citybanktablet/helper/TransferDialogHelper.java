/*
 * Gathers the input checks, pickers and lookups used by the transfer screens, all driven by the
 * Context passed at construction. The validators for mobile numbers, card numbers (a fixed prefix
 * list or the Luhn sum), sheba/IBAN strings and slash-separated date ranges return booleans, and
 * the date-range check also raises its own alert. Each show* method first closes the dialog held
 * in the single dialog field and then builds a new AlertDialog, so at most one of them is open at
 * a time; its button or list tap writes the chosen value into the TextView or EditText the caller
 * passed. showAccountPicker calls fillAccountList once with no filter and again on every search
 * edit. getBankLogoForCard turns a sheba number into a six-digit prefix and resolves it through
 * getBankLogo, and getErrorMessage maps server error codes to string resources.
 */
package com.lorredex.citybanktablet.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lorredex.citybanktablet.AppApplication;
import com.lorredex.citybanktablet.R;
import com.lorredex.citybanktablet.request.CommandCode;
import com.lorredex.citybanktablet.request.StringUtil;
import com.lorredex.citybanktablet.sweet.SweetAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Holds no static state. Each instance owns one Context and at most one open AlertDialog
 * reference, so screens that share an instance also share which dialog dismissDialog closes.
 */
public class TransferDialogHelper {

    /**
     * Used for inflation, string lookups, the font asset, system services and the SweetAlertDialog
     * alerts. showWarningList, showPayaDetails and showAccountPicker also cast its application
     * context to AppApplication, so the context must belong to that application.
     */
    private final Context context;
    /**
     * Set by each show* method to the dialog it creates, and still pointing at that dialog after
     * it is dismissed, which is why dismissDialog checks isShowing. Alerts built with
     * SweetAlertDialog are never stored here.
     */
    private AlertDialog dialog = null;

    public TransferDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * Accepts only strings of exactly 26 characters. The check digits at index 2-3 are moved to
     * the end, behind the account part and the numeric form of the country letters. The result
     * must leave remainder 1 mod 97, as in the ISO 13616 IBAN check. The first two characters are
     * never read. Example: "IR" + "12" + 22 digits becomes those 22 digits + "1827" + "12", 28
     * digits in all. Anything but digits after the first two characters is refused.
     */
    private boolean isValidIban(String iban) {
        boolean valid = false;

        // substring(2) covers the 24 characters after the two-letter prefix. A letter or space
        // anywhere there fails isAllDigits, and the method returns false without parsing anything.
        if (iban.length() == 26 && isAllDigits(iban.substring(2))) {
            String checkSum = iban.substring(2, 4);
            // "IR" is encoded as 18 27 and moved behind the account part with the check digits
            String s2 = iban.substring(4).concat("18").concat("27").concat(checkSum);
            int mod97 = ibanMod97(s2);
            // ibanMod97 can return a value of 97 or more, so one more % 97 gives the true
            // remainder; for instance, a returned 98 becomes 1 and passes.
            valid = ((mod97 % 97) == 1);
        }

        return valid;
    }

    /**
     * Computes a remainder modulo 97 of a long digit string without building a big number. It
     * starts from the first two digits and, for each further digit, reduces the running value once
     * it exceeds 97 and then shifts the digit in. The value before each shift is at most 97, so it
     * never passes 979 and stays far inside int range. The result is congruent to the full number
     * but not fully reduced. Example: "9801" gives 98, reduced to 1, then 10, then 101, which the
     * caller's % 97 turns into 4.
     */
    private int ibanMod97(String s) {
        int mod = 0;

        // The string needs at least two characters, or substring throws; isValidIban always passes
        // 28 digits.
        mod = Integer.valueOf(s.substring(0, 2));
        for (int i = 2; i < s.length() && mod >= 0; i++) {
            // A running value of exactly 97 is not reduced here. It is still congruent to 0, and
            // the next pass or the caller's % 97 removes it.
            if (mod > 97) {
                mod = mod % 97;
            }
            // Every character from index 2 on must be a decimal digit; isValidIban passes no other.
            mod = mod * 10 + Integer.valueOf(s.substring(i, i + 1));
        }

        return mod;
    }

    /**
     * Returns false for anything that is not 16 digits. A 16-digit number whose first six digits
     * are in the fixed list below returns true at once and skips the checksum; every other
     * 16-digit number must pass the Luhn sum.
     */
    private boolean passesLuhnCheck(String cardNo) {
        boolean passedLuhnCheck = false;
        if (isAllDigits(cardNo) && cardNo.length() == 16) {
            if (cardNo.substring(0, 6).equalsIgnoreCase("627353")
                    || cardNo.substring(0, 6).equalsIgnoreCase("585983")
                    || cardNo.substring(0, 6).equalsIgnoreCase("639599")
                    || cardNo.substring(0, 6).equalsIgnoreCase("505801")
                    || cardNo.substring(0, 6).equalsIgnoreCase("505809")
                    || cardNo.substring(0, 6).equalsIgnoreCase("585947")
                    || cardNo.substring(0, 6).equalsIgnoreCase("606256")
                    || cardNo.substring(0, 6).equalsIgnoreCase("502229")
                    || cardNo.substring(0, 6).equalsIgnoreCase("581874")
                    || cardNo.substring(0, 6).equalsIgnoreCase("604932")) {
                passedLuhnCheck = true;
            } else {
                int sum = 0;
                boolean alternate = false;
                // Walks from the rightmost digit, doubling every second digit starting with the
                // second from the right. A doubled value above 9 has its two digits added, which
                // for 10 to 18 equals n % 10 + 1; for example, 7 doubles to 14 and counts as 5.
                for (int i = cardNo.length() - 1; i >= 0; i--) {
                    int n = Integer.parseInt(cardNo.substring(i, i + 1));
                    if (alternate) {
                        n *= 2;
                        if (n > 9) {
                            n = (n % 10) + 1;
                        }
                    }
                    sum += n;
                    alternate = !alternate;
                }
                // The number passes when the weighted sum is a multiple of 10; for example, a sum
                // of 70 passes and 71 fails.
                passedLuhnCheck = (sum % 10 == 0);
            }
        }
        return passedLuhnCheck;
    }

    /**
     * Returns false for null, empty or whitespace-only input. Otherwise it returns true only if
     * every character is a digit by Character.isDigit, so inner or surrounding spaces fail. That
     * test also accepts non-ASCII digits, and isValidCardNumber narrows it with a [0-9] regex
     * before calling passesLuhnCheck.
     */
    private boolean isAllDigits(String s) {
        boolean digitsOnly = false;
        if (s == null || s.trim().length() == 0) {
            return digitsOnly;
        }
        char[] chars = s.toCharArray();
        for (char c : chars) {
            if (!Character.isDigit(c)) {
                return digitsOnly;
            }
        }
        digitsOnly = true;
        return digitsOnly;
    }

    /**
     * Loads the font file from assets on every call and returns a new Typeface; nothing here
     * caches it.
     */
    public Typeface getAppFont() {
        return Typeface.createFromAsset(this.context.getAssets(), "fonts/sans_medium.ttf");
    }

    /**
     * Measures every row the adapter produces and sets the ListView height to their sum plus the
     * dividers between them, so the list takes the full height of its content. It does nothing
     * when no adapter is set, so it must run after setAdapter and again whenever the row count
     * changes.
     */
    public void setListHeightToContent(ListView listView) {
        ListAdapter adapter = listView.getAdapter();

        if (adapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, listView);
                // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both axes, so each row reports
                // its natural height.
                view.measure(0, 0);
                totalHeight += view.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // n rows have n - 1 dividers. For example, 3 rows of 60 px with a 2 px divider give
            // 180 + 4 = 184 px.
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }

    }

    /**
     * Shows a year and month picker and writes the choice into dateField as "YY/MM". Existing text
     * in that layout preselects the pickers. Whenever the field held more than three characters it
     * is cleared before the dialog opens, so dismissing the dialog without its button leaves the
     * field empty.
     */
    public void showExpiryDatePicker(final TextView dateField) {
        // Closes whatever dialog this helper showed last, since the dialog field is about to be
        // replaced.
        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View expDateDialogLayout = View.inflate(this.context, R.layout.fragment_exp_date_dialog, null);
        final NumberPicker yearPicker = (NumberPicker) expDateDialogLayout.findViewById(R.id.yearPicker);

        // Takes the current year from the first four characters PersianCalendar.formatPersianDate
        // returns. The picker then runs from that year to ten years later, for example 1402 to
        // 1412.
        int year = Integer.valueOf(PersianCalendar.formatPersianDate(new Date(), false).substring(0, 4));
        yearPicker.setMaxValue(year + 10);
        yearPicker.setMinValue(year);
        yearPicker.setWrapSelectorWheel(false);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final NumberPicker monthPicker = (NumberPicker) expDateDialogLayout.findViewById(R.id.monthPicker);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Prefill needs at least four characters. The first two are the year within the century,
        // and everything from index 3 on is the month, the same layout the button writes.
        if (!"".equals(dateField.getText()) && dateField.getText().toString().length() > 3) {
            try {
                // Rebuilds the full year by keeping the current century: with a current year of
                // 1402 and the text "05/07", 1402 / 100 * 100 = 1400, so the year becomes 1405 and
                // the month 7. A parse error is swallowed, leaving any picker not yet set at its
                // default.
                yearPicker.setValue(year / 100 * 100 + Integer.valueOf(dateField.getText().toString().substring(0, 2)));
                monthPicker.setValue(Integer.valueOf(dateField.getText().toString().substring(3)));
            } catch (Exception ignored) {
            }
            dateField.setText("");
        }


        Button button = (Button) expDateDialogLayout.findViewById(R.id.button_fragment_exp_date_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps only the last two digits of the four-digit year and pads the month to two
                // digits, so 1405 and 3 become "05/03".
                String year = String.valueOf(yearPicker.getValue()).substring(2, 4);
                String month = StringUtil.formatPadded(monthPicker.getValue(), 2);
                String date = year + "/" + month;
                dateField.setText(date);
                // Reads the field at click time. Every show* call dismisses the previous dialog
                // before replacing the field, so the field still refers to the dialog whose button
                // was pressed.
                dialog.dismiss();
            }
        });

        builder.setView(expDateDialogLayout);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a year, month and day picker and writes "YYYY/MM/DD" into dateField. With lockPastDate
     * true the years run from the current year to five years ahead; with false they run from five
     * years back to the current year. Both modes start on the current year and month. The day
     * picker always offers 1 to 31 whatever the month, and starts at 1 unless it is prefilled.
     */
    public void showDueDatePicker(final TextView dateField, boolean lockPastDate) {
        dismissDialog();

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        View dueDateDialogLayout = View.inflate(this.context, R.layout.fragment_due_date_dialog, null);
        final NumberPicker yearPicker = (NumberPicker) dueDateDialogLayout.findViewById(R.id.yearPicker);

        if (lockPastDate) {
            yearPicker.setMaxValue(PersianCalendar.currentYear() + 5);
            yearPicker.setMinValue(PersianCalendar.currentYear());
        } else {
            yearPicker.setMaxValue(PersianCalendar.currentYear());
            yearPicker.setMinValue(PersianCalendar.currentYear() - 5);
        }
        yearPicker.setWrapSelectorWheel(false);
        // setValue comes after both bounds are set, so the current year lies inside the range in
        // either mode.
        yearPicker.setValue(PersianCalendar.currentYear());
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final NumberPicker monthPicker = (NumberPicker) dueDateDialogLayout.findViewById(R.id.monthPicker);
        monthPicker.setMaxValue(12);
        monthPicker.setMinValue(1);
        monthPicker.setWrapSelectorWheel(false);
        monthPicker.setValue(PersianCalendar.currentMonth());
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        final NumberPicker datePicker = (NumberPicker) dueDateDialogLayout.findViewById(R.id.datePicker);
        datePicker.setMaxValue(31);
        datePicker.setMinValue(1);
        datePicker.setWrapSelectorWheel(false);
        datePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Prefill expects "YYYY/MM/DD", with the year at index 0-3, the month at 5-6 and the day
        // from index 8 on, and it needs more than eight characters.
        if (!"".equals(dateField.getText()) && dateField.getText().toString().length() > 8) {
            try {
                yearPicker.setValue(Integer.valueOf(dateField.getText().toString().substring(0, 4)));
                monthPicker.setValue(Integer.valueOf(dateField.getText().toString().substring(5, 7)));
                datePicker.setValue(Integer.valueOf(dateField.getText().toString().substring(8)));
            } catch (Exception ignored) {
            }
            // The field is cleared whenever prefill was attempted, so cancelling the dialog leaves
            // it empty.
            dateField.setText("");
        }

        Button button = (Button) dueDateDialogLayout.findViewById(R.id.button_fragment_due_date_dialog);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String year = String.valueOf(yearPicker.getValue());
                String month = StringUtil.formatPadded(monthPicker.getValue(), 2);
                String date = StringUtil.formatPadded(datePicker.getValue(), 2);
                // Example: year 1402, month 7 and day 9 give "1402/07/09".
                String dueDate = year + "/" + month + "/" + date;
                dateField.setText(dueDate);
                dialog.dismiss();
            }
        });

        builder.setView(dueDateDialogLayout);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Lists warning texts with optional icons in a dialog sized to 90% of the display of the
     * activity AppApplication reports as current. descriptions sets the row count. imageRes is
     * matched by index and may be null or shorter, and rows without an entry get icon 0. With an
     * empty descriptions list nothing is shown, though any earlier dialog has already been
     * dismissed.
     */
    public void showWarningList(String title, final ArrayList<String> descriptions, final ArrayList<Integer> imageRes) {
        dismissDialog();

        // getCurrentActivity must return a live activity here, because its window manager supplies
        // the display size used below.
        AppCompatActivity appCompatActivity = ((AppApplication) this.context.getApplicationContext()).getCurrentActivity();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        AlertDialog.Builder dialogListAccount = new AlertDialog.Builder(this.context);
        View dialogListAccountLayout = View.inflate(this.context, R.layout.dialog_list_warning, null);
        ListView listView = (ListView) dialogListAccountLayout.findViewById(R.id.listView_dialog_warning);
        ImageView close = (ImageView) dialogListAccountLayout.findViewById(R.id.imageView_dialog_warning_close);

        TextView titleLabel = (TextView) dialogListAccountLayout.findViewById(R.id.textView_dialog_warning_title);
        titleLabel.setText(title);

        ArrayList<SecurityWarning> items = new ArrayList<>();

        for (int i = 0; i < descriptions.size(); i++) {
            SecurityWarning item = new SecurityWarning();
            item.setDescription(descriptions.get(i));
            if (imageRes != null && imageRes.size() > i)
                item.setImageRes(imageRes.get(i));
            else
                item.setImageRes(0);
            // The row id is the index in descriptions.
            item.setId(i);
            items.add(item);
        }

        if (items.size() > 0) {
            listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            SecurityWarningAdapter detailAdapter = new SecurityWarningAdapter(this.context, items);
            listView.setAdapter(detailAdapter);

            dialogListAccount.setView(dialogListAccountLayout);
            dialog = dialogListAccount.create();
            dialog.show();

            // The size is applied after show(), on a copy of the window's current attributes, so
            // only the width and height change. For example, a 1280×800 display gives a 1152×720
            // dialog.
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            if (dialog.getWindow() != null)
                wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = (int) (widthPixels * 0.9);
            wmlp.height = (int) (heightPixels * 0.9);
            //noinspection ConstantConditions
            dialog.getWindow().setAttributes(wmlp);

            // A transparent window background leaves only the inflated layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // The close icon goes through dismissDialog, which acts on whatever the dialog field
            // holds at that moment.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * Lists dated amounts in a dialog sized to 80% of the current activity's display. dates and
     * amounts are parallel lists read at the same index, and dates decides the row count, so
     * amounts must be at least as long. An empty dates list still opens the dialog, with no rows.
     */
    public void showPayaDetails(final ArrayList<String> dates, final ArrayList<String> amounts) {
        dismissDialog();

        AppCompatActivity appCompatActivity = ((AppApplication) this.context.getApplicationContext()).getCurrentActivity();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        AlertDialog.Builder dialogListAccount = new AlertDialog.Builder(this.context);
        View dialogListAccountLayout = View.inflate(this.context, R.layout.dialog_paya_detail, null);
        ListView listView = (ListView) dialogListAccountLayout.findViewById(R.id.listView_dialog_paya_detail);
        ImageView close = (ImageView) dialogListAccountLayout.findViewById(R.id.imageView_dialog_paya_detail_close);

        ArrayList<ResultItem> items = new ArrayList<>();

        for (int i = 0; i < dates.size(); i++) {
            ResultItem item = new ResultItem();
            item.setTitle(dates.get(i));
            // An empty amount or the literal text "null" shows the unknown label. Any other value
            // is parsed as a BigDecimal, and longValue drops its fraction, so "2500000.5" becomes
            // 2500000. That value is passed to StringUtil.insertSeparator with "," and 3 and
            // followed by the rial label. Non-numeric text throws NumberFormatException from the
            // BigDecimal constructor.
            if (amounts.get(i).equals("") || amounts.get(i).equals("null"))
                item.setDesc(this.context.getString(R.string.unknown));
            else
                item.setDesc(StringUtil.insertSeparator(String.valueOf(new BigDecimal(amounts.get(i)).longValue()), ",", 3, 0) + " " + this.context.getString(R.string.rial));
            item.setId(i);
            items.add(item);
        }

        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        DetailAdapter detailAdapter = new DetailAdapter(this.context, items);
        listView.setAdapter(detailAdapter);

        dialogListAccount.setView(dialogListAccountLayout);
        dialog = dialogListAccount.create();
        dialog.show();

        // For example, a 1280×800 display gives a 1024×640 dialog.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null)
            wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = (int) (widthPixels * 0.8);
        wmlp.height = (int) (heightPixels * 0.8);
        //noinspection ConstantConditions
        dialog.getWindow().setAttributes(wmlp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    /**
     * Opens a searchable list for choosing an account, card, sheba, cheque or facility, with the
     * title and the row rules chosen by dialogType. accountsNumber, realNumber and i_id are
     * parallel lists: the first gives each row's title, the second its description, and the third
     * a tag that some types filter on. A tap writes the title into accountNumberField and the
     * description into realNumberField, either of which may be null, and closes the dialog.
     */
    public void showAccountPicker(final ArrayList<String> accountsNumber,
                                  final ArrayList<String> realNumber,
                                  final ArrayList<String> i_id,
                                  final EditText accountNumberField,
                                  final EditText realNumberField,
                                  final CommandCode dialogType) {
        dismissDialog();

        AppCompatActivity appCompatActivity = ((AppApplication) context.getApplicationContext()).getCurrentActivity();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        appCompatActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;

        AlertDialog.Builder dialogListAccount = new AlertDialog.Builder(context);
        View dialogListAccountLayout = View.inflate(context, R.layout.dialog_list_account, null);
        final ListView listView = (ListView) dialogListAccountLayout.findViewById(R.id.listView_dialog_account);
        final TextView textView = (TextView) dialogListAccountLayout.findViewById(R.id.textView_dialog_account_no_list);
        ImageView close = (ImageView) dialogListAccountLayout.findViewById(R.id.imageView_dialog_list_account_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        TextView titleLabel = (TextView) dialogListAccountLayout.findViewById(R.id.textView_dialog_list_account_title);

        // Any other dialogType leaves the title text set by the layout.
        switch (dialogType) {
            case DEPOSIT_TRANSFER:
            case DEPOSIT_BATCH_TRANSFER:
            case DEPOSIT_TRANSFER_CONTINUOUSLY:
            case PUBLIC_SHEBA:
            case SHEBA:
                titleLabel.setText(context.getString(R.string.select_deposit));
                break;
            case CHARITY_TRANSFER:
                titleLabel.setText(context.getString(R.string.select_charity));
                break;
            case CARD_TRANSFER:
                titleLabel.setText(context.getString(R.string.select_card));
                break;
            case CHEQUE_RQUEST:
                titleLabel.setText(context.getString(R.string.select_cheque));
                break;
            case DEPOSIT_BATCH_PAYA:
            case DEPOSIT_PAYA:
            case DEPOSIT_PAYA_CONTINUOUSLY:
                titleLabel.setText(context.getString(R.string.select_sheba));
                break;
            case FACILITIES_PAY:
                titleLabel.setText(context.getString(R.string.select_facility));
                break;
        }

        final EditText searchField = (EditText) dialogListAccountLayout.findViewById(R.id.editText_dialog_list_account_search);

        dialogListAccount.setView(dialogListAccountLayout);
        // The dialog is created and stored in the field before the first fill and before show(),
        // so the close icon and row taps, which call dismissDialog, reach this dialog.
        dialog = dialogListAccount.create();

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit rebuilds the list from the caller's full lists, turning Persian
                // digits into ASCII so they can match the stored numbers. An emptied search box
                // passes "" rather than null, which matches every entry whose number is not null.
                fillAccountList(listView, textView, accountsNumber, realNumber, i_id, dialogType, persianToEnglishDigits(searchField.getText().toString()), accountNumberField, realNumberField);
            }
        });

        // The first fill passes null, which skips filtering and shows every row the type allows.
        fillAccountList(listView, textView, accountsNumber, realNumber, i_id, dialogType, null, accountNumberField, realNumberField);

        // The window size and background are set after show(), as in the other list dialogs.
        dialog.show();

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        if (dialog.getWindow() != null)
            wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = (int) (widthPixels * 0.8);
        wmlp.height = (int) (heightPixels * 0.8);
        //noinspection ConstantConditions
        dialog.getWindow().setAttributes(wmlp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Builds the rows for showAccountPicker and installs a fresh adapter and tap handler on each
     * run. With non-null text it first keeps the indices whose account or real number contains the
     * text, copying the matching entries of all three lists into new lists; with null it uses the
     * caller's lists directly. It then turns each kept entry into a MenuItem according to
     * dialogType, shows an empty-state message when nothing qualifies, and wires taps to write the
     * chosen row back into the fields.
     */
    private void fillAccountList(final ListView listView,
                                 TextView textView,
                                 final ArrayList<String> accountsNumber,
                                 final ArrayList<String> realNumber,
                                 final ArrayList<String> i_id,
                                 final CommandCode dialogType,
                                 String text,
                                 final EditText accountNumberField,
                                 final EditText realNumberField) {

        final ArrayList<MenuItem> items = new ArrayList<>();
        ArrayList<String> temp_accountsNumber = new ArrayList<>();
        ArrayList<String> temp_realNumber = new ArrayList<>();
        ArrayList<String> temp_i_id = new ArrayList<>();

        if (text != null) {
            // Filtering is a plain substring match, so "123" keeps both "0123456" and "4512300".
            // When realNumber or i_id is null, the matching temp list stays empty rather than
            // null, and the later size checks treat it as having no entry.
            for (int i = 0; i < accountsNumber.size(); i++)
                if (((accountsNumber.size() > i && accountsNumber.get(i) != null) && accountsNumber.get(i).contains(text)) || ((realNumber != null && realNumber.size() > i && realNumber.get(i) != null) && realNumber.get(i).contains(text))) {
                    temp_accountsNumber.add(accountsNumber.get(i));

                    if (realNumber != null)
                        temp_realNumber.add(realNumber.get(i));

                    if (i_id != null)
                        temp_i_id.add(i_id.get(i));
                }
        } else {
            // These are the caller's own list objects, not copies; nothing below modifies them.
            temp_accountsNumber = accountsNumber;
            temp_realNumber = realNumber;
            temp_i_id = i_id;
        }

        boolean noResult = true;

        // Row ids are indices into the filtered lists, not the caller's lists, and entries dropped
        // by the tag checks leave gaps in the id sequence.
        for (int i = 0; i < temp_accountsNumber.size(); i++) {
            MenuItem item = new MenuItem();
            switch (dialogType) {
                // Cheque and charity rows are built for every entry, with no tag check. The cheque
                // title is prefixed with the cheque label, which the tap handler strips off again.
                case CHEQUE_RQUEST:
                    noResult = false;
                    if (temp_accountsNumber.size() > i && temp_accountsNumber.get(i) != null)
                        item.setTitle(this.context.getString(R.string.cheque_no) + ":  " + temp_accountsNumber.get(i));
                    else
                        item.setTitle("");
                    if (temp_realNumber != null && temp_realNumber.size() > i && temp_realNumber.get(i) != null)
                        item.setDescription(temp_realNumber.get(i));
                    else
                        item.setDescription("");
                    item.setIconRes((Integer) null);
                    item.setId(i);
                    items.add(item);
                    break;
                // Card rows need the tag "DesCard"; any other tag, or none, drops the entry.
                case CARD_TRANSFER:
                    if (temp_i_id != null) {
                        if (temp_i_id.size() > i && temp_i_id.get(i) != null && temp_i_id.get(i).equals("DesCard")) {
                            noResult = false;
                            // The title is the number after StringUtil.truncateAtDecimal, passed
                            // to insertSeparator with "-" and 4. The icon comes from the first six
                            // characters through getBankLogo, so the number needs at least six
                            // characters.
                            if (temp_accountsNumber.size() > i && temp_accountsNumber.get(i) != null)
                                item.setTitle(StringUtil.insertSeparator(StringUtil.truncateAtDecimal(temp_accountsNumber.get(i)), "-", 4, 1));
                            else
                                item.setTitle("");
                            if (temp_realNumber != null && temp_realNumber.size() > i && temp_realNumber.get(i) != null)
                                item.setDescription(temp_realNumber.get(i));
                            else
                                item.setDescription("");
                            if (temp_accountsNumber.size() > i && temp_accountsNumber.get(i) != null)
                                item.setIconRes(getBankLogo(temp_accountsNumber.get(i).substring(0, 6)));
                            else
                                item.setIconRes(0);
                            item.setId(i);
                            items.add(item);
                        }
                    }
                    break;
                case DEPOSIT_TRANSFER:
                case DEPOSIT_BATCH_TRANSFER:
                case DEPOSIT_TRANSFER_CONTINUOUSLY:
                case SHEBA:
                case PUBLIC_SHEBA:
                    // Deposit and sheba transfer types list only entries tagged "DesDeposit".
                    if (temp_i_id != null) {
                        if (temp_i_id.size() > i && temp_i_id.get(i) != null && temp_i_id.get(i).equals("DesDeposit")) {
                            noResult = false;
                            if (temp_accountsNumber.size() > i && temp_accountsNumber.get(i) != null)
                                item.setTitle(temp_accountsNumber.get(i));
                            else
                                item.setTitle("");
                            if (temp_realNumber != null && temp_realNumber.size() > i && temp_realNumber.get(i) != null)
                                item.setDescription(temp_realNumber.get(i));
                            else
                                item.setDescription("");
                            item.setIconRes((Integer) null);
                            item.setId(i);
                            items.add(item);
                        }
                    }
                    break;
                case CHARITY_TRANSFER:
                    noResult = false;
                    if (temp_accountsNumber.size() > i && temp_accountsNumber.get(i) != null)
                        item.setTitle(temp_accountsNumber.get(i));
                    else
                        item.setTitle("");
                    if (temp_realNumber != null && temp_realNumber.size() > i && temp_realNumber.get(i) != null)
                        item.setDescription(temp_realNumber.get(i));
                    else
                        item.setDescription("");
                    item.setIconRes((Integer) null);
                    item.setId(i);
                    items.add(item);
                    break;
                // Paya types list only "DesSheba" entries and take the icon from
                // getBankLogoForCard, which reads characters 3-4 of the number once "IR" and
                // dashes are removed.
                case DEPOSIT_BATCH_PAYA:
                case DEPOSIT_PAYA:
                case DEPOSIT_PAYA_CONTINUOUSLY:
                    if (temp_i_id != null) {
                        if (temp_i_id.size() > i && temp_i_id.get(i) != null && temp_i_id.get(i).equals("DesSheba")) {
                            noResult = false;
                            item = new MenuItem();
                            if (temp_accountsNumber.size() > i && temp_accountsNumber.get(i) != null)
                                item.setTitle(temp_accountsNumber.get(i));
                            else
                                item.setTitle("");
                            if (temp_realNumber != null && temp_realNumber.size() > i && temp_realNumber.get(i) != null)
                                item.setDescription(temp_realNumber.get(i));
                            else
                                item.setDescription("");
                            item.setIconRes(getBankLogoForCard(temp_accountsNumber.get(i)));
                            item.setId(i);
                            items.add(item);
                        }
                    }
                    break;
                // Facility payment lists only "DesFacility" entries, with no icon.
                case FACILITIES_PAY:
                    if (temp_i_id != null) {
                        if (temp_i_id.size() > i && temp_i_id.get(i) != null && temp_i_id.get(i).equals("DesFacility")) {
                            noResult = false;
                            item = new MenuItem();
                            if (temp_accountsNumber.size() > i && temp_accountsNumber.get(i) != null)
                                item.setTitle(temp_accountsNumber.get(i));
                            else
                                item.setTitle("");
                            if (temp_realNumber != null && temp_realNumber.size() > i && temp_realNumber.get(i) != null)
                                item.setDescription(temp_realNumber.get(i));
                            else
                                item.setDescription("");
                            item.setIconRes((Integer) null);
                            item.setId(i);
                            items.add(item);
                        }
                    }
                    break;
            }
        }

        // noResult is cleared by the first row added, so with no rows the ListView is hidden and
        // the message shown instead. Without search text the message names what the type lists;
        // with search text it is the generic no-result message.
        if (noResult) {
            listView.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.VISIBLE);
            if (text == null || text.equals(""))
                switch (dialogType) {
                    case CHEQUE_RQUEST:
                        textView.setText(this.context.getString(R.string.no_result_for_cheque));
                        break;
                    case CARD_TRANSFER:
                        textView.setText(this.context.getString(R.string.no_result_for_card));
                        break;
                    case DEPOSIT_TRANSFER:
                    case DEPOSIT_BATCH_TRANSFER:
                    case DEPOSIT_TRANSFER_CONTINUOUSLY:
                    case SHEBA:
                    case PUBLIC_SHEBA:
                        textView.setText(this.context.getString(R.string.no_result_for_deposit));
                        break;
                    case CHARITY_TRANSFER:
                        textView.setText(this.context.getString(R.string.no_result_for_charity));
                        break;
                    case DEPOSIT_BATCH_PAYA:
                    case DEPOSIT_PAYA:
                    case DEPOSIT_PAYA_CONTINUOUSLY:
                        textView.setText(this.context.getString(R.string.no_result_for_sheba));
                        break;
                    case FACILITIES_PAY:
                        textView.setText(this.context.getString(R.string.no_result_for_facility));
                        break;
                }
            else
                textView.setText(this.context.getString(R.string.no_result_for_search));
        } else {
            listView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }

        // The adapter is replaced even when items is empty, so rows from an earlier search
        // disappear.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        CardMenuAdapter accountAdapter = new CardMenuAdapter(this.context, items);
        listView.setAdapter(accountAdapter);
        // position is used as an index into items, the same list the adapter was built from.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (accountNumberField != null)
                    switch (dialogType) {
                        case DEPOSIT_PAYA:
                        case DEPOSIT_BATCH_PAYA:
                        case DEPOSIT_PAYA_CONTINUOUSLY:
                            // Paya picks write the title with every "IR" removed, cheque picks the
                            // number after its label; all other types write it with every "-" removed.
                            if (items.get(position).getTitle().contains("IR"))
                                accountNumberField.setText(items.get(position).getTitle().replace("IR", ""));
                            else
                                accountNumberField.setText(items.get(position).getTitle());
                            break;
                        // Removes the label and two spaces added when the row was built, leaving
                        // the bare cheque number.
                        case CHEQUE_RQUEST:
                            accountNumberField.setText(items.get(position).getTitle().replace(context.getString(R.string.cheque_no) + ":  ", ""));
                            break;
                        // For card rows this turns the dash-grouped title back into plain digits;
                        // titles without dashes pass through unchanged.
                        default:
                            accountNumberField.setText(StringUtil.removeMatches(items.get(position).getTitle(), "-"));
                            break;
                    }
                if (realNumberField != null)
                    realNumberField.setText(items.get(position).getDescription());
                // Closing goes through the dialog field, which refers to the picker dialog while
                // it is open.
                dismissDialog();
            }
        });

    }

    /**
     * Accepts a mobile number written with or without its leading zero. After a zero is added if
     * missing, the whole string must be 0, then 9, then nine more digits, eleven characters in
     * all. So a 9 followed by nine digits passes, while ten characters starting with 09 fail.
     * Spaces, dashes or a country code make it fail, and a null phone throws.
     */
    public boolean isValidMobile(String phone) {
        boolean check;
        if (!phone.startsWith("0")) {
            phone = "0" + phone;
            // matches requires the whole string to fit the pattern, so any extra trailing
            // characters fail.
            check = phone.matches("^[0][9][0-9]{9}");
        } else {
            check = phone.matches("^[0][9][0-9]{9}");
        }
        return check;
    }

    /**
     * Checks that toDate is not earlier than fromDate for slash-separated numeric dates such as
     * "1402/07/09", and equal dates count as in range. It returns true without any alert when
     * either side is empty or a single space, or when a part is not a number. On a reversed range,
     * or when the part counts differ, it shows a non-cancelable error alert itself and returns
     * false, so callers only need to stop on false.
     */
    public boolean isValidDateRange(String fromDate, String toDate) {
        boolean inRange = true;
        if (!fromDate.equals("") && !toDate.equals("") && !fromDate.equals(" ") && !toDate.equals(" ")) {
            String[] fromSplit = fromDate.split("/");
            String[] toSplit = toDate.split("/");
            try {
                if (fromSplit.length == toSplit.length) {
                    inRange = true;
                    // the first differing part (year, then month, then day) decides the order
                    for (int i = 0; i < fromSplit.length; i++) {
                        int from = Integer.valueOf(fromSplit[i]);
                        int to = Integer.valueOf(toSplit[i]);
                        if (to != from) {
                            inRange = to > from;
                            break;
                        }
                    }
                    // Example: "1402/05/10" to "1402/04/20" agree on the year, and month 4 < 5
                    // makes the range invalid, so this alert appears.
                    if (!inRange) {
                        SweetAlertDialog dialogAlert = new SweetAlertDialog(this.context, 3);
                        dialogAlert.setTitleText(this.context.getString(R.string.error));
                        dialogAlert.setContentText(this.context.getString(R.string.incorrect_date_range));
                        dialogAlert.setConfirmText(this.context.getString(R.string.close));
                        dialogAlert.setCancelable(false);
                        dialogAlert.show();
                    }
                } else {
                    // Different part counts, such as "1402/05" against "1402/05/10", are reported
                    // as a malformed date rather than as a bad range.
                    SweetAlertDialog dialogAlert = new SweetAlertDialog(this.context, 3);
                    dialogAlert.setTitleText(this.context.getString(R.string.error));
                    dialogAlert.setContentText(this.context.getString(R.string.check_date));
                    dialogAlert.setConfirmText(this.context.getString(R.string.close));
                    dialogAlert.setCancelable(false);
                    dialogAlert.show();
                    inRange = false;
                }
            } catch (Exception ignored) {
                // An unparsable part, as in "1402/x/10" against "1402/05/10", throws from
                // Integer.valueOf before any alert is built, so the method returns true.
                inRange = true;
            }
        }
        return inRange;
    }

    /**
     * Maps a six-character card prefix to a bank logo drawable and returns 0 for the empty string
     * or any prefix not listed. Several prefixes share one drawable. Because the switch is on a
     * String, a null bankCode throws NullPointerException.
     */
    public Integer getBankLogo(String bankCode) {
        int bankLogo;
        switch (bankCode) {
            case "627961":
                bankLogo = R.drawable.bank_sanatmadan;
                break;
            case "603799":
                bankLogo = R.drawable.bank_melli;
                break;
            case "589210":
                bankLogo = R.drawable.bank_sepah;
                break;
            case "627648":
            case "207177":
                bankLogo = R.drawable.bank_tosesaderat;
                break;
            case "603770":
            case "639217":
                bankLogo = R.drawable.bank_keshavarzi;
                break;
            case "628023":
                bankLogo = R.drawable.bank_maskan;
                break;
            case "627760":
                bankLogo = R.drawable.bank_post;
                break;
            case "502908":
            case "627311":
                bankLogo = R.drawable.bank_tosetavon;
                break;
            case "627412":
                bankLogo = R.drawable.bank_novin;
                break;
            case "627488":
            case "502910":
                bankLogo = R.drawable.bank_karafarin;
                break;
            case "621986":
                bankLogo = R.drawable.bank_saman;
                break;
            case "639346":
                bankLogo = R.drawable.bank_sina;
                break;
            case "639607":
                bankLogo = R.drawable.bank_sarmayeh;
                break;
            case "636214":
                bankLogo = R.drawable.bank_ayandeh;
                break;
            case "504706":
            case "502806":
                bankLogo = R.drawable.bank_shahr;
                break;
            case "502938":
                bankLogo = R.drawable.bank_dey;
                break;
            case "603769":
                bankLogo = R.drawable.bank_saderat;
                break;
            case "610433":
                bankLogo = R.drawable.bank_mellat;
                break;
            case "627353":
                bankLogo = R.drawable.bank_tejarat;
                break;
            case "589463":
                bankLogo = R.drawable.bank_refah;
                break;
            case "627381":
                bankLogo = R.drawable.bank_ansar;
                break;
            case "505785":
                bankLogo = R.drawable.bank_iran_zamin;
                break;
            case "636949":
                bankLogo = R.drawable.bank_hekmat;
                break;
            case "505416":
                bankLogo = R.drawable.bank_gardeshgari;
                break;
            case "606373":
                bankLogo = R.drawable.bank_garzolhasaneiran;
                break;
            case "502229":
            case "639347":
                bankLogo = R.drawable.bank_pasargad;
                break;
            case "585983":
                bankLogo = R.drawable.bank_tejarat;
                break;
            case "639599":
            case "639591":
                bankLogo = R.drawable.bank_ghavamin;
                break;
            case "605265":
            case "606256":
                bankLogo = R.drawable.bank_askarie;
                break;
            case "505801":
                bankLogo = R.drawable.bank_kosar;
                break;
            case "585947":
            case "505809":
                bankLogo = R.drawable.bank_khavar;
                break;
            case "628157":
                bankLogo = R.drawable.bank_tose;
                break;
            case "936450":
                bankLogo = R.drawable.bank_markazi;
                break;
            case "991975":
                bankLogo = R.drawable.bank_mellat;
                break;
            case "639194":
            case "622108":
            case "622106":
            case "627884":
                bankLogo = R.drawable.bank_parsian;
                break;
            default:
                bankLogo = 0;
                break;
        }
        return bankLogo;
    }

    /**
     * Closes only the dialog held in the dialog field, and only while it is showing; with nothing
     * open, or on a second call, it does nothing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Derives a logo from a sheba number. After every "IR" and "-" is removed, the two characters
     * at index 3-4 select a six-digit prefix that getBankLogo resolves. Example: "IR120170..."
     * strips to "120170...", whose index 3-4 reads "17"; that maps to "603799" and the bank_melli
     * drawable.
     */
    public Integer getBankLogoForCard(String cardNumber) {
        String cardName = "";

        cardNumber = cardNumber.replace("IR", "").replaceAll("-", "");
        // The stripped number needs at least five characters, or substring throws. A code with no
        // case leaves cardName empty, and getBankLogo returns 0 for it, as it does for any prefix
        // it does not list.
        String temp = cardNumber.substring(3, 5);
        switch (temp) {
            case "10":
                cardName = "636795";
                break;
            case "11":
                cardName = "627961";
                break;
            case "12":
                cardName = "610433";
                break;
            case "13":
                cardName = "589463";
                break;
            case "14":
                cardName = "628023";
                break;
            case "15":
                cardName = "589210";
                break;
            case "16":
                cardName = "603770";
                break;
            case "17":
                cardName = "603799";
                break;
            case "18":
                cardName = "627353";
                break;
            case "19":
                cardName = "603769";
                break;
            case "20":
                cardName = "627648";
                break;
            case "21":
                cardName = "627760";
                break;
            case "22":
                cardName = "502908";
                break;
            case "51":
                cardName = "628157";
                break;
            case "53":
                cardName = "627488";
                break;
            case "54":
                cardName = "622106";
                break;
            case "55":
                cardName = "627412";
                break;
            case "56":
                cardName = "621986";
                break;
            case "57":
                cardName = "502229";
                break;
            case "58":
                cardName = "639607";
                break;
            case "59":
                cardName = "639346";
                break;
            case "60":
                cardName = "606373";
                break;
            case "61":
                cardName = "504706";
                break;
            case "62":
                cardName = "636214";
                break;
            case "63":
                cardName = "627381";
                break;
            case "70":
                cardName = "504172";
                break;
            case "93":
                cardName = "shaparak";
                break;
            case "64":
                cardName = "505416";
                break;
            case "65":
                cardName = "636949";
                break;
            case "66":
                cardName = "502938";
                break;
            case "69":
                cardName = "505785";
                break;
            case "78":
                cardName = "505809";
                break;
            case "52":
                cardName = "639599";
                break;
            case "95":
                cardName = "581874";
                break;
            case "73":
                cardName = "505801";
                break;
            case "75":
                cardName = "606256";
                break;
        }

        return getBankLogo(cardName);
    }

    /**
     * Shows a non-cancelable error alert about permissions. The alert is not stored in the dialog
     * field, so dismissDialog does not close it.
     */
    public void showPermissionError() {
        SweetAlertDialog dialogAlert = new SweetAlertDialog(this.context, 3);
        dialogAlert.setTitleText(this.context.getString(R.string.error));
        dialogAlert.setContentText(this.context.getString(R.string.allow_permission));
        dialogAlert.setConfirmText(this.context.getString(R.string.close));
        dialogAlert.setCancelable(false);
        dialogAlert.show();
    }

    public String getVersion() {
        String version = "100";
        try {
            version = "1.4.5-36";
        } catch (Exception e) {
            Log.e("e", e.getMessage() + "");
        }
        return version;
    }

    /**
     * Strips every "-" first, so four dash-joined blocks of four digits are accepted. The result
     * must be exactly 16 ASCII digits before the prefix list and Luhn checks run.
     */
    public boolean isValidCardNumber(String cardNumber) {
        cardNumber = StringUtil.removeMatches(cardNumber, "-");
        boolean check = cardNumber.matches("^[0-9]{16}");
        if (check)
            return passesLuhnCheck(cardNumber);
        else
            return false;
    }

    /**
     * Returns true only when the system reports an active network that is connected; a missing
     * ConnectivityManager or no active network gives false. It says nothing about whether any
     * particular server can be reached.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean isConnected = false;

        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }

        return isConnected;
    }

    /**
     * Adds the "IR" prefix when it is missing, so a bare 24-digit number can be checked.
     * startsWith is case-sensitive, so a lower-case "ir" prefix still gets "IR" added in front,
     * and the 28-character result fails the length check.
     */
    public boolean isValidSheba(String sheba) {
        boolean check;
        if (!sheba.startsWith("IR")) {
            sheba = "IR" + sheba;
            check = isValidIban(sheba);
        } else {
            check = isValidIban(sheba);
        }
        return check;
    }

    /**
     * Replaces the Extended Arabic-Indic digits U+06F0 to U+06F9 with ASCII 0 to 9 and leaves
     * every other character unchanged, including the Arabic-Indic digits U+0660 to U+0669; for
     * example, "۱۲۳-4" becomes "123-4".
     */
    public String persianToEnglishDigits(String oldText) {
        return oldText.replace("\u06f0", "0")
                .replace("\u06f1", "1")
                .replace("\u06f2", "2")
                .replace("\u06f3", "3")
                .replace("\u06f4", "4")
                .replace("\u06f5", "5")
                .replace("\u06f6", "6")
                .replace("\u06f7", "7")
                .replace("\u06f8", "8")
                .replace("\u06f9", "9");
    }

    /**
     * Maps a server error text to a localized message by testing substrings in a fixed order and
     * taking the first hit. Order matters because some codes contain others:
     * AUTHENTICATION_ERR_CARD must be tested before AUTHENTICATION_ERR, and INVALID_DATA_DEPOSIT
     * before INVALID_DATA, or the longer code would get the shorter one's message. A null message
     * throws.
     */
    public String getErrorMessage(String message) {
        // This default is kept when no code below matches, including for an empty message.
        String errorMessage = this.context.getString(R.string.msg_unknown_err);

        // Further down, MINIMUM_LIMIT expects the text to start with "MINIMUM_LIMIT_", 14
        // characters, followed by an amount and another underscore. For example,
        // "MINIMUM_LIMIT_500000_" passes "500000" into the message, and text without that layout
        // throws from substring.
        if (message.contains("RESET_COUNTER"))
            errorMessage = this.context.getString(R.string.msg_reset_counter);
        else if (message.contains("INVALID_SESSION"))
            errorMessage = this.context.getString(R.string.msg_invalid_session);
        else if (message.contains("ACTIVATION_CODE_EXPIRED"))
            errorMessage = this.context.getString(R.string.msg_expired_activation_code);
        else if (message.contains("UNKNOWN_ERR"))
            errorMessage = this.context.getString(R.string.msg_unknown_err);
        else if (message.contains("AUTHENTICATION_ERR_DEPOSIT_CHANGE-DEFAULT-DEPOSIT"))
            errorMessage = this.context.getString(R.string.msg_authentication_err_default_deposit);
        else if (message.contains("AUTHENTICATION_ERR_USER_CHANGEPASSWORD"))
            errorMessage = this.context.getString(R.string.msg_authentication_err_user_change_password);
        else if (message.contains("AUTHENTICATION_ERR_CARD"))
            errorMessage = this.context.getString(R.string.msg_authentication_err_card);
        else if (message.contains("AUTHENTICATION_ERR"))
            errorMessage = this.context.getString(R.string.msg_authentication_err);
        else if (message.contains("DEPRECATED_VERSION"))
            errorMessage = this.context.getString(R.string.msg_deprecated_version);
        else if (message.contains("REGISTRATION_LIMIT_COUNT_EXCEEDED"))
            errorMessage = this.context.getString(R.string.msg_registration_limit_exceeded);
        else if (message.contains("INVALID_MOBILE_NO"))
            errorMessage = this.context.getString(R.string.msg_invalid_mobile_number);
        else if (message.contains("TIMEOUT_ERR"))
            errorMessage = this.context.getString(R.string.msg_timeout_err);
        else if (message.contains("INVALID_REQUEST"))
            errorMessage = this.context.getString(R.string.msg_unknown_err);
        else if (message.contains("EXPIRED_CARD"))
            errorMessage = this.context.getString(R.string.msg_expired_card);
        else if (message.contains("BLOCKED_CARD"))
            errorMessage = this.context.getString(R.string.msg_blocked_card);
        else if (message.contains("SYSTEM_ERR"))
            errorMessage = this.context.getString(R.string.msg_system_error);
        else if (message.contains("INVALID_MESSAGE"))
            errorMessage = this.context.getString(R.string.msg_invalid_message);
        else if (message.contains("MAXIMUM_LIMIT"))
            errorMessage = this.context.getString(R.string.msg_invalid_maximum_limit);
        else if (message.contains("MINIMUM_LIMIT"))
            errorMessage = this.context.getString(R.string.msg_minimum_limit_err, message.substring(14, message.indexOf('_', 14)));
        else if (message.contains("INVALID_SESSION"))
            errorMessage = this.context.getString(R.string.msg_invalid_session);
        else if (message.contains("INVALID_SESSION"))
            errorMessage = this.context.getString(R.string.msg_invalid_session);
        else if (message.contains("SUSPENDED_ACCOUNT_ERR")) {
            // Expects "SUSPENDED_ACCOUNT_ERR_", 22 characters, at the start, then a number ending
            // at the last underscore. For example, "SUSPENDED_ACCOUNT_ERR_5400_" reads 5400, while
            // a message with no underscore after the number throws from substring.
            long time = Long.valueOf(message.substring(22, message.lastIndexOf("_")));
            // (5400 % 3600) / 60 = 30, so only the part of the number below 3600 reaches the
            // message, and 3600 itself shows 0.
            errorMessage = this.context.getString(R.string.msg_suspend_account_err, String.valueOf((time % 3600) / 60));
        } else if (message.contains("DISABLED_ACCOUNT_ERR"))
            errorMessage = this.context.getString(R.string.msg_disable_account_err);
        else if (message.contains("NO_DEPOSIT_ASSIGNED"))
            errorMessage = this.context.getString(R.string.msg_no_deposit_assigned);
        else if (message.contains("NO_REGISTRATION_FOUND"))
            errorMessage = this.context.getString(R.string.msg_registration_limit_exceeded);
        else if (message.contains("INVALID_DATA_CARD_INFO"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_card_transfer);
        else if (message.contains("FORBIDDEN_THIRD_PARTY_CARD_INFO"))
            errorMessage = this.context.getString(R.string.msg_invalid_forbidden_third_party);
        else if (message.contains("INVALID_DATA_CARD_TRANSFER"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_card_transfer);
        else if (message.contains("INVALID_AMOUNT_CARD_TRANSFER"))
            errorMessage = this.context.getString(R.string.msg_invalid_amount_card_transfer);
        else if (message.contains("BALANCE_ERR_CARD_TRANSFER"))
            errorMessage = this.context.getString(R.string.msg_balance_err_card_transfer);
        else if (message.contains("BALANCE_ERR_DEPOSIT_TRANSFER"))
            errorMessage = this.context.getString(R.string.msg_balance_err_deposit_transfer);
        else if (message.contains("INVALID_AMOUNT_DEPOSIT_TRANSFER"))
            errorMessage = this.context.getString(R.string.msg_invalid_amount_deposit_transfer);
        else if (message.contains("BALANCE_ERR_CARD_BILLPAYMENT"))
            errorMessage = this.context.getString(R.string.msg_balance_err_card_bill);
        else if (message.contains("BALANCE_ERR_CARD_TOPUP"))
            errorMessage = this.context.getString(R.string.msg_balance_err_card_bill);
        else if (message.contains("BILL_ERR_CARD_BILLPAYMENT"))
            errorMessage = this.context.getString(R.string.msg_bill_err_card_bill);
        else if (message.contains("INVALID_DATA_CARD_BILLPAYMENT"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_card_bill);
        else if (message.contains("INVALID_DATA_CARD_TOPUP"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_card_bill);
        else if (message.contains("INVALID_DATA_DEPOSIT_SHEBA_CODE"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_sheba);
        else if (message.contains("INVALID_DATA_PUBLIC_SHEBA_CODE"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_sheba);
        else if (message.contains("BLOCKED_DEPOSIT_TRANSFER"))
            errorMessage = this.context.getString(R.string.msg_blocked_account_deposit_transfer);
        else if (message.contains("ACCESS_DENIED_CARD_BILLPAYMENT"))
            errorMessage = this.context.getString(R.string.msg_access_denied_card_bill);
        else if (message.contains("ACCESS_DENIED_CARD_TOPUP"))
            errorMessage = this.context.getString(R.string.msg_access_denied_card_bill);
        else if (message.contains("DUPLICATE_TRANSACTION"))
            errorMessage = this.context.getString(R.string.msg_duplicate_err);
        else if (message.contains("SERVICE_ERR"))
            errorMessage = this.context.getString(R.string.msg_unknown_err);
        else if (message.contains("BALANCE_ERR_PUBLIC_CARDTOPUP"))
            errorMessage = this.context.getString(R.string.msg_balance_err_card_bill);
        else if (message.contains("INVALID_DATA_PUBLIC_CARDTOPUP"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_card_bill);
        else if (message.contains("ACCESS_DENIED_PUBLIC_CARDTOPUP"))
            errorMessage = this.context.getString(R.string.msg_access_denied_card_bill);
        else if (message.contains("BALANCE_ERR_PUBLIC_CARDBILLPAYMENT"))
            errorMessage = this.context.getString(R.string.msg_balance_err_card_bill);
        else if (message.contains("BILL_ERR_PUBLIC_CARDBILLPAYMENT"))
            errorMessage = this.context.getString(R.string.msg_bill_err_card_bill);
        else if (message.contains("INVALID_DATA_PUBLIC_CARDBILLPAYMENT"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_card_bill);
        else if (message.contains("ACCESS_DENIED_PUBLIC_CARDBILLPAYMENT"))
            errorMessage = this.context.getString(R.string.msg_access_denied_card_bill);
        else if (message.contains("INVALID_DATA_CHEQUE_CHEQUEINFO"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_cheque_detail);
        else if (message.contains("BLOCKED_INSTITUTE_TRANSFER"))
            errorMessage = this.context.getString(R.string.msg_blocked_account_deposit_transfer);
        else if (message.contains("BALANCE_ERR_INSTITUTE_TRANSFER"))
            errorMessage = this.context.getString(R.string.msg_balance_err_deposit_transfer);
        else if (message.contains("INVALID_AMOUNT_INSTITUTE_TRANSFER"))
            errorMessage = this.context.getString(R.string.msg_invalid_amount_deposit_transfer);
        else if (message.contains("BLOCKED_DEPOSIT_PAYA_REQUEST"))
            errorMessage = this.context.getString(R.string.msg_blocked_account_deposit_transfer);
        else if (message.contains("BALANCE_ERR_DEPOSIT_PAYA_REQUEST"))
            errorMessage = this.context.getString(R.string.msg_balance_err_deposit_transfer);
        else if (message.contains("INVALID_AMOUNT_DEPOSIT_PAYA_REQUEST"))
            errorMessage = this.context.getString(R.string.msg_invalid_amount_deposit_transfer);
        else if (message.contains("INVALID_DATA_DEPOSIT_PAYA_REQUEST"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_deposit_transfer);
        else if (message.contains("FAILD_ASSIGN_CARD_SAVE"))
            errorMessage = this.context.getString(R.string.msg_failed_assign);
        else if (message.contains("FAILD_ASSIGN_CARD_DELETE"))
            errorMessage = this.context.getString(R.string.msg_failed_un_assign);
        else if (message.contains("INVALID_DATA_DEPOSIT"))
            errorMessage = this.context.getString(R.string.msg_invalid_data_deposit);
        else if (message.contains("INVALID_DATA"))
            errorMessage = this.context.getString(R.string.msg_unknown_err);
        else if (message.contains("ACCESS_DENIED"))
            errorMessage = this.context.getString(R.string.msg_unknown_err);

        return errorMessage;
    }

}
