/*
 * Robolectric tests that drive the deposit jobs from HomeActivity: balance, statements with and
 * without a date range, details, deposited cheques, deposit kinds, single and batch transfers,
 * sheba lookup and choosing deposits for SMS. Each test logs in, moves by tapping rows of the
 * phone home list or the tablet drawer, waits with shows for a fragment class and matches the
 * collected screen text. Balances held by the bank fixture are captured before a transfer and
 * compared afterwards for the exact amount. Saving a destination writes parallel string lists in
 * PreferenceStore under keys prefixed with the stored NationalCode value. A validation dialog is
 * closed with dismiss before the form is used again.
 */
package com.lorredex.citybanktablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.a.l;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.fragment.StatementResultFragment;
import com.lorredex.citybanktablet.fragment.ChequeResultFragment;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The deposit jobs from the home screen to the bank and back. */
public class DepositJobsTest extends BankTest {
    /**
     * MINE and SAVINGS are both deposits of the logged-in user and act as sources or targets;
     * SARAS is another holder's deposit used only as a transfer destination.
     */
    private static final String MINE = "0100123456789", SAVINGS = "0200123456781", SARAS = "0100987654321";

    private static l frame(HomeActivity home) {
        // Returns null while the home frame is empty, and callers then fail on getView.
        return (l) home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
    }

