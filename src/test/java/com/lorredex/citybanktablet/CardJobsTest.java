/*
 * Tests card jobs from the home screen on a phone layout and, through the sw600dp-land qualifier,
 * on a tablet layout. Most tests call withCards, which logs in and fetches the user's cards, then
 * open a service with cardMenu (the phone's card menu position or the tablet's drawer child) and
 * item, fill the service's fragment, confirm with card data through pin and read the answer with
 * rows. Balances the bank holds are read before and after to check debits and credits. Barcode
 * tests start BarcodeScanner with openScanner and feed it codes through scan, which reads and
 * clears the scanner view's private result handler by reflection.
 */
package com.lorredex.citybanktablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lorredex.citybanktablet.fragment.card.BarcodeScanner;
import me.dm7.barcodescanner.zxing.ZXingScannerView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Card jobs, bills and the bill barcode, through the screens and the stand-in bank. */
public class CardJobsTest extends BankTest {

    /**
     * CARD_SHOWN is CARD split into groups of four joined by hyphens, as the screens print card
     * numbers.
     */
    private static final String CARD = "6037991234567893", CARD_SHOWN = "6037-9912-3456-7893";
    /** A bill's barcode: bill id 7890123613 and payment id 1550121, each padded to 13 digits. */
    private static final String BARCODE = "0007890123613" + "0000001550121";

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void refreshMyCardsFromTheBankOnTheTablet() {
        HomeActivity home = logIn();
        // Drawer group 2, child 10 opens the card sync on the tablet; its answer is the
        // msg_sync_card dialog.
        drawer(home, 2, 10);
        assertTrue(dialogText(), dialogText().contains(home.getString(R.string.msg_sync_card)));
        click(home, R.id.imageButton_activity_home_actionbar_nav);
        // Waits until the card list rows carry a card fetched from the bank, then checks CARD is
        // listed as well.
        settle(() -> rows(home).contains("6037-9911-1122-2232"));
        assertTrue(rows(home), rows(home).contains("6037-9912-3456-7893"));
    }

    /** My cards, opened by a card service while no card is fetched, replaces the card menu: Back rebuilds the menu and its bar. */
    @Test
    public void backFromMyCardsRebuildsTheCardMenu() {
        HomeActivity home = logIn();
        item(home, 2);
        item(home, 0);
        dialog().dismiss();
        // Back from My cards should leave the card menu's fragment on the screen again.
        home.onBackPressed();
        settle(() -> true);
        assertEquals("CardFragment", home.getCurrentFragmentTag());
    }

