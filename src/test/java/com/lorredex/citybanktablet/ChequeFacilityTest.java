/*
 * Robolectric UI tests that log in to HomeActivity and drive the cheque-book and facility screens,
 * in the default phone layout and in a tablet layout through the sw600dp-land qualifier. The tests
 * check both the row texts each screen shows and the statuses, remaining amounts and balances
 * reported by the bank fixture inherited from BankTest. Navigation goes by clicking rows, either
 * in the phone home list or in the tablet drawer. Each step then waits with settle until the home
 * frame holds the expected fragment class. The frame, list, row and rows helpers all read whatever
 * fragment currently fills that frame, so they are only meaningful after such a wait.
 */
package com.lorredex.citybanktablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.lorredex.citybanktablet.fragment.ChequeResultFragment;
import com.lorredex.citybanktablet.fragment.ConfirmFragment;
import com.lorredex.citybanktablet.fragment.ResultFragment;
import com.lorredex.citybanktablet.fragment.cheque.ChequeBookFragment;
import com.lorredex.citybanktablet.fragment.cheque.ChequeFragment;
import com.lorredex.citybanktablet.fragment.cheque.SubmitChequeFragment;
import com.lorredex.citybanktablet.fragment.deposit.DepositListFragment;
import com.lorredex.citybanktablet.fragment.facilities.FacilitiesListFragment;
import com.lorredex.citybanktablet.fragment.facilities.FacilitiesMenuFragment;
import com.lorredex.citybanktablet.fragment.facilities.FacilitiesPayFragment;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Cheque books, registering a cheque, facility report and paying own or other facilities. */
public class ChequeFacilityTest extends BankTest {
    /**
     * The deposit every payment here draws from; payment tests read its balance before and after
     * to measure the exact debit.
     */
    private static final String CURRENT = "0100123456789";

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void chequeBookStatusReportOnTablet() {
        HomeActivity home = logIn();
        drawer(home, 3, 0);
        String deposits = rows(list(home, R.id.listView_fragment_deposit_list));
        // The joined row texts are the assert message, so a failure prints everything the list
        // offered; the second number must be absent from this list.
        assertTrue(deposits, deposits.contains(CURRENT) && !deposits.contains("0200123456781"));

        row(home, R.id.listView_fragment_deposit_list, 0);
        // Reading the book list before this wait would search the previous fragment's view and
        // find no such list.
        settle(() -> frame(home) instanceof ChequeBookFragment);
        String books = rows(list(home, R.id.listView_fragment_cheque_book_list));
        assertTrue(books, books.contains("1001") && books.contains("1002"));

        row(home, R.id.listView_fragment_cheque_book_list, 0);
        settle(() -> frame(home) instanceof ChequeResultFragment);
        String report = rows(list(home, R.id.listView_fragment_cheque_result));
        // Leaf 500101 is reported here as returned, which is why the phone test expects the picker
        // to leave it out.
        assertTrue(report, report.contains("500101") && report.contains("Rent") && report.contains("Returned")
                && report.contains("500110"));
    }

    @Test
    public void registerIssuedChequeOnPhone() {
        // Touching the number field opens a picker dialog instead of taking typed text, so the
        // field is driven with touch rather than type.
        HomeActivity home = submitChequeForm(0);
        TextView number = home.findViewById(R.id.editText_submit_cheque_no);
        touch(number);
        String picker = dialogText();
        assertTrue(picker, !picker.contains("500101") && !picker.contains("500102"));
        ListView choices = dialog().findViewById(R.id.listView_dialog_account);
        // Row 0 is clicked without a row view; the picked leaf must then appear in the field as a
        // six-digit 5001xx number that the bank still reports as Usable.
        choices.performItemClick(null, 0, 0);
        String chequeNo = number.getText().toString();
        assertTrue(chequeNo, chequeNo.matches("5001\\d\\d"));
        assertEquals("Usable", bank.chequeStatus(chequeNo));

        // The amount is typed with thousands separators, so the form must accept grouped digits
        // such as 1,500,000.
        type(home, R.id.editText_submit_cheque_amount, "1,500,000");
        pickDueDate(home);
        type(home, R.id.editText_submit_cheque_comment, "Rent");
        click(home, R.id.button_submit_cheque_confirm);
        settle(() -> dialogText().contains(home.getString(R.string.succes)));
        // A successful submit flips the leaf from Usable to Used, which keeps it out of later
        // pickers.
        assertEquals("Used", bank.chequeStatus(chequeNo));
    }

