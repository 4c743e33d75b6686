/*
 * Tests the services the login screen's sliding panel opens before login: branch list, Sheba
 * lookup, bill payment and mobile top-up. Each test reaches the login screen through loginScreen,
 * taps a panel button, follows the BeforeLoginActivity it starts and drives the fragment in that
 * activity's frame. Local checks answer with a dialog at once, so the test asserts right after the
 * click, while bank replies are waited for with settle. Money tests read a deposit's balance from
 * the bank before paying and compare it with the balance afterwards.
 */
package com.lorredex.citybanktablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import org.junit.Test;

/** Public services from the login screen's sliding panel: Sheba, bill, top-up, branches. */
public class BeforeLoginTest extends BankTest {

    /** A registered device on the login screen, as a user who logged out finds it. */
    static LoginActivity loginScreen() {
        // logIn registers, activates and logs in, so the device is known to the bank before the
        // login screen is reached.
        HomeActivity home = logIn();
        home.onBackPressed();
        home.onBackPressed();
        // After two Back presses the test expects the login screen to be the next started
        // activity; follow fails the test if it is any other class.
        return follow(home, LoginActivity.class);
    }

    /**
     * Gives null when the frame holds no fragment, otherwise the fragment's root view, which the
     * tests search for the result list and read with texts.
     */
    static View frame(BeforeLoginActivity before) {
        android.support.v4.app.Fragment f = before.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_before_login_frame);
        return f == null ? null : f.getView();
    }

    @Test
    public void branchListBeforeLogin() {
        LoginActivity login = loginScreen();
        click(login, R.id.button_activity_login_sliding_branch);
        settle(() -> started(BeforeLoginActivity.class));
        BeforeLoginActivity before = follow(login, BeforeLoginActivity.class);
        // The branch checks live in ProfileTest.branches; a supplier is passed so the frame's view
        // is looked up again each time it is needed.
        ProfileTest.branches(before, () -> frame(before));
    }

    @Test
    public void shebaOfAnyDepositBeforeLogin() {
        LoginActivity login = loginScreen();
        click(login, R.id.button_activity_login_sliding_sheba);
        BeforeLoginActivity before = follow(login, BeforeLoginActivity.class);
        // Submitting the empty form shows fill_values at once, with no settle, so this check is
        // made on the screen before any request.
        click(before, R.id.button_sheba_submit);
        assertTrue(dialogText().contains(before.getString(R.string.fill_values)));
        dialog().dismiss();
        type(before, R.id.editText_sheba_depositNo, "0100555555555");
        click(before, R.id.button_sheba_submit);
        // This deposit number passes the screen's check but the bank's answer is
        // msg_invalid_data_deposit, so the test waits for the reply.
        settle(() -> dialogText().contains(before.getString(R.string.msg_invalid_data_deposit)));
        dialog().dismiss();

        type(before, R.id.editText_sheba_depositNo, "0100987654321");
        click(before, R.id.button_sheba_submit);
        // Waits until the result list is in the frame; later(100) then lets delayed posts fill it
        // before its text is read.
        settle(() -> frame(before).findViewById(R.id.listView_fragment_result) != null);
        later(100);
        String result = texts(frame(before));
        // The result must show the deposit number and its Sheba, and one text the test excludes
        // must not appear.
        assertTrue(result, result.contains("0100987654321") && result.contains("IR310170000000100987654321") && !result.contains("Karimi"));
        click(before, R.id.button_fragment_result);
        // The result button leads back to the login screen, which shows up as the next started
        // activity.
        assertTrue(started(LoginActivity.class));
    }

    /** Types PIN2 and CVV2 and picks the expiry (Jalali year, month) on the card PIN screen, then confirms. */
    static void pin(android.app.Activity activity, String pin2, String cvv2, int year, int month) {
        type(activity, R.id.editText_card_pin_pin, pin2);
        type(activity, R.id.editText_card_pin_cvv2, cvv2);
        click(activity, R.id.textView_card_pin_exp);
        // Tapping the expiry text opens the picker dialog, which is then the latest dialog.
        android.app.Dialog picker = dialog();
        ((android.widget.NumberPicker) picker.findViewById(R.id.yearPicker)).setValue(year);
        ((android.widget.NumberPicker) picker.findViewById(R.id.monthPicker)).setValue(month);
        assertTrue(picker.findViewById(R.id.button_fragment_exp_date_dialog).performClick());
        click(activity, R.id.button_fragment_card_pin_confirm);
    }

    @Test
    public void payABillWithAnyCardBeforeLogin() {
        LoginActivity login = loginScreen();
        click(login, R.id.button_activity_login_sliding_pay_bill);
        BeforeLoginActivity before = follow(login, BeforeLoginActivity.class);
        type(before, R.id.editText_pay_bill_card_no, "6037991234567891");
        type(before, R.id.editText_pay_bill_bill_id, "456789048");
        type(before, R.id.editText_pay_bill_payment_id, "7850910");
        click(before, R.id.button_pay_bill_confirm);
        // This card number is refused on the screen with msg_invalid_card_no before any request.
        assertTrue(dialogText().contains(before.getString(R.string.msg_invalid_card_no)));
        dialog().dismiss();
        type(before, R.id.editText_pay_bill_card_no, "6037999876543213");
        type(before, R.id.editText_pay_bill_payment_id, "7850920");
        click(before, R.id.button_pay_bill_confirm);
        // Only the payment id differs from the final run, and the screen answers fill_values for
        // this bill and payment id pair.
        assertTrue(dialogText().contains(before.getString(R.string.fill_values)));
        dialog().dismiss();

        // Read before paying, so the final assertion sees the debit of this payment alone.
        long balance = bank.balance("0100987654321");
        type(before, R.id.editText_pay_bill_payment_id, "7850910");
        click(before, R.id.button_pay_bill_confirm);
        // A condition that already holds makes settle run the main looper once, so posted work is
        // done before the confirm screen is read.
        settle(() -> true);
        String confirm = texts(frame(before));
        // The confirm screen shows the card in hyphenated groups of four and the amount with
        // thousands separators.
        assertTrue(confirm, confirm.contains("6037-9998-7654-3213") && confirm.contains("78,000"));
        click(before, R.id.button_fragment_confirm_yes);
        settle(() -> true);
        pin(before, "22222", "321", 1408, 9);
        settle(() -> frame(before).findViewById(R.id.listView_fragment_result) != null);
        later(100);
        String result = texts(frame(before));
        assertTrue(result, result.contains("456789048") && result.contains(before.getString(R.string.title_reference_no)));
        // The bank debits the deposit behind the card by the bill's 78,000.
        assertEquals(balance - 78000, bank.balance("0100987654321"));
    }

    /** Taps the view, which opens a one-column picker, and confirms the entry named {@code text}. */
    static void pick(android.app.Activity activity, int view, String text) {
        click(activity, view);
        android.widget.NumberPicker picker = (android.widget.NumberPicker) dialog().findViewById(R.id.picker);
        // The entry's index among the displayed values becomes the picker value.
        picker.setValue(java.util.Arrays.asList(picker.getDisplayedValues()).indexOf(text));
        assertTrue(dialog().findViewById(R.id.button_fragment_picker_dialog_confirm).performClick());
    }

    @Test
    public void topUpAMobileWithAnyCardBeforeLogin() {
        LoginActivity login = loginScreen();
        click(login, R.id.button_activity_login_sliding_topup);
        settle(() -> started(BeforeLoginActivity.class));
        BeforeLoginActivity before = follow(login, BeforeLoginActivity.class);
        click(before, R.id.textView_topup_amount);
        // Tapping the amount before any operator is chosen shows msg_null_not_operator.
        assertTrue(dialogText().contains(before.getString(R.string.msg_null_not_operator)));
        dialog().dismiss();
        pick(before, R.id.textView_topup_operator, before.getString(R.string.hamrah_aval));
        pick(before, R.id.textView_topup_amount, "20,000");
        type(before, R.id.editText_topup_card_no, "6037991234567891");
        type(before, R.id.editText_topup_mobileNo, "09121234567");
        click(before, R.id.button_topup_confirm);
        assertTrue(dialogText().contains(before.getString(R.string.msg_invalid_card_no)));
        dialog().dismiss();
        type(before, R.id.editText_topup_card_no, "6037999876543213");
        type(before, R.id.editText_topup_mobileNo, "08121234567");
        click(before, R.id.button_topup_confirm);
        // A number that starts with 08 is refused with invalid_mobile_number; the next run types
        // 09121234567 instead.
        assertTrue(dialogText().contains(before.getString(R.string.invalid_mobile_number)));
        dialog().dismiss();

        long balance = bank.balance("0100987654321");
        type(before, R.id.editText_topup_mobileNo, "09121234567");
        click(before, R.id.button_topup_confirm);
        // The confirm click is followed by the card PIN screen, filled through pin.
        settle(() -> true);
        pin(before, "22222", "321", 1408, 9);
        settle(() -> frame(before).findViewById(R.id.listView_fragment_result) != null);
        later(100);
        String result = texts(frame(before));
        assertTrue(result, result.contains(before.getString(R.string.title_topup_code)) && result.contains(before.getString(R.string.hamrah_aval)));
        // The 20,000 picked earlier is the amount debited from the card's deposit.
        assertEquals(balance - 20000, bank.balance("0100987654321"));
    }
}
