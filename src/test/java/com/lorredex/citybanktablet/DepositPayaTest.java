/*
 * Drives the tablet home screen through the deposit menu's transfer and Paya screens, checking
 * both what they show and the balances the test bank keeps. Each test logs in and opens a screen
 * with drawer, which expands drawer group 1 and taps a child. It usually goes through open, which
 * then taps the source deposit's row in the deposit list, and await blocks until the frame holds
 * the expected fragment with its view built. Fields are filled with put and buttons pressed with
 * tap, and each refusal is read by assertDialog, which closes the dialog so the next check needs a
 * fresh one. Amounts are typed as plain digits and asserted in grouped form, so "2500000" is
 * looked for as "2,500,000".
 */
package com.lorredex.citybanktablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import com.lorredex.citybanktablet.fragment.ChequeResultFragment;
import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.fragment.deposit.BatchPayaFragment;
import com.lorredex.citybanktablet.fragment.deposit.CancelPayaListFragment;
import com.lorredex.citybanktablet.fragment.deposit.DepositBatchTransferFragment;
import com.lorredex.citybanktablet.fragment.deposit.DepositTransferContinuouslyFragment;
import com.lorredex.citybanktablet.fragment.deposit.PayaContinuouslyFragment;
import com.lorredex.citybanktablet.fragment.deposit.PayaFragment;
import com.lorredex.citybanktablet.fragment.deposit.PayaStatementResultFragment;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Deposit batch and standing transfers, their statement, and the Paya jobs, on the tablet. */
@Config(qualifiers = "sw600dp-land")
public class DepositPayaTest extends BankTest {
    /**
     * OWN and SAVINGS are the two deposits the login reply lists for the test user, as
     * FirstStartTest checks; SARA serves as a third deposit that money is sent to.
     */
    static final String OWN = "0100123456789", SAVINGS = "0200123456781", SARA = "0100987654321";
    /**
     * Sheba numbers are kept without their IR prefix; the screens show them with it, so the
     * assertions look for "IR" plus the constant.
     */
    static final String SARA_SHEBA = "310170000000100987654321", SAVINGS_SHEBA = "630170000000200123456781";

    /** Taps child {@code child} of drawer group {@code group}, as the user does on the tablet. */
    static void drawer(HomeActivity home, int group, int child) {
        ExpandableListView menu = home.findViewById(R.id.expandableListView_NavigationDrawer);
        // A child has a flat list position only while its group is expanded, so the group is
        // opened before the position is looked up.
        menu.expandGroup(group);
        // The packed group/child position is turned into the flat position that performItemClick
        // expects.
        menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        settle(() -> true);
    }

    static Fragment frame(HomeActivity home) {
        // Returns the fragment now in the home frame, or null; callers query it again each time
        // because every screen change replaces it.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
    }

    /** Waits until the frame shows a fragment of the given class and returns its view. */
    static View await(HomeActivity home, Class<?> type) {
        // Both conditions are needed: a fragment of the right class can sit in the frame before
        // its view has been created.
        settle(() -> type.isInstance(frame(home)) && frame(home).getView() != null);
        return frame(home).getView();
    }

    /** Drawer deposit child, then a tap on the deposit {@code no} in the list it opens. */
    static void open(HomeActivity home, int child, String no) {
        // Each deposit screen first shows the deposit list, where the source deposit is picked.
        drawer(home, 1, child);
        ListView list = await(home, com.lorredex.citybanktablet.fragment.deposit.DepositListFragment.class)
                .findViewById(R.id.listView_fragment_deposit_list);
        tapRow(list, no);
    }