    @Test
    public void chequeFormChecksOnPhone() {
        HomeActivity home = submitChequeForm(1);
        // Book 1002 has no usable leaf left.
        touch(home.findViewById(R.id.editText_submit_cheque_no));
        // The toast is read straight after the touch, so the form must decide at touch time that
        // book 1002 has no usable leaf, without going to a screen.
        assertEquals(home.getString(R.string.msg_no_cheque_number), ShadowToast.getTextOfLatestToast());

        click(home, R.id.button_submit_cheque_confirm);
        // With no number, amount or date entered, confirm stops at the local fill-values dialog.
        assertTrue(dialogText().contains(home.getString(R.string.fill_values)));

        // A leaf already used, typed in: the bank refuses it.
        type(home, R.id.editText_submit_cheque_no, "600101");
        // The number field itself does accept typed text, which is how a leaf the picker would
        // never offer reaches the bank.
        type(home, R.id.editText_submit_cheque_amount, "1000");
        pickDueDate(home);
        click(home, R.id.button_submit_cheque_confirm);
        settle(() -> dialogText().contains(home.getString(R.string.msg_invalid_data_cheque_detail)));
        // The refused submit leaves the leaf's status unchanged at Used.
        assertEquals("Used", bank.chequeStatus("600101"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void facilityStatusReportOnTablet() {
        HomeActivity home = logIn();
        drawer(home, 4, 0);
        settle(() -> frame(home) instanceof FacilitiesListFragment);
        String loans = rows(list(home, R.id.listView_fragment_facilities_list));
        // The number 7005678, which a later test pays as someone else's facility, must not appear
        // in this own-facility list.
        assertTrue(loans, loans.contains("7001234") && !loans.contains("7005678"));

        row(home, R.id.listView_fragment_facilities_list, 0);
        // The facility report is shown in the same fragment class as the cheque report, so the
        // same list id is read.
        settle(() -> frame(home) instanceof ChequeResultFragment);
        String report = rows(list(home, R.id.listView_fragment_cheque_result));
        assertTrue(report, report.contains("120,000,000") && report.contains("Paid") && report.contains("1405/01/15"));
    }

    @Test
    public void payOwnFacilityOnPhone() {
        HomeActivity home = logIn();
        phoneMenu(home, 4, FacilitiesMenuFragment.class);
        row(home, R.id.listView_fragment_facilities, 1);
        settle(() -> frame(home) instanceof DepositListFragment);
        row(home, R.id.listView_fragment_deposit_list, 0);
        settle(() -> frame(home) instanceof FacilitiesListFragment);
        row(home, R.id.listView_fragment_facilities_list, 0);
        settle(() -> frame(home) instanceof FacilitiesPayFragment);

        click(home, R.id.button_facility_pay_confirm);
        // An empty amount is caught by the form before any confirm screen appears.
        assertTrue(dialogText().contains(home.getString(R.string.fill_values)));

        // Both values are captured first so every later assert compares exact differences: with
        // remaining R, an amount of R+1 is refused and R stays, then 2,000,000 lowers both R and
        // the balance by 2,000,000.
        long remaining = bank.remaining("7001234"), balance = bank.balance(CURRENT);
        pay(home, String.valueOf(remaining + 1));
        settle(() -> dialogText().contains(home.getString(R.string.msg_invalid_amount_deposit_transfer)));
        assertEquals(remaining, bank.remaining("7001234"));

        // Answering no on the error screen returns to the pay form, so a second amount can be
        // entered there.
        click(home, R.id.button_fragment_confirm_no);
        settle(() -> frame(home) instanceof FacilitiesPayFragment);
        pay(home, "2000000");
        settle(() -> frame(home) instanceof ResultFragment);
        assertTrue(texts(frame(home).getView()).contains("7001234"));
        assertEquals(remaining - 2000000, bank.remaining("7001234"));
        assertEquals(balance - 2000000, bank.balance(CURRENT));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void payOtherFacilityAndSaveItOnTablet() {
        HomeActivity home = logIn();
        drawer(home, 4, 2);
        row(home, R.id.listView_fragment_deposit_list, 0);
        // Paying another person's facility skips the facility list: the first deposit row leads
        // straight to the pay form.
        settle(() -> frame(home) instanceof FacilitiesPayFragment);

        type(home, R.id.editText_facility_pay_amount, "500000");
        click(home, R.id.button_facility_pay_confirm);
        // An amount alone is not enough; the name and facility number fields are also required.
        assertTrue(dialogText().contains(home.getString(R.string.fill_values)));

        type(home, R.id.editText_facility_pay_name, "Sara Karimi");
        type(home, R.id.editText_facility_pay_no, "7009999");
        confirm(home);
        // Requiring the error text without the fill-values text stops the wait from passing on the
        // earlier validation dialog; the unknown number 7009999 must reach the bank and be refused
        // there.
        settle(() -> dialogText().contains(home.getString(R.string.error)) && !dialogText().contains(home.getString(R.string.fill_values)));
        click(home, R.id.button_fragment_confirm_no);
        settle(() -> frame(home) instanceof FacilitiesPayFragment);

        long remaining = bank.remaining("7005678"), balance = bank.balance(CURRENT);
        type(home, R.id.editText_facility_pay_no, "7005678");
        confirm(home);
        settle(() -> frame(home) instanceof ResultFragment);
        assertEquals(remaining - 500000, bank.remaining("7005678"));
        assertEquals(balance - 500000, bank.balance(CURRENT));

        // Saving writes three parallel preference lists under keys prefixed with the stored
        // NationalCode value; the last index holding the number must carry the matching entity and
        // name, so the lists stay aligned.
        click(home, R.id.imageView_activity_home_save);
        assertEquals(home.getString(R.string.msg_save_des_facility), ShadowToast.getTextOfLatestToast());
        PreferenceStore prefs = new PreferenceStore(home);
        String nc = prefs.getString("NationalCode");
        int at = prefs.getStringList(nc + "AccountNoList").lastIndexOf("7005678");
        assertTrue(at >= 0);
        assertEquals("DesFacility", prefs.getStringList(nc + "AccountEntityList").get(at));
        assertEquals("Sara Karimi", prefs.getStringList(nc + "AccountNameList").get(at));
    }

    // ---- helpers for these jobs ----

    /** Phone: home, cheque services, submit cheque, the current deposit, then the given book. */
    private static HomeActivity submitChequeForm(int book) {
        // Phone path: home row 3, row 1 of the cheque menu, then the first deposit; book is a row
        // index into the book list, so 0 and 1 pick its first two rows.
        HomeActivity home = logIn();
        phoneMenu(home, 3, ChequeFragment.class);
        row(home, R.id.listView_fragment_cheque, 1);
        settle(() -> frame(home) instanceof DepositListFragment);
        row(home, R.id.listView_fragment_deposit_list, 0);
        settle(() -> frame(home) instanceof ChequeBookFragment);
        row(home, R.id.listView_fragment_cheque_book_list, book);
        settle(() -> frame(home) instanceof SubmitChequeFragment);
        return home;
    }

    /**
     * Fills the amount and then runs the confirm-and-yes sequence.
     */
    private static void pay(HomeActivity home, String amount) {
        type(home, R.id.editText_facility_pay_amount, amount);
        confirm(home);
    }

    private static void confirm(HomeActivity home) {
        // The yes button belongs to ConfirmFragment, so it is only clicked once that fragment
        // fills the frame.
        click(home, R.id.button_facility_pay_confirm);
        settle(() -> frame(home) instanceof ConfirmFragment);
        click(home, R.id.button_fragment_confirm_yes);
    }

    private static void pickDueDate(HomeActivity home) {
        click(home, R.id.textView_submit_cheque_due_date);
        // Accepts whatever date the dialog preselects; performClick returns true only when a click
        // listener ran, so the assert proves the button is wired.
        assertTrue(dialog().findViewById(R.id.button_fragment_due_date_dialog).performClick());
    }

    private static Fragment frame(HomeActivity home) {
        // Returns null while the home frame is empty, and callers then fail on getView.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
    }

    private static void phoneMenu(HomeActivity home, int item, Class<? extends Fragment> next) {
        row(home, R.id.listView_activity_home, item);
        // Waits until the frame holds the given class or one of its subclasses.
        settle(() -> next.isInstance(frame(home)));
    }

    /** Tablet: a child of a group in the drawer menu. */
    private static void drawer(HomeActivity home, int group, int child) {
        ExpandableListView menu = home.findViewById(R.id.expandableListView_NavigationDrawer);
        // Expanding first gives the child a position in the flat list; the packed group and child
        // pair is then turned into that flat index, counting every visible group and child row
        // above it.
        menu.expandGroup(group);
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menu.performItemClick(null, flat, 0);
        settle(() -> true);
    }

    private static ListView list(HomeActivity home, int id) {
        // The search is limited to the current fragment's view, so a list with the same id
        // elsewhere in the activity is not picked up.
        return frame(home).getView().findViewById(id);
    }

    private static void row(HomeActivity home, int id, int position) {
        ListView list = list(home, id);
        // An out-of-range position fails with the row texts as the message instead of clicking
        // nothing.
        assertTrue(rows(list), position < list.getAdapter().getCount());
        // The row view is built fresh from the adapter and its position is passed as the item id
        // too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The texts of every row the list's adapter makes. */
    private static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        // A list with no adapter yields an empty string; building each row with no recycled view
        // includes rows that are scrolled out of sight.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.append(texts(adapter.getView(i, null, list)));
        }
        return out.toString();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up event at the same instant at point (1,1) go through dispatchTouchEvent,
        // so the view's touch listener sees them, which performClick would bypass.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        settle(() -> true);
    }
}