    /** The texts of the current screen, with every row of its lists (not only those in view). */
    private static String screen(HomeActivity home) {
        StringBuilder out = new StringBuilder(texts(frame(home).getView()));
        // Only these three list ids have their adapter rows added; a list under any other id adds
        // nothing beyond the view texts.
        for (int id : new int[] {R.id.listView_fragment_result, R.id.listView_fragment_cheque_result, R.id.listView_fragment_statement}) {
            ListView list = (ListView) frame(home).getView().findViewById(id);
            // A screen without one of these lists, or a list with no adapter, is skipped rather
            // than failing.
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                out.append(texts(list.getAdapter().getView(i, null, list)));
            }
        }
        return out.toString();
    }

    /** Waits until the home frame shows a screen of the given class and returns its texts. */
    private static String shows(HomeActivity home, Class<?> screen) {
        settle(() -> screen.isInstance(frame(home)));
        return screen(home);
    }

    /** Taps row {@code position} of the list {@code id} on the current screen. */
    private static void tap(HomeActivity home, int id, int position) {
        // Settling first lets the screen opened by the previous tap be in place before its list is
        // looked up across the whole activity.
        settle(() -> true);
        ListView list = (ListView) home.findViewById(id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(() -> true);
    }

    /** Tablet drawer: child {@code child} of group {@code group}. */
    private static void drawer(HomeActivity home, int group, int child) {
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.expandableListView_NavigationDrawer);
        menu.expandGroup(group);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menu.performItemClick(null, flat, 0);
        settle(() -> true);
    }

    /** Picks a date in the date dialog the text view opens. */
    private static void pickDate(HomeActivity home, int id, int year, int month, int day) {
        click(home, id);
        // The three pickers are looked up in the dialog's decor view, and the accept button must
        // have a click listener for the assert to pass.
        View picker = dialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewById(R.id.yearPicker)).setValue(year);
        ((NumberPicker) picker.findViewById(R.id.monthPicker)).setValue(month);
        ((NumberPicker) picker.findViewById(R.id.datePicker)).setValue(day);
        assertTrue(picker.findViewById(R.id.button_fragment_due_date_dialog).performClick());
    }

    private static void dismiss() {
        Dialog d = dialog();
        // Does nothing when no dialog is showing, so it can be called after any check.
        if (d != null) d.dismiss();
    }

    @Test
    public void depositBalanceOnThePhone() {
        HomeActivity home = logIn();
        tap(home, R.id.listView_activity_home, 1);
        tap(home, R.id.listView_fragment_deposit, 0);
        tap(home, R.id.listView_fragment_deposit_list, 0);
        String s = shows(home, ResultFragment.class);
        // The balance must appear grouped as String.format %,d renders it, for example 42000000 as
        // 42,000,000.
        assertTrue(s, s.contains(MINE) && s.contains(String.format("%,d", bank.balance(MINE))));
    }

    @Test
    public void depositStatementWithAndWithoutRangeAndBadRange() {
        HomeActivity home = logIn();
        tap(home, R.id.listView_activity_home, 1);
        tap(home, R.id.listView_fragment_deposit, 1);
        tap(home, R.id.listView_fragment_deposit_list, 1);
        String s = shows(home, StatementResultFragment.class);
        // With no range picked, the statement for the second deposit starts with an opening
        // balance line of 42,000,000.
        assertTrue(s, s.contains("Opening balance") && s.contains("42,000,000"));

        // Going back returns to the home list, so the statement form is opened again from there.
        home.onBackPressed();
        tap(home, R.id.listView_activity_home, 1);
        tap(home, R.id.listView_fragment_deposit, 1);
        int year = com.lorredex.citybanktablet.helper.PersianCalendar.currentYear();
        pickDate(home, R.id.textView_deposit_list_start_date, year, 3, 1);
        // The end date is a year before the start date, so submitting must stop at the range error
        // dialog.
        pickDate(home, R.id.textView_deposit_list_end_date, year - 1, 3, 1);
        tap(home, R.id.listView_fragment_deposit_list, 1);
        assertTrue(dialogText(), dialogText().contains("The start date must be before the end date."));
        // The refused range must not have replaced the form with a statement.
        assertFalse(frame(home) instanceof StatementResultFragment);
        dismiss();

        pickDate(home, R.id.textView_deposit_list_start_date, year - 5, 1, 1);
        // A wide range from five years back to the last day of month 12 is accepted, and that
        // statement carries no opening balance line.
        pickDate(home, R.id.textView_deposit_list_end_date, year, 12, 29);
        tap(home, R.id.listView_fragment_deposit_list, 1);
        s = shows(home, StatementResultFragment.class);
        assertFalse(s, s.contains("Opening balance"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletHomeTapShowsTheStatement() {
        HomeActivity home = logIn();
        // On the tablet, the first row of the home list opens the statement directly.
        tap(home, R.id.listView_fragment_home_list, 0);
        String s = shows(home, StatementResultFragment.class);
        assertTrue(s, s.contains("Opening balance"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void depositDetailsOnTheTablet() {
        HomeActivity home = logIn();
        // Drawer indices count from zero within group 1; child 12 leads to the details of the
        // chosen deposit.
        drawer(home, 1, 12);
        tap(home, R.id.listView_fragment_deposit_list, 0);
        String s = shows(home, ResultFragment.class);
        assertTrue(s, s.contains(MINE) && s.contains("1398/02/15") && s.contains("Owner"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void depositedChequesOnTheTablet() {
        HomeActivity home = logIn();
        drawer(home, 1, 14);
        tap(home, R.id.listView_fragment_deposit_list, 0);
        String s = shows(home, ChequeResultFragment.class);
        // The deposited cheque number and its grouped amount must both be listed.
        assertTrue(s, s.contains("770031") && s.contains("3,500,000"));
    }

    @Test
    public void depositKindsOnThePhone() {
        HomeActivity home = logIn();
        tap(home, R.id.listView_activity_home, 1);
        // Row 8 of the deposit menu opens its result without a deposit list in between.
        tap(home, R.id.listView_fragment_deposit, 8);
        String s = shows(home, ChequeResultFragment.class);
        assertTrue(s, s.contains("Short-term savings"));
    }

    @Test
    public void depositTransferConfirmResultAndSaveDestination() {
        HomeActivity home = logIn();
        tap(home, R.id.listView_activity_home, 1);
        tap(home, R.id.listView_fragment_deposit, 2);
        tap(home, R.id.listView_fragment_deposit_list, 1);
        // Both balances are captured so the transfer can be checked on both sides: the source
        // drops by 1,250,000 and the destination rises by the same amount.
        long mine = bank.balance(SAVINGS), saras = bank.balance(SARAS);
        type(home, R.id.editText_transfer_des_no, SARAS);
        type(home, R.id.editText_transfer_amount, "1250000");
        click(home, R.id.button_transfer_confirm);
        String s = shows(home, ConfirmFragment.class);
        // The confirm screen must show the destination holder's name and the grouped amount before
        // anything is sent.
        assertTrue(s, s.contains("Sara Karimi") && s.contains("1,250,000"));
        click(home, R.id.button_fragment_confirm_yes);
        s = shows(home, ResultFragment.class);
        assertTrue(s, s.contains(SARAS) && s.contains("Sara Karimi"));
        assertEquals(mine - 1250000, bank.balance(SAVINGS));
        assertEquals(saras + 1250000, bank.balance(SARAS));

        View save = home.findViewById(R.id.imageView_activity_home_save);
        // The save icon must be visible on the result screen, and clicking it must reach a
        // listener.
        assertEquals(View.VISIBLE, save.getVisibility());
        assertTrue(save.performClick());
        assertEquals("Destination deposit saved.", ShadowToast.getTextOfLatestToast());
        PreferenceStore prefs = new PreferenceStore(home);
        String nc = prefs.getString("NationalCode");
        assertTrue(prefs.getStringList(nc + "AccountNoList").contains(SARAS));
        // The number and the DesDeposit entity are checked anywhere in their lists, not at a
        // matching index.
        assertTrue(prefs.getStringList(nc + "AccountEntityList").contains("DesDeposit"));
    }

    @Test
    public void depositTransferChecksAndBankRefusal() {
        HomeActivity home = logIn();
        tap(home, R.id.listView_activity_home, 1);
        tap(home, R.id.listView_fragment_deposit, 2);
        tap(home, R.id.listView_fragment_deposit_list, 1);
        type(home, R.id.editText_transfer_des_no, SARAS);
        click(home, R.id.button_transfer_confirm);
        // A destination without an amount is stopped by the fill-values dialog.
        assertTrue(dialogText(), dialogText().contains("Please fill in all fields correctly."));
        dismiss();

        type(home, R.id.editText_transfer_des_no, SAVINGS);
        type(home, R.id.editText_transfer_amount, "1000");
        click(home, R.id.button_transfer_confirm);
        // Row 1 of the deposit list is SAVINGS, so typing SAVINGS as the destination triggers the
        // same-account error.
        assertTrue(dialogText(), dialogText().contains("Source and destination cannot be the same."));
        dismiss();

        long mine = bank.balance(SAVINGS);
        type(home, R.id.editText_transfer_des_no, MINE);
        // One more than the balance still reaches the confirm screen, so the form does not compare
        // the amount with the balance.
        type(home, R.id.editText_transfer_amount, String.valueOf(mine + 1));
        click(home, R.id.button_transfer_confirm);
        shows(home, ConfirmFragment.class);
        // offline, the offer to send by SMS is declined: the transfer can be confirmed again
        SessionTest.network(false);
        click(home, R.id.button_fragment_confirm_yes);
        assertTrue(dialogText(), dialogText().contains(home.getString(R.string.internet_off_use_sms)));
        // The cancel button belongs to the SweetAlert dialog library; declining must leave the yes
        // button enabled for a retry.
        assertTrue(dialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick());
        assertTrue(home.findViewById(R.id.button_fragment_confirm_yes).isEnabled());
        SessionTest.network(true);
        click(home, R.id.button_fragment_confirm_yes);
        settle(() -> dialogText().contains("Insufficient deposit balance."));
        // The bank refuses the overdraft and the source balance is unchanged.
        assertEquals(mine, bank.balance(SAVINGS));
    }

    @Test
    public void shebaForADepositAndSaveIt() {
        HomeActivity home = logIn();
        tap(home, R.id.listView_activity_home, 1);
        tap(home, R.id.listView_fragment_deposit, 3);
        click(home, R.id.button_sheba_submit);
        // Submitting with no deposit chosen gives the fill-values dialog.
        assertTrue(dialogText(), dialogText().contains("Please fill in all fields correctly."));
        dismiss();

        click(home, R.id.imageButton_sheba_list);
        ListView picker = (ListView) dialog().findViewById(R.id.listView_dialog_account);
        int row = 0;
        while (!texts(picker.getAdapter().getView(row, null, picker)).contains(MINE)) row++;
        picker.performItemClick(null, row, row);
        click(home, R.id.button_sheba_submit);
        String s = shows(home, ResultFragment.class);
        // (?s) lets .* cross line breaks; the number must be IR, two digits, the fixed digits
        // 017000000 and then MINE followed by a line end, for example IR followed by two digits
        // and 0170000000100123456789.
        assertTrue(s, s.matches("(?s).*IR\\d\\d017000000" + MINE + "\n.*") && s.contains("Ali Rezaei"));
        assertTrue(home.findViewById(R.id.imageView_activity_home_save).performClick());
        assertEquals("Sheba number saved.", ShadowToast.getTextOfLatestToast());
        PreferenceStore prefs = new PreferenceStore(home);
        // The saved sheba is recorded with the DesSheba entity.
        assertTrue(prefs.getStringList(prefs.getString("NationalCode") + "AccountEntityList").contains("DesSheba"));
    }

    @Test
    public void chooseActiveDepositsForSms() {
        HomeActivity home = logIn();
        tap(home, R.id.listView_activity_home, 6);
        tap(home, R.id.listView_fragment_public_service, 0);
        ListView list = (ListView) home.findViewById(R.id.listView_selected_deposit);
        // Both row views are built once and the checkboxes are toggled on these same views, so the
        // later click on the second row acts on a box this loop already unchecked.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        for (View row : new View[] {first, second}) {
            android.widget.CheckBox box = (android.widget.CheckBox) row.findViewById(R.id.checkbox_selected_deposit_active);
            if (box.isChecked()) box.performClick();
        }
        click(home, R.id.imageButton_activity_home_actionbar_nav);
        // With no deposit checked, submitting shows the range error for between 1 and 3 deposits.
        assertTrue(dialogText(), dialogText().contains("Select between 1 and 3 deposits."));
        dismiss();

        second.findViewById(R.id.checkbox_selected_deposit_active).performClick();
        click(home, R.id.imageButton_activity_home_actionbar_nav);
        // After checking only the second row, the bank must mark MINE inactive while SAVINGS stays
        // active.
        settle(() -> !bank.active(MINE));
        assertTrue(bank.active(SAVINGS));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void saveEveryDestinationOfABatchResult() {
        HomeActivity home = logIn();
        drawer(home, 1, 3);
        tap(home, R.id.listView_fragment_deposit_list, 1);
        View total = home.findViewById(R.id.textView_fragment_deposit_batch_transfer_total_count);
        // Pairs of destination and amount; i steps by 2, so i/2+1 gives the expected count 1 and
        // then 2 after each save.
        String[] rows = {SARAS, "1000", MINE, "2000"};
        for (int i = 0; i < rows.length; i += 2) {
            type(home, R.id.editText_batch_transfer_des_no, rows[i]);
            type(home, R.id.editText_batch_transfer_amount, rows[i + 1]);
            click(home, R.id.button_batch_transfer_save);
            String count = String.valueOf(i / 2 + 1);
            // Each save must raise the total counter before the next row is typed.
            settle(() -> ((android.widget.TextView) total).getText().toString().endsWith(count));
        }
        click(home, R.id.button_deposit_batch_transfer_confirm);
        // The batch confirm opens a dialog whose confirm button sends every row.
        assertTrue(dialog().findViewById(R.id.confirm_button).performClick());
        String s = shows(home, ResultFragment.class);
        assertTrue(s, s.contains("Sara Karimi") && s.contains("Ali Rezaei"));

        View save = home.findViewById(R.id.imageView_activity_home_save);
        assertEquals(View.VISIBLE, save.getVisibility());
        assertTrue(save.performClick());
        PreferenceStore prefs = new PreferenceStore(home);
        String nc = prefs.getString("NationalCode");
        java.util.List<String> no = prefs.getStringList(nc + "AccountNoList"), name = prefs.getStringList(nc + "AccountNameList");
        assertTrue(no.toString(), no.contains(SARAS) && no.contains(MINE));
        // The last index holding MINE must carry the logged-in user's own name and the DesDeposit
        // entity, so the saved lists stay aligned per destination.
        assertEquals("Ali Rezaei", name.get(no.lastIndexOf(MINE)));
        assertEquals("DesDeposit", prefs.getStringList(nc + "AccountEntityList").get(no.lastIndexOf(MINE)));
    }
}