    static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, so rows scrolled out of sight are searched
            // too; the first row containing the text wins, so text shared by two rows picks the
            // upper one.
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                // The position doubles as the row id.
                list.performItemClick(null, i, i);
                settle(() -> true);
                return;
            }
        }
        // The failure carries the text of every row, to show what the list offered.
        throw new AssertionError("no row " + text + " in " + shown(list));
    }

    /** All texts the view shows, every row of its lists included (not only the laid-out ones). */
    static String shown(View view) {
        StringBuilder out = new StringBuilder(texts(view));
        // For a list, the adapter rows are rendered instead of walking its children, so rows not
        // laid out are included and laid-out ones are not added twice.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list)));
        } else if (view instanceof ViewGroup) {
            // Other groups are walked depth first, each child adding its own texts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static void put(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }

    static void tap(View view, int id) {
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails the test here.
        assertTrue(view.findViewById(id).performClick());
        settle(() -> true);
    }

    /** Presses the button with the given text in the latest dialog. */
    static void press(String text) {
        Button button = button(dialog().getWindow().getDecorView(), text);
        if (button == null) throw new AssertionError("no button " + text + " in " + dialogText());
        button.performClick();
        settle(() -> true);
    }

    private static Button button(View view, String text) {
        // isShown skips a button that is hidden itself or inside a hidden parent; the search is
        // depth first and returns the first visible match.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text) && view.isShown()) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        return null;
    }

    /** Waits for a dialog that shows the given message (a refusal from the bank comes after the wait dialog), then closes it. */
    static void assertDialog(HomeActivity home, int message) {
        // The wait is bounded by five seconds of wall-clock time, and each round lets pending work
        // run through settle.
        long end = System.currentTimeMillis() + 5000;
        while (!(dialog().isShowing() && dialogText().contains(home.getString(message))) && System.currentTimeMillis() < end) settle(() -> true);
        // Asserting again after the loop turns a timeout into a failure that prints the dialog's
        // text.
        assertTrue(dialogText(), dialog().isShowing() && dialogText().contains(home.getString(message)));
        // Dismissing matters when two checks in a row expect the same message, as the two
        // invalid-Sheba checks do; a dialog still showing would pass the second check without a
        // new refusal.
        dialog().dismiss();
    }

    /** Paya of {@code amount} from {@code from} to Sara's Sheba through the Paya form; returns the form's screen. */
    static View paya(HomeActivity home, String from, String sheba, String name, String amount) {
        // Drawer child 6 is the Paya screen, reached through the source deposit's row.
        open(home, 6, from);
        View form = await(home, PayaFragment.class);
        put(form, R.id.editText_paya_des_sheba_no, sheba);
        put(form, R.id.editText_paya_payment_name, name);
        put(form, R.id.editText_paya_amount, amount);
        // Only confirm is tapped; the caller then reads either the confirm screen or the refusal
        // that follows.
        tap(form, R.id.button_paya_confirm);
        return form;
    }

    @Test
    public void payaTransferShowsTheResultAndTakesTheMoney() {
        HomeActivity home = logIn();
        // Reading the balance first lets the deduction be checked exactly: the start balance minus
        // 2500000.
        long before = bank.balance(OWN);
        paya(home, OWN, SARA_SHEBA, "Sara Karimi", "2500000");
        View confirm = await(home, ConfirmFragment.class);
        assertTrue(shown(confirm), shown(confirm).contains("IR" + SARA_SHEBA) && shown(confirm).contains("2,500,000"));
        tap(confirm, R.id.button_fragment_confirm_yes);
        String result = shown(await(home, ResultFragment.class));
        assertTrue(result, result.contains(OWN) && result.contains("IR" + SARA_SHEBA) && result.contains("Sara Karimi")
                && result.contains("2,500,000") && result.contains(home.getString(R.string.ready_paya)));
        assertEquals(before - 2500000, bank.balance(OWN));
    }

    @Test
    public void payaFormChecksAndBankRefusal() {
        HomeActivity home = logIn();
        // The empty payee name is refused locally with fill_values.
        View form = paya(home, OWN, SARA_SHEBA, "", "1000");
        assertDialog(home, R.string.fill_values);
        // Alongside that refusal, the form shows the figure 3,000,000,000 followed by the rial
        // unit.
        assertTrue(shown(form), shown(form).contains("3,000,000,000 " + home.getString(R.string.rial)));
        put(form, R.id.editText_paya_payment_name, "Sara Karimi");
        // SARA_SHEBA with only its last digit changed from 1 to 2, so just a check on the digits
        // themselves can refuse it.
        put(form, R.id.editText_paya_des_sheba_no, "310170000000100987654322");
        tap(form, R.id.button_paya_confirm);
        assertDialog(home, R.string.msg_invalid_sheba_code);
        put(form, R.id.editText_paya_des_sheba_no, "ir" + SARA_SHEBA.substring(2)); // a letter in it
        tap(form, R.id.button_paya_confirm);
        assertDialog(home, R.string.msg_invalid_sheba_code);
        put(form, R.id.editText_paya_des_sheba_no, SARA_SHEBA);
        // 150000001 is refused with msg_max_paya_amount before anything is sent; 149000000 below
        // stays under that limit.
        put(form, R.id.editText_paya_amount, "150000001");
        tap(form, R.id.button_paya_confirm);
        assertDialog(home, R.string.msg_max_paya_amount);

        long before = bank.balance(SAVINGS);
        paya(home, SAVINGS, SARA_SHEBA, "Sara Karimi", "149000000");
        tap(await(home, ConfirmFragment.class), R.id.button_fragment_confirm_yes);
        // 149000000 from SAVINGS passes the form and the confirm screen, but the bank refuses it
        // for balance and nothing is taken.
        assertDialog(home, R.string.msg_balance_err_deposit_transfer);
        assertEquals(before, bank.balance(SAVINGS));
    }

    @Test
    public void batchPayaRefusesADuplicateRowAndPaysEveryRow() {
        HomeActivity home = logIn();
        long before = bank.balance(OWN);
        // Drawer child 7 is batch Paya; adding with empty fields is refused with fill_values.
        open(home, 7, OWN);
        View form = await(home, BatchPayaFragment.class);
        tap(form, R.id.button_batch_paya_add);
        assertDialog(home, R.string.fill_values);
        // The third row repeats the first Sheba with another name and an amount of 5, so it is
        // refused with duplicate_sheba, which is read after the loop.
        for (String[] row : new String[][] {{SARA_SHEBA, "Sara Karimi", "1000000"}, {SAVINGS_SHEBA, "Ali Rezaei", "2000000"}, {SARA_SHEBA, "Sara", "5"}}) {
            put(form, R.id.editText_batch_paya_des_sheba_no, row[0]);
            put(form, R.id.editText_batch_paya_payment_name, row[1]);
            put(form, R.id.editText_batch_paya_amount, row[2]);
            tap(form, R.id.button_batch_paya_add);
        }
        assertDialog(home, R.string.duplicate_sheba);
        // The total is 1000000 + 2000000 = 3,000,000; the refused row of 5 is not counted.
        assertTrue(shown(form), shown(form).contains("3,000,000"));
        tap(form, R.id.button_batch_paya_confirm);
        // Batch Paya confirms in a dialog, not on the confirm screen that single Paya uses.
        press(home.getString(R.string.confirm));
        String result = shown(await(home, ResultFragment.class));
        assertTrue(result, result.contains("IR" + SARA_SHEBA) && result.contains("IR" + SAVINGS_SHEBA) && result.contains("Ali Rezaei"));
        assertEquals(before - 3000000, bank.balance(OWN));
    }

    @Test
    public void continuousPayaPaysOnEveryDate() {
        HomeActivity home = logIn();
        long before = bank.balance(OWN);
        // Drawer child 8 is continuous Paya; the Sheba typed first has a wrong last digit.
        open(home, 8, OWN);
        View form = await(home, PayaContinuouslyFragment.class);
        put(form, R.id.editText_paya_cnt_des_no, "310170000000100987654322");
        put(form, R.id.editText_paya_payment_name, "Sara Karimi");
        put(form, R.id.editText_paya_cnt_amount, "700000");
        tap(form, R.id.button_paya_cnt_add);
        // Adding without a period is refused with fill_values, and the wrong Sheba is not checked
        // at this step.
        assertDialog(home, R.string.fill_values);
        // Period 1 with the unit view textView_paya_ctn_weak, a start date confirmed in the date
        // dialog and 3 repeats make the schedule that add builds.
        put(form, R.id.editText_paya_ctn_period, "1");
        tap(form, R.id.textView_paya_ctn_weak);
        tap(form, R.id.textView_paya_ctn_from_date);
        press(home.getString(R.string.confirm));
        put(form, R.id.editText_paya_ctn_repeat, "3");
        tap(form, R.id.button_paya_cnt_add);
        tap(form, R.id.button_paya_ctn_confirm);
        // The wrong Sheba is refused only at confirm.
        assertDialog(home, R.string.msg_invalid_sheba_code);
        put(form, R.id.editText_paya_cnt_des_no, SARA_SHEBA);
        tap(form, R.id.button_paya_ctn_confirm);
        press(home.getString(R.string.confirm));
        String result = shown(await(home, ResultFragment.class));
        assertTrue(result, result.contains("IR" + SARA_SHEBA) && result.contains("700,000") && result.contains("3"));
        // Three payments of 700000 take 3 × 700000 = 2100000 at once.
        assertEquals(before - 2100000, bank.balance(OWN));
    }

    @Test
    public void payaStatementListsAPayaThatCancelPayaThenCancels() {
        HomeActivity home = logIn();
        long before = bank.balance(SAVINGS);
        paya(home, SAVINGS, SARA_SHEBA, "Sara Karimi", "1234000");
        tap(await(home, ConfirmFragment.class), R.id.button_fragment_confirm_yes);
        await(home, ResultFragment.class);
        // A Paya of 1234000 from SAVINGS gives the statement and the cancel list an entry.
        assertEquals(before - 1234000, bank.balance(SAVINGS));

        // Drawer child 9 is the Paya statement; it shows the amount ungrouped as "1234000 to " and
        // the payee name, with the ready_paya status.
        open(home, 9, SAVINGS);
        String statement = shown(await(home, PayaStatementResultFragment.class));
        assertTrue(statement, statement.contains("1234000 to Sara Karimi") && statement.contains(home.getString(R.string.ready_paya)));

        // Drawer child 11 is the cancel-Paya list for the same deposit.
        open(home, 11, SAVINGS);
        ListView list = await(home, CancelPayaListFragment.class).findViewById(R.id.listView_fragment_cancel_paya_list);
        // Takes the first line of exactly six digits that follows the Paya's statement line, e.g.
        // "1234000 to X\nready\n482913\n…" gives "482913"; with no match replaceAll returns the
        // whole statement and tapRow fails.
        String ref = statement.replaceAll("(?s).*1234000 to Sara Karimi.*?\\n(\\d{6})\\n.*", "$1");
        tapRow(list, ref);
        press(home.getString(R.string.confirm));
        assertDialog(home, R.string.succes);
        // Cancelling brings the balance back to its value before the Paya.
        assertEquals(before, bank.balance(SAVINGS));
    }

    @Test
    public void batchTransferChecksEachRowAndMovesTheMoney() {
        HomeActivity home = logIn();
        long own = bank.balance(OWN), sara = bank.balance(SARA), savings = bank.balance(SAVINGS);
        // Drawer child 3 is batch transfer; saving empty fields is refused with fill_values.
        open(home, 3, OWN);
        View form = await(home, DepositBatchTransferFragment.class);
        tap(form, R.id.button_batch_transfer_save);
        assertDialog(home, R.string.fill_values);
        // Row 0 is the source deposit itself and row 1 an unknown deposit, both refused; rows 2
        // and 3 are accepted and show the name in their third column; row 4 repeats SARA and is
        // refused as duplicate_deposit after the loop.
        String[][] rows = {{OWN, "1000", ""}, {"0100000000000", "1000", ""}, {SARA, "1000000", "Sara Karimi"}, {SAVINGS, "2000000", "Ali Rezaei"}, {SARA, "5", ""}};
        for (String[] row : rows) {
            put(form, R.id.editText_batch_transfer_des_no, row[0]);
            put(form, R.id.editText_batch_transfer_amount, row[1]);
            tap(form, R.id.button_batch_transfer_save);
            // Rows are compared by identity, which works because each row is its own array.
            if (row == rows[0]) assertDialog(home, R.string.can_not_transfer);
            if (row == rows[1]) assertDialog(home, R.string.msg_invalid_data_deposit);
            // The name shows only after the save has been answered, so the test waits for it
            // before typing the next row.
            if (!row[2].isEmpty()) settle(() -> shown(form).contains(row[2]));
        }
        assertDialog(home, R.string.duplicate_deposit);
        // The total is 1000000 + 2000000 = 3,000,000.
        assertTrue(shown(form), shown(form).contains("3,000,000"));
        tap(form, R.id.button_deposit_batch_transfer_confirm);
        press(home.getString(R.string.confirm));
        String result = shown(await(home, ResultFragment.class));
        assertTrue(result, result.contains(SARA) && result.contains("Sara Karimi") && result.contains(SAVINGS) && result.contains("2,000,000"));
        // The money moves: OWN loses 3000000, SARA gains 1000000 and SAVINGS gains 2000000.
        assertEquals(own - 3000000, bank.balance(OWN));
        assertEquals(sara + 1000000, bank.balance(SARA));
        assertEquals(savings + 2000000, bank.balance(SAVINGS));
    }

    @Test
    public void continuousTransferIsOrderedAndListedInTheStatement() {
        HomeActivity home = logIn();
        long own = bank.balance(OWN);
        // Drawer child 4 is continuous transfer; the source deposit is typed as destination, and
        // add does not refuse it.
        open(home, 4, OWN);
        View form = await(home, DepositTransferContinuouslyFragment.class);
        put(form, R.id.editText_deposit_transfer_cnt_des_no, OWN);
        put(form, R.id.editText_deposit_transfer_cnt_amount, "400000");
        tap(form, R.id.button_deposit_transfer_cnt_add);
        assertDialog(home, R.string.fill_values);
        // Period 1 with the month unit and 2 repeats gives a list of two dates.
        put(form, R.id.editText_deposit_transfer_ctn_period, "1");
        tap(form, R.id.textView_deposit_transfer_ctn_month);
        tap(form, R.id.textView_deposit_transfer_ctn_from_date);
        press(home.getString(R.string.confirm));
        put(form, R.id.editText_deposit_transfer_ctn_repeat, "2");
        tap(form, R.id.button_deposit_transfer_cnt_add);
        ListView dates = form.findViewById(R.id.listView_deposit_transfer_ctn);
        // Takes the first yyyy/mm/dd date from the second row, which is the last planned date.
        String last = texts(dates.getAdapter().getView(1, null, dates)).replaceAll("(?s).*?(\\d{4}/\\d{2}/\\d{2}).*", "$1");
        // a unit chosen after the list is built does not change the list that is sent
        tap(form, R.id.textView_deposit_transfer_ctn_weak);
        tap(form, R.id.button_deposit_transfer_ctn_confirm);
        // Only confirm refuses a transfer to the source deposit itself, with can_not_transfer.
        assertDialog(home, R.string.can_not_transfer);
        put(form, R.id.editText_deposit_transfer_cnt_des_no, SARA);
        tap(form, R.id.button_deposit_transfer_ctn_confirm);
        View confirm = await(home, ConfirmFragment.class);
        assertTrue(shown(confirm), shown(confirm).contains("Sara Karimi") && shown(confirm).contains("400,000"));
        tap(confirm, R.id.button_fragment_confirm_yes);
        String result = shown(await(home, ResultFragment.class));
        assertTrue(result, result.contains(SARA) && result.contains("400,000"));
        // The reference number is the digits line right after the reference title in the result.
        String ref = result.replaceAll("(?s).*" + home.getString(R.string.title_reference_no) + "\\n(\\d+)\\n.*", "$1");
        // Ordering the transfer takes no money yet.
        assertEquals(own, bank.balance(OWN));

        // Drawer child 10 opens the continuous-transfer statement directly, with no deposit list.
        drawer(home, 1, 10);
        String statement = shown(await(home, ChequeResultFragment.class));
        // The statement lists the order by its reference, the amount ungrouped before " to " and
        // the destination, and the last planned date.
        assertTrue(statement, statement.contains(ref) && statement.contains("400000 to " + SARA) && statement.contains(last));
    }
}