    @Test
    public void cardBalanceOnThePhone() {
        HomeActivity home = withCards();
        // On the phone card menu entry 0 opens the balance service; item then taps the first card
        // row.
        cardMenu(home, 0, 0);
        item(home, 0);
        // PIN2 12345, CVV2 123 and expiry 1407/12 are the card data the bank accepts for CARD in
        // these tests.
        pin(home, "12345", "123", 1407, 12);
        settle(() -> rows(home).contains(home.getString(R.string.title_available)));
        // The result must show the card and the balance of deposit 0100123456789, formatted by
        // money, so the card draws on that deposit.
        assertTrue(rows(home), rows(home).contains(CARD_SHOWN) && rows(home).contains(money(bank.balance("0100123456789"))));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void cardStatementOnTheTablet() {
        HomeActivity home = withCards();
        cardMenu(home, 1, 1);
        item(home, 0);
        pin(home, "12345", "123", 1407, 12);
        // Waits until a statement row with this date and time appears, then checks a row shows
        // 150,000,000.
        settle(() -> rows(home).contains("1398/02/15 00:00:00"));
        assertTrue(rows(home), rows(home).contains(money(150000000)));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void cardToCardTransferConfirmedWithTheOwnerAndSavedOnTheTablet() {
        HomeActivity home = withCards();
        long mine = bank.balance("0100123456789"), hers = bank.balance("0100987654321");
        cardMenu(home, 2, 2);
        item(home, 0);
        // The first number is refused as an invalid card number and the user's own CARD with
        // can_not_transfer, both at once with no settle.
        for (String wrong : new String[] {"6037999876543210", CARD}) {
            type(home, R.id.editText_transfer_des_no, wrong);
            type(home, R.id.editText_transfer_amount, "50000");
            click(home, R.id.button_transfer_confirm);
            assertTrue(dialogText(), dialogText().contains(home.getString(wrong.equals(CARD) ? R.string.can_not_transfer : R.string.msg_invalid_card_no)));
        }
        // The amount field still holds 50000 from the loop, so only the destination changes.
        type(home, R.id.editText_transfer_des_no, "6037999876543213");
        click(home, R.id.button_transfer_confirm);
        settle(() -> true);
        pin(home, "12345", "123", 1407, 12);
        // The confirm screen names the destination card's owner, and the balance is still
        // unchanged until the user says yes.
        settle(() -> rows(home).contains("Sara Karimi"));
        assertEquals(mine, bank.balance("0100123456789"));
        click(home, R.id.button_fragment_confirm_yes);
        settle(() -> rows(home).contains(home.getString(R.string.title_reference_no)));
        assertTrue(rows(home), rows(home).contains("Sara Karimi") && rows(home).contains(money(50000)));
        assertEquals(mine - 50000, bank.balance("0100123456789"));
        // The transfer moves 50,000 from the user's deposit to the destination's deposit.
        assertEquals(hers + 50000, bank.balance("0100987654321"));
        click(home, R.id.imageView_activity_home_save);
        // The save icon stores the destination card and reports it with a toast.
        assertEquals(home.getString(R.string.msg_save_des_card), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mobileTopupOnThePhone() {
        HomeActivity home = withCards();
        long before = bank.balance("0100123456789");
        cardMenu(home, 3, 3);
        item(home, 0);
        // Waits until the top-up fragment has built its view, since pick taps views in it.
        settle(() -> frame(home).getView().findViewById(R.id.textView_topup_operator) != null);
        pick(home, R.id.textView_topup_operator, 0);
        // Amount index 1 is the entry that the final assertions show as 20,000 and find debited.
        pick(home, R.id.textView_topup_amount, 1);
        // the operator picker closed without a choice leaves no operator to pick an amount for
        click(home, R.id.textView_topup_operator);
        dialog().dismiss();
        click(home, R.id.textView_topup_amount);
        // The amount tap is refused as if no operator had been chosen, though one was picked
        // before the picker was dismissed.
        assertTrue(dialogText(), dialogText().contains(home.getString(R.string.msg_null_not_operator)));
        pick(home, R.id.textView_topup_operator, 0);
        pick(home, R.id.textView_topup_amount, 1);
        type(home, R.id.editText_topup_mobileNo, "08121234567");
        click(home, R.id.button_topup_confirm);
        assertTrue(dialogText(), dialogText().contains(home.getString(R.string.invalid_mobile_number)));
        type(home, R.id.editText_topup_mobileNo, "09121234567");
        click(home, R.id.button_topup_confirm);
        settle(() -> true);
        pin(home, "12345", "123", 1407, 12);
        settle(() -> rows(home).contains(home.getString(R.string.title_topup_code)));
        assertTrue(rows(home), rows(home).contains(home.getString(R.string.hamrah_aval)) && rows(home).contains(money(20000)));
        assertEquals(before - 20000, bank.balance("0100123456789"));
    }

    @Test
    public void billPaymentAndItsStatementOnThePhone() {
        HomeActivity home = withCards();
        long before = bank.balance("0100123456789");
        cardMenu(home, 4, 4);
        item(home, 0);
        type(home, R.id.editText_pay_bill_bill_id, "4567890321");
        type(home, R.id.editText_pay_bill_payment_id, "1550126");
        click(home, R.id.button_pay_bill_confirm);
        // With this bill id and payment id the screen answers fill_values before any request; only
        // the bill id is changed for the accepted run.
        assertTrue(dialogText(), dialogText().contains(home.getString(R.string.fill_values)));
        type(home, R.id.editText_pay_bill_bill_id, "4567890320");
        click(home, R.id.button_pay_bill_confirm);
        settle(() -> true);
        // The confirm rows show the bill's amount, 15,000, before the user agrees.
        assertTrue(rows(home), rows(home).contains(money(15000)));
        click(home, R.id.button_fragment_confirm_yes);
        settle(() -> true);
        pin(home, "12345", "123", 1407, 12);
        settle(() -> rows(home).contains(home.getString(R.string.title_reference_no)));
        assertTrue(rows(home), rows(home).contains("4567890320") && rows(home).contains("Electricity"));
        assertEquals(before - 15000, bank.balance("0100123456789"));
        click(home, R.id.button_fragment_result);
        settle(() -> true);
        item(home, 2);
        // The bill statement is card menu entry 5 on the phone and drawer child 6 on the tablet.
        cardMenu(home, 5, 6);
        item(home, 0);
        settle(() -> rows(home).contains("4567890320"));
        // The statement lists the bill just paid with its payment id and amount.
        assertTrue(rows(home), rows(home).contains("1550126") && rows(home).contains(money(15000)));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void batchBillPaymentOnTheTablet() {
        HomeActivity home = withCards();
        long before = bank.balance("0100123456789");
        // Position -1 is never used, as this test runs only on the tablet layout, where drawer
        // child 5 opens batch bills.
        cardMenu(home, -1, 5);
        item(home, 0);
        // The second bill repeats the first, so the add is refused with duplicate_bill and the
        // list keeps two distinct bills.
        for (String[] bill : new String[][] {{"5678901433", "1550120"}, {"5678901433", "1550120"}, {"6789012545", "1550124"}}) {
            type(home, R.id.editText_pay_batch_bill_bill_id, bill[0]);
            type(home, R.id.editText_pay_batch_bill_payment_id, bill[1]);
            click(home, R.id.button_pay_batch_bill_add);
        }
        assertTrue(dialogText(), dialogText().contains(home.getString(R.string.duplicate_bill)));
        assertTrue(rows(home), rows(home).contains("5678901433") && rows(home).contains("6789012545"));
        click(home, R.id.button_pay_batch_bill_confirm);
        settle(() -> true);
        pin(home, "12345", "123", 1407, 12);
        settle(() -> rows(home).contains(home.getString(R.string.pay_batch_bill_status)));
        assertTrue(rows(home), rows(home).contains("1550120") && rows(home).contains("1550124") && rows(home).contains(home.getString(R.string.success)));
        // The batch debits 30,000 in all for the two bills kept.
        assertEquals(before - 30000, bank.balance("0100123456789"));
    }

    @Test
    public void charityDonationOnThePhone() {
        HomeActivity home = withCards();
        long before = bank.balance("0100123456789");
        cardMenu(home, 6, 7);
        item(home, 0);
        settle(() -> frame(home) instanceof com.lorredex.citybanktablet.fragment.TransferFragment);
        click(home, R.id.editText_transfer_des_no);
        // Tapping the destination opens a list of charities instead of a keyboard; row 1 is
        // chosen.
        ListView charities = (ListView) dialog().findViewById(R.id.listView_dialog_account);
        charities.performItemClick(charities.getAdapter().getView(1, null, charities), 1, 1);
        type(home, R.id.editText_transfer_amount, "999");
        click(home, R.id.button_transfer_confirm);
        // 999 is below the charity minimum and is refused at once; 5000 is then accepted.
        assertTrue(dialogText(), dialogText().contains(home.getString(R.string.minimum_amount_charity)));
        type(home, R.id.editText_transfer_amount, "5000");
        click(home, R.id.button_transfer_confirm);
        settle(() -> true);
        pin(home, "12345", "123", 1407, 12);
        settle(() -> rows(home).contains(home.getString(R.string.title_reference_no)));
        assertTrue(rows(home), rows(home).contains("Flood Relief") && rows(home).contains(money(5000)));
        assertEquals(before - 5000, bank.balance("0100123456789"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void changeCardPin2OnTheTablet() {
        HomeActivity home = withCards();
        cardMenu(home, 7, 8);
        item(home, 2);
        type(home, R.id.editText_change_pin_user_new_pin, "97531");
        type(home, R.id.editText_change_pin_user_confirm_new_pin, "97532");
        click(home, R.id.button_fragment_change_pin_user_confirm);
        // A confirmation that differs from the new PIN2 is refused before any request.
        assertTrue(dialogText(), dialogText().contains(home.getString(R.string.msg_confirm_pin_not_match)));
        type(home, R.id.editText_change_pin_user_confirm_new_pin, "97531");
        click(home, R.id.button_fragment_change_pin_user_confirm);
        settle(() -> true);
        pin(home, "11111", "246", 1407, 10);
        // PIN2 11111 is refused by the bank with msg_authentication_err_card.
        settle(() -> dialogText().contains(home.getString(R.string.msg_authentication_err_card)));
        dialog().dismiss();
        // Year 0 makes pin skip the expiry picker, so the expiry picked on the last try stays.
        pin(home, "24680", "246", 0, 0);
        settle(() -> dialogText().contains(home.getString(R.string.succes)));
        // Confirming the success dialog returns to the menu, which cardMenu then uses.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        cardMenu(home, 0, 0);
        item(home, 2);
        pin(home, "97531", "246", 1407, 10);
        settle(() -> rows(home).contains(home.getString(R.string.title_available)));
        // The balance request with the new PIN2 97531 succeeds, which shows the change took
        // effect.
        assertTrue(rows(home), rows(home).contains("6037-9955-5566-6671"));
    }

    @Test
    public void blockCardThenTheBankRefusesItOnThePhone() {
        HomeActivity home = withCards();
        cardMenu(home, 8, 9);
        item(home, 3);
        // Each row breaks one rule: no expiry picked (year 0 skips the picker), a four-digit PIN2,
        // or a two-digit CVV2; each is refused with fill_values.
        String[][] wrong = {{"13579", "135", "0"}, {"1357", "135", "1407"}, {"13579", "13", "1407"}};
        for (String[] card : wrong) {
            pin(home, card[0], card[1], Integer.parseInt(card[2]), 11);
            assertTrue(dialogText(), dialogText().contains(home.getString(R.string.fill_values)));
            dialog().dismiss();
        }
        pin(home, "13579", "135", 1407, 11);
        settle(() -> dialogText().contains(home.getString(R.string.succes)));
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        settle(() -> true);
        item(home, 2);
        cardMenu(home, 0, 0);
        item(home, 3);
        pin(home, "13579", "135", 1407, 11);
        // After the block, the same card data get msg_blocked_card from the bank.
        settle(() -> dialogText().contains(home.getString(R.string.msg_blocked_card)));
    }

    @Test
    public void billBarcodeBeforeLogin() throws Exception {
        // The login screen is started directly, without logIn, since the pay bill panel needs no
        // login.
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.button_activity_login_sliding_pay_bill);
        BeforeLoginActivity before = follow(login, BeforeLoginActivity.class);
        type(before, R.id.editText_pay_bill_card_no, CARD);
        BarcodeScanner scanner = openScanner(before, R.id.button_pay_bill_barcode);
        // A code one digit short of BARCODE starts nothing and leaves the scanner without a
        // handler.
        scan(scanner, BARCODE.substring(1));
        assertTrue(!started(BeforeLoginActivity.class) && !waiting(scanner));
        later(2000);
        // Two seconds later the scanner must be waiting for a code again.
        assertTrue("no rescan", waiting(scanner));
        scan(scanner, BARCODE);
        BeforeLoginActivity filled = follow(scanner, BeforeLoginActivity.class);
        settle(() -> true);
        String screen = texts(filled.getWindow().getDecorView());
        // The filled screen shows card, bill id and payment id in a row, with the 13-digit padding
        // of BARCODE gone.
        assertTrue(screen, screen.contains(CARD_SHOWN + "\n7890123613\n1550121"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void billBarcodeForOneBillAndForTheBatchOnTheTablet() throws Exception {
        HomeActivity home = withCards();
        cardMenu(home, 4, 4);
        item(home, 0);
        BarcodeScanner scanner = openScanner(home, R.id.button_pay_bill_barcode);
        scan(scanner, BARCODE);
        // On the tablet a scanned bill starts HomeActivity again, now showing the confirm fragment
        // for that bill.
        HomeActivity confirm = follow(scanner, HomeActivity.class);
        settle(() -> true);
        assertTrue(rows(confirm), frame(confirm) instanceof com.lorredex.citybanktablet.fragment.ConfirmFragment
                && rows(confirm).contains("7890123613") && rows(confirm).contains(money(15000)));

        cardMenu(confirm, -1, 5);
        item(confirm, 0);
        type(confirm, R.id.editText_pay_batch_bill_bill_id, "5678901433");
        type(confirm, R.id.editText_pay_batch_bill_payment_id, "1550120");
        click(confirm, R.id.button_pay_batch_bill_add);
        scanner = openScanner(confirm, R.id.button_pay_bill_barcode);
        scan(scanner, BARCODE);
        HomeActivity batch = follow(scanner, HomeActivity.class);
        settle(() -> true);
        String screen = texts(frame(batch).getView());
        // The batch started after the scan keeps the bill added by hand and lists the scanned bill
        // beside it.
        assertTrue(screen, rows(batch).contains("5678901433") && screen.contains("7890123613\n1550121"));
    }

    // ---- helpers ----

    /** Grants the camera, taps the barcode button and starts the scanner it asks for. */
    private static BarcodeScanner openScanner(android.app.Activity from, int button) {
        // The camera permission is granted before the tap; follow then expects BarcodeScanner as
        // the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        click(from, button);
        return follow(from, BarcodeScanner.class);
    }

    /**
     * Hands a code to BarcodeScanner's result handler as the scanner view does when it decodes
     * one: it takes the handler off the view and calls it.
     */
    private static void scan(BarcodeScanner scanner, String code) throws Exception {
        // The scanner view is the first child of the scanner's frame layout.
        ZXingScannerView view = (ZXingScannerView) ((ViewGroup) scanner.findViewById(R.id.frameLayout_barcode_scanner)).getChildAt(0);
        ZXingScannerView.ResultHandler taken = (ZXingScannerView.ResultHandler) handler().get(view);
        assertNotNull("the scanner is not waiting for a code", taken);
        // Clearing the handler makes waiting report false until the scanner sets a handler again.
        handler().set(view, null);
        // The Result carries only the text and ITF as format, with no raw bytes and no result
        // points.
        taken.handleResult(new Result(code, null, null, BarcodeFormat.ITF));
        settle(() -> true);
    }

    /** Whether the scanner view has a handler for the next code (it is scanning). */
    private static boolean waiting(BarcodeScanner scanner) throws Exception {
        return handler().get(((ViewGroup) scanner.findViewById(R.id.frameLayout_barcode_scanner)).getChildAt(0)) != null;
    }

    private static java.lang.reflect.Field handler() throws Exception {
        // mResultHandler is a private field of the library's scanner view, so it is reached by
        // reflection.
        java.lang.reflect.Field handler = ZXingScannerView.class.getDeclaredField("mResultHandler");
        handler.setAccessible(true);
        return handler;
    }

    /** Chooses an entry of the picker that a tap on the view opens. */
    private static void pick(HomeActivity home, int view, int index) {
        click(home, view);
        android.app.Dialog picker = dialog();
        ((NumberPicker) picker.findViewById(R.id.picker)).setValue(index);
        assertTrue(picker.findViewById(R.id.button_fragment_picker_dialog_confirm).performClick());
    }

    private static String money(long rials) {
        // Formats with US grouping, so 150000000 becomes 150,000,000, the way the tested screens
        // show amounts.
        return String.format(java.util.Locale.US, "%,d", rials);
    }

    /**
     * Logs in and fetches the user's cards from the bank, on the phone through card menu 9,
     * and goes back (on the phone to the card menu).
     */
    private static HomeActivity withCards() {
        HomeActivity home = logIn();
        // The tablet bool resource picks the layout: drawer child 10 on the tablet, card menu
        // entry 2 then 9 on the phone.
        if (home.getResources().getBoolean(R.bool.tablet)) {
            drawer(home, 2, 10);
        } else {
            item(home, 2);
            item(home, 9);
        }
        // Dismisses the sync message; the nav tap then brings up the card list.
        dialog().dismiss();
        click(home, R.id.imageButton_activity_home_actionbar_nav);
        // Waits until a fetched card is listed, so later services have cards to pick from.
        settle(() -> rows(home).contains("6037-9911-1122-2232"));
        // Back leaves the card list; on the phone this returns to the card menu, which cardMenu
        // expects.
        home.onBackPressed();
        settle(() -> true);
        return home;
    }

    /** Opens a card service as the user does after withCards(): the phone's card menu entry or the tablet's drawer child. */
    private static void cardMenu(HomeActivity home, int phonePosition, int tabletChild) {
        if (home.getResources().getBoolean(R.bool.tablet)) {
            drawer(home, 2, tabletChild);
        } else {
            item(home, phonePosition);
        }
    }

    /** Taps a row of the list on the current screen. */
    private static void item(HomeActivity home, int position) {
        ListView list = find(frame(home).getView(), ListView.class);
        // The row view is built afresh from the adapter and its position is passed as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(() -> true);
    }

    /** Fills CardPinFragment (the expiry through its picker when year > 0) and confirms. */
    private static void pin(HomeActivity home, String pin2, String cvv2, int year, int month) {
        View view = frame(home).getView();
        ((EditText) view.findViewById(R.id.editText_card_pin_pin)).setText(pin2);
        ((EditText) view.findViewById(R.id.editText_card_pin_cvv2)).setText(cvv2);
        // Year 0 skips the picker and keeps whatever expiry the screen already holds.
        if (year > 0) {
            assertTrue(view.findViewById(R.id.textView_card_pin_exp).performClick());
            android.app.Dialog picker = dialog();
            ((NumberPicker) picker.findViewById(R.id.yearPicker)).setValue(year);
            ((NumberPicker) picker.findViewById(R.id.monthPicker)).setValue(month);
            assertTrue(picker.findViewById(R.id.button_fragment_exp_date_dialog).performClick());
        }
        assertTrue(view.findViewById(R.id.button_fragment_card_pin_confirm).performClick());
        settle(() -> true);
    }

    /** Taps a child of the tablet's drawer menu. */
    private static void drawer(HomeActivity home, int group, int child) {
        ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.expandableListView_NavigationDrawer);
        menu.expandGroup(group);
        settle(() -> true);
        // The packed child position is turned into a flat list position, as performItemClick
        // counts group rows too.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menu.performItemClick(null, flat, 0);
        settle(() -> true);
    }

    /** The texts of every row of the list on the current screen, laid out or not. */
    private static String rows(HomeActivity home) {
        ListView list = find(frame(home).getView(), ListView.class);
        StringBuilder out = new StringBuilder();
        // A missing list or adapter gives an empty string; every row is built from the adapter, so
        // rows not on screen are read too.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first; only the match itself must be visible, so a match inside a hidden group can
        // still be returned.
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The fragment shown in the home frame. */
    private static Fragment frame(HomeActivity home) {
        // Null while the home frame holds no fragment.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
    }
}
