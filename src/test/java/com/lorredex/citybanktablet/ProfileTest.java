/*
 * Drives the app's profile, history, help, saved-destination, branch and result-sharing screens
 * through Robolectric, on the phone layout and, with the sw600dp-land qualifier, on the tablet
 * layout. Small static helpers tap drawer rows, list rows, expandable-menu children and dialog
 * buttons, each ending in a settle call, and the tests chain them into whole user journeys against
 * the bank fixture inherited from BankTest. Helpers such as shown, tab, accounts and press read
 * whatever fragment the home frame holds at that moment, so they only work after the navigation
 * step that put the expected screen there. Several tests rely on what their own earlier steps did,
 * such as the history tabs listing only requests made earlier in the same test.
 */
package com.lorredex.citybanktablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Profile jobs: change login password, change username. */
public class ProfileTest extends BankTest {

    /**
     * Looked up again on every call rather than cached, so a Supplier wrapping it follows the
     * frame as screens replace one another.
     */
    static View frame(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame).getView();
    }

    /**
     * Taps a phone drawer row through its laid-out child view, so position must be a row already
     * on screen; the tests use 0 for history, 3 for the password form and 5 for help.
     */
    static void drawer(HomeActivity home, int position) {
        ListView list = (ListView) home.findViewById(R.id.listView_NavigationDrawer);
        list.performItemClick(list.getChildAt(position), position, position);
        settle(() -> true);
    }

    /** Taps row {@code position} of the list {@code listId} on the current screen. */
    static void row(HomeActivity home, int listId, int position) {
        ListView list = (ListView) home.findViewById(listId);
        // The row view comes from the adapter rather than getChildAt, so rows outside the visible
        // range can still be tapped; id and position are both passed as position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle(() -> true);
    }

    /** Taps child {@code child} of group {@code group} in the tablet's drawer menu. */
    static void menu(HomeActivity home, int group, int child) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableListView_NavigationDrawer);
        // Expanding first matters: getFlatListPosition only maps a child whose group is expanded,
        // and the resulting flat position is what performItemClick needs.
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
        settle(() -> true);
    }

    static void confirmDialog() {
        // SweetAlert dialogs expose their buttons by these library ids, so the test clicks the
        // confirm button directly on whichever dialog is current.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        settle(() -> true);
    }

    /**
     * Fills old, new and repeated password, submits, and waits until a dialog has answered, so
     * each call ends with a message the next assertion can read.
     */
    static void changePassword(HomeActivity home, String old, String fresh, String repeat) {
        type(home, R.id.editText_changePass_oldPass, old);
        type(home, R.id.editText_changePass_newPass, fresh);
        type(home, R.id.editText_changePass_repeat_newPass, repeat);
        click(home, R.id.button_change_password_submit);
        settle(BankTest::answered);
    }

    /**
     * Returns the new HomeActivity when login reaches it, or null when a dialog answered first,
     * which lets a caller assertNull a refused password and then read its dialog.
     */
    static HomeActivity logInAgain(LoginActivity login, String password) {
        type(login, R.id.editText_activity_login_user, USER);
        type(login, R.id.editText_activity_login_pass, password);
        click(login, R.id.button_activity_login_confirm);
        // Either outcome ends the wait, so a refused login does not stall the test waiting for a
        // home screen that never comes.
        settle(() -> started(HomeActivity.class) || answered());
        return started(HomeActivity.class) ? follow(login, HomeActivity.class) : null;
    }

    @Test
    public void changePasswordThenTheOldOneFailsAtLogin() {
        HomeActivity home = logIn();
        drawer(home, 3);
        // Rejected cases come first, each before a correct one: a value that draws fill_values, a
        // new password equal to the old, a repeat that differs by one letter, and an old password
        // the bank refuses.
        changePassword(home, "1234567", "abcdefgh", "abcdefgh");
        assertTrue(dialogText().contains(home.getString(R.string.fill_values)));
        dialog().dismiss();
        changePassword(home, PASSWORD, PASSWORD, PASSWORD);
        assertTrue(dialogText().contains(home.getString(R.string.msg_repeat_new_pasword)));
        dialog().dismiss();
        changePassword(home, PASSWORD, "abcdefgh", "abcdefgi");
        assertTrue(dialogText().contains(home.getString(R.string.msg_confirm_password_not_match)));
        dialog().dismiss();
        changePassword(home, "87654321", "abcdefgh", "abcdefgh");
        assertTrue(dialogText(), dialogText().contains(home.getString(R.string.msg_authentication_err_user_change_password)));
        dialog().dismiss();

        // Only this call changes the stored password; everything after it checks that the change
        // took effect.
        changePassword(home, PASSWORD, "abcdefgh", "abcdefgh");
        assertTrue(dialogText().contains(home.getString(R.string.succes)));
        confirmDialog();
        // Two back presses log out; SessionTest shows the first one only shows a toast.
        home.onBackPressed();
        home.onBackPressed();
        LoginActivity login = follow(home, LoginActivity.class);
        // The original password must now fail, leaving the authentication error dialog for the
        // next line to read.
        assertNull(logInAgain(login, PASSWORD));
        assertTrue(dialogText().contains(login.getString(R.string.msg_authentication_err)));
        dialog().dismiss();
        home = logInAgain(login, "abcdefgh");
        drawer(home, 3);
        // Sets PASSWORD back, so the account ends the test with the password it started with.
        changePassword(home, "abcdefgh", PASSWORD, PASSWORD);
        assertTrue(dialogText().contains(home.getString(R.string.succes)));
    }

    /**
     * Types the current username and the new one into the form's two fields, submits, and waits
     * for the answering dialog.
     */
    static void changeUsername(HomeActivity home, String old, String fresh) {
        type(home, R.id.editText_change_pin_user_new_pin, old);
        type(home, R.id.editText_change_pin_user_confirm_new_pin, fresh);
        click(home, R.id.button_fragment_change_pin_user_confirm);
        settle(BankTest::answered);
    }

    @Test
    public void changeUsername() {
        HomeActivity home = logIn();
        // Home row 6 opens public services, whose row 7 is the username form.
        row(home, R.id.listView_activity_home, 6);
        row(home, R.id.listView_fragment_public_service, 7);
        // The two refusals are checked before any real change: this pair draws fill_values, and a
        // wrong current name draws the authentication error.
        changeUsername(home, "Ali", "ali.r");
        assertTrue(dialogText().contains(home.getString(R.string.fill_values)));
        dialog().dismiss();
        changeUsername(home, "sara", "ali.r");
        assertTrue(dialogText().contains(home.getString(R.string.msg_authentication_err)));
        dialog().dismiss();

        changeUsername(home, USER, "ali.r");
        assertTrue(dialogText().contains(home.getString(R.string.succes)));
        dialog().dismiss();
        // USER is no longer the current name after the change above, so using it as the old name
        // is refused.
        changeUsername(home, USER, "ali");
        assertTrue(dialogText().contains(home.getString(R.string.msg_authentication_err)));
        dialog().dismiss();
        // Renames back, so the account keeps USER for the rest of the run.
        changeUsername(home, "ali.r", USER);
        assertTrue(dialogText().contains(home.getString(R.string.succes)));
    }

    /** Opens the branch list, searches it and opens a branch; the list screen must be in {@code frame}. */
    static void branches(android.app.Activity activity, java.util.function.Supplier<View> frame) {
        // The frame may be empty or still hold the previous screen, so the wait checks both the
        // fragment view and the branch list inside it.
        settle(() -> frame.get() != null && frame.get().findViewById(R.id.listViewBranches) != null);
        assertTrue(texts(frame.get()), texts(frame.get()).contains("Central\n") && texts(frame.get()).contains("North\n"));
        // A prefix with no match must show the no-result text; the next prefix must keep only the
        // North branch.
        type(activity, R.id.editText_branch_search, "Sou");
        assertTrue(texts(frame.get()).contains(activity.getString(R.string.no_result_for_search)));
        type(activity, R.id.editText_branch_search, "Nor");
        // The list is read only after this short pause, giving the search filter time to apply
        // before rows are checked.
        later(100);
        assertTrue(texts(frame.get()), !texts(frame.get()).contains("Central") && texts(frame.get()).contains("North\n"));
        ListView list = (ListView) activity.findViewById(R.id.listViewBranches);
        // After filtering, row 0 is the only remaining branch, so this opens North's detail.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle(() -> activity.findViewById(R.id.branch_detail_address) != null);
        String detail = texts(frame.get());
        // The detail text must carry the address, phone and other numbers shown for that branch.
        assertTrue(detail, detail.contains("5 River Road") && detail.contains("04133002001") && detail.contains("04133002002")
                && detail.contains("5155555555") && detail.contains("102") && detail.contains("Tabriz"));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void branchListSearchAndDetailOnTheTablet() {
        HomeActivity home = logIn();
        // Group 6 child 9 of the tablet menu opens the branch list, which lands in the home frame
        // that the supplier reads.
        menu(home, 6, 9);
        branches(home, () -> frame(home));
    }

    /** The texts of history tab {@code tab}, chosen by tapping it in the tab strip. */
    static String historyTab(HomeActivity home, int tab) {
        // The history screen's tab strip and pager ids plugged into the generic five-tab reader.
        return tab(home, R.id.tabs_fragment_history, R.id.viewPager_fragment_history, tab);
    }

    /** The texts of page {@code tab} of a five-tab screen, chosen by tapping the tab in its strip. */
    static String tab(HomeActivity home, int strip, int pagerId, int tab) {
        // The strip's first child holds the tab views themselves, so its children are the tabs;
        // pinning the count at five makes a wrong index fail clearly.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(strip)).getChildAt(0);
        assertEquals(5, tabs.getChildCount());
        // performClick returns true only when a click listener handled the tap.
        assertTrue(tabs.getChildAt(tab).performClick());
        later(100);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(pagerId);
        // Confirms the tap moved the pager, so the page text below belongs to the chosen tab.
        assertEquals(tab, pager.getCurrentItem());
        // The pager keeps neighbouring pages alive as child fragments, so the page is matched by
        // its position argument and by being attached to this pager, not by list order.
        for (android.support.v4.app.Fragment f : shown(home).getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("position") == tab && f.getView().getParent() == pager) {
                return texts(f.getView());
            }
        }
        throw new AssertionError("no page " + tab);
    }

    @Test
    public void historyTabsShowTheRequestsWithStatusAndError() {
        HomeActivity home = logIn();
        drawer(home, 3);
        // A wrong old password adds a failed password-change entry to the history before the
        // transfer below.
        changePassword(home, "87654321", "abcdefgh", "abcdefgh");
        dialog().dismiss();
        home.onBackPressed();
        row(home, R.id.listView_activity_home, 1);
        row(home, R.id.listView_fragment_deposit, 2);
        row(home, R.id.listView_fragment_deposit_list, 1);
        type(home, R.id.editText_transfer_des_no, "0100987654321");
        // An amount this large is meant to exceed the balance, so the bank answers with the
        // balance error that the history should record.
        type(home, R.id.editText_transfer_amount, "999999999999");
        click(home, R.id.button_transfer_confirm);
        // The transfer goes through a separate confirm screen, which must appear before its yes
        // button can be clicked.
        settle(() -> home.findViewById(R.id.button_fragment_confirm_yes) != null);
        click(home, R.id.button_fragment_confirm_yes);
        settle(() -> dialogText().contains(home.getString(R.string.msg_balance_err_deposit_transfer)));
        dialog().dismiss();

        drawer(home, 0);
        // Tab 0 should list the login, the failed password change with its error, and the success
        // text.
        String other = historyTab(home, 0);
        assertTrue(other, other.contains(home.getString(R.string.login_ok)) && other.contains(home.getString(R.string.change_password_fail))
                && other.contains(home.getString(R.string.msg_authentication_err_user_change_password)) && other.contains(home.getString(R.string.succes)));
        // Tab 4 should list the transfer with the source deposit number and the balance error.
        String deposit = historyTab(home, 4);
        assertTrue(deposit, deposit.contains(home.getString(R.string.transfer)) && deposit.contains("0200123456781")
                && deposit.contains(home.getString(R.string.msg_balance_err_deposit_transfer)));
        // Tabs 1 to 3 had no requests in this test, so texts gives an empty string for each.
        for (int tab = 1; tab < 4; tab++) {
            assertEquals("", historyTab(home, tab));
        }
    }

    static void group(HomeActivity home, int group) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.expandableListView_NavigationDrawer);
        // Taps a group header itself, without expanding it, which is how the tablet menu opens a
        // group's own screen; group 5 is the history here.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
        settle(() -> true);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void cleanHistoryOnlyWhenConfirmedOnTheTablet() {
        HomeActivity home = logIn();
        // Child 7 of group 6 asks for confirmation before clearing the history.
        menu(home, 6, 7);
        assertTrue(dialogText().contains(home.getString(R.string.msg_clear)));
        // Cancelling must leave the history untouched, checked by the login entry still shown on
        // tab 0.
        dialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        group(home, 5);
        assertTrue(historyTab(home, 0).contains(home.getString(R.string.login_ok)));
        menu(home, 6, 7);
        confirmDialog();
        group(home, 5);
        // After confirming, tab 0 has no rows left, so its text is empty.
        assertEquals("", historyTab(home, 0));
    }

    static void back(HomeActivity home) {
        home.onBackPressed();
        // Waits with a condition already true, right after the back press.
        settle(() -> true);
    }

    static android.support.v4.app.Fragment shown(HomeActivity home) {
        // The fragment itself, not its view, so a test can check which screen class is shown.
        return home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
    }

    @Test
    public void mostUsedShortcutsOpenWhatTheirMenuEntriesOpen() {
        HomeActivity home = logIn();
        drawer(home, 3);
        for (int i = 0; i < 2; i++) {
            // The order of use is set up here: two password changes, then one username change and
            // one Sheba lookup, so change password must be the top shortcut.
            changePassword(home, "87654321", "abcdefgh", "abcdefgh");
            dialog().dismiss();
        }
        back(home);
        row(home, R.id.listView_activity_home, 6);
        row(home, R.id.listView_fragment_public_service, 7);
        changeUsername(home, "sara", "ali.r");
        dialog().dismiss();
        back(home);
        back(home);
        row(home, R.id.listView_activity_home, 1);
        row(home, R.id.listView_fragment_deposit, 3);
        type(home, R.id.editText_sheba_depositNo, "0100123456789");
        click(home, R.id.button_sheba_submit);
        settle(() -> home.findViewById(R.id.listView_fragment_result) != null);
        back(home);

        row(home, R.id.listView_activity_home, 0);
        ListView list = (ListView) home.findViewById(R.id.listView_fragment_most_usable);
        // Exactly the three services used above should appear, no more.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(texts(list.getAdapter().getView(0, null, list)).contains(home.getString(R.string.change_pass)));
        // Maps each shortcut title to the screen it should open; each entry is removed when
        // matched, so a repeated title gets null and fails, and any title never seen stays in the
        // map.
        java.util.Map<String, Class<?>> opens = new java.util.HashMap<>();
        opens.put(home.getString(R.string.change_pass), com.lorredex.citybanktablet.fragment.publicservice.ChangePasswordFragment.class);
        opens.put(home.getString(R.string.change_user), com.lorredex.citybanktablet.fragment.ChangePinFragment.class);
        opens.put(home.getString(R.string.sheba), com.lorredex.citybanktablet.fragment.publicservice.ShebaFragment.class);
        for (int i = 0; i < 3; i++) {
            // The first line of a row's text is its title, the key into the map.
            String title = texts(list.getAdapter().getView(i, null, list)).split("\n")[0];
            row(home, R.id.listView_fragment_most_usable, i);
            assertEquals(title, opens.remove(title), shown(home).getClass());
            back(home);
            // Looked up again after back so the next tap uses the list view now on screen.
            list = (ListView) home.findViewById(R.id.listView_fragment_most_usable);
        }
        assertTrue(opens.toString(), opens.isEmpty());
    }

    /** Each help tab lists its topic: the titles and texts of its arrays (deposit and card by device). */
    static void helpTabs(HomeActivity home, int... arrays) {
        // Each tab t takes arrays 2t and 2t+1 as its title and text arrays, so callers must pass
        // ten ids in tab order.
        for (int t = 0; t < 5; t++) {
            tab(home, R.id.tabs_fragment_help, R.id.viewPager_fragment_help, t);
            ListView list = null;
            for (android.support.v4.app.Fragment f : shown(home).getChildFragmentManager().getFragments()) {
                // If more than one fragment carries position t, the last one wins; a missing match
                // leaves list null.
                if (f.getArguments().getInt("position") == t) {
                    list = (ListView) f.getView().findViewById(R.id.listView_help_pager);
                }
            }
            StringBuilder shown = new StringBuilder(), expected = new StringBuilder();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                shown.append(texts(list.getAdapter().getView(i, null, list)));
            }
            String[] titles = home.getResources().getStringArray(arrays[2 * t]), descs = home.getResources().getStringArray(arrays[2 * t + 1]);
            for (int i = 0; i < titles.length; i++) {
                // Each item's expected text is its title, a newline, its description and a
                // newline, the same layout texts produces for a row.
                expected.append(titles[i]).append('\n').append(descs[i]).append('\n');
            }
            // Compares the whole tab at once, so item order, count and wording must all match the
            // resources.
            assertEquals(expected.toString(), shown.toString());
        }
    }

    @Test
    public void helpPagesOnThePhone() {
        HomeActivity home = logIn();
        drawer(home, 5);
        // The phone and tablet help differ only in the deposit and card arrays; the cheque,
        // facility and setting arrays are shared.
        helpTabs(home, R.array.help_mobile_deposit_title, R.array.help_mobile_deposit_desc, R.array.help_mobile_card_title, R.array.help_mobile_card_desc,
                R.array.help_cheque_title, R.array.help_cheque_desc, R.array.help_facility_title, R.array.help_facility_desc,
                R.array.help_setting_title, R.array.help_setting_desc);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void helpPagesOnTheTablet() {
        HomeActivity home = logIn();
        // Tablet menu group 6 child 10 opens help.
        menu(home, 6, 10);
        helpTabs(home, R.array.help_tablet_deposit_title, R.array.help_tablet_deposit_desc, R.array.help_tablet_card_title, R.array.help_tablet_card_desc,
                R.array.help_cheque_title, R.array.help_cheque_desc, R.array.help_facility_title, R.array.help_facility_desc,
                R.array.help_setting_title, R.array.help_setting_desc);
    }

    /** Taps "+" on the saved-account list, types name and number and confirms; returns the dialog text ("" when saved). */
    static String add(HomeActivity home, String name, String number) {
        // On the saved-account list the action-bar nav button opens the add form.
        click(home, R.id.imageButton_activity_home_actionbar_nav);
        settle(() -> true);
        type(home, R.id.editText_add_edit_account_name, name);
        type(home, R.id.editText_add_edit_account_no, number);
        return save(home);
    }

    static String save(HomeActivity home) {
        // The dialog from before the click is kept so a dialog left over from earlier is not
        // mistaken for this save's message.
        android.app.Dialog before = dialog();
        click(home, R.id.button_fragment_add_edit_account_confirm);
        settle(() -> true);
        // No new dialog, or one already hidden, counts as a successful save and returns an empty
        // string.
        if (dialog() == before || !dialog().isShowing()) {
            return "";
        }
        String text = dialogText();
        dialog().dismiss();
        // After a refusal back leaves the form, so the next add starts again from the list.
        back(home);
        return text;
    }

    /** The rows of the saved-account list, as shown. */
    static String accounts(HomeActivity home) {
        ListView list = (ListView) shown(home).getView().findViewById(R.id.listView_fragment_management_account);
        StringBuilder out = new StringBuilder();
        // An adapter that is not set yet yields an empty string instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** Opens saved-account list {@code row} of the phone's public services (1 deposits .. 5 loans). */
    static void manage(HomeActivity home, int row) {
        row(home, R.id.listView_activity_home, 6);
        row(home, R.id.listView_fragment_public_service, row);
    }

    @Test
    public void addSavedDestinationsOfEachKindWithTheirChecks() {
        HomeActivity home = logIn();
        // Row 3 is the card list; its checks are an empty name, a number that fails the card
        // check, and a duplicate.
        manage(home, 3);
        assertTrue(add(home, "", "6037999876543213").contains(home.getString(R.string.fill_values)));
        assertTrue(add(home, "Sara", "6037999876543210").contains(home.getString(R.string.msg_invalid_card_no)));
        assertEquals("", add(home, "Sara", "6037999876543213"));
        // The same card typed with dashes counts as a duplicate, and the list shows cards in the
        // dashed form with only the first name kept.
        assertTrue(add(home, "Sara 2", "6037-9998-7654-3213").contains(home.getString(R.string.msg_exist_card)));
        assertTrue(accounts(home).contains("6037-9998-7654-3213\nSara\n") && !accounts(home).contains("Sara 2"));
        back(home);

        row(home, R.id.listView_fragment_public_service, 1);
        // A one-digit deposit number is refused with fill_values, the full number saves once, and
        // the second save is a duplicate.
        assertTrue(add(home, "Sara", "0").contains(home.getString(R.string.fill_values)));
        assertEquals("", add(home, "Sara", "0100987654321"));
        assertTrue(add(home, "Sara", "0100987654321").contains(home.getString(R.string.msg_exist_deposit)));
        assertTrue(accounts(home).contains("0100987654321\nSara\n"));
        back(home);

        row(home, R.id.listView_fragment_public_service, 4);
        // A 23-digit Sheba number is refused and the 24-digit one saved; the list shows it with IR
        // in front.
        assertTrue(add(home, "Sara", "31017000000010098765432").contains(home.getString(R.string.fill_values)));
        assertEquals("", add(home, "Sara", "310170000000100987654321"));
        assertTrue(add(home, "Sara", "310170000000100987654321").contains(home.getString(R.string.msg_exist_sheba)));
        assertTrue(accounts(home).contains("IR310170000000100987654321\nSara\n"));
        back(home);

        row(home, R.id.listView_fragment_public_service, 5);
        // A one-digit loan number is refused and the seven-digit one saved.
        assertTrue(add(home, "Car", "7").contains(home.getString(R.string.fill_values)));
        assertEquals("", add(home, "Car", "7005678"));
        assertTrue(add(home, "Car", "7005678").contains(home.getString(R.string.msg_exist_facility)));
        assertTrue(accounts(home).contains("7005678\nCar\n"));
    }

    /** Long-presses the saved-account row showing {@code text}; returns the dialog that offers edit/delete. */
    static android.app.Dialog press(HomeActivity home, String text) {
        ListView list = (ListView) shown(home).getView().findViewById(R.id.listView_fragment_management_account);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                // Calls the long-click listener directly with a freshly built row view, since the
                // row may not be laid out on screen.
                list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
                return dialog();
            }
        }
        // On a miss, the failure message includes the whole list as shown, to make the cause
        // visible.
        throw new AssertionError(text + " not in " + accounts(home));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void manageSavedAccountsListSearchEditDeleteOnTheTablet() {
        HomeActivity home = logIn();
        menu(home, 6, 1);
        // Opening this screen first shows the sync message, which must be dismissed before the
        // list can be used.
        assertTrue(dialogText().contains(home.getString(R.string.msg_sync_card)));
        dialog().dismiss();
        click(home, R.id.imageButton_activity_home_actionbar_nav);
        // After the button the test waits for a card known to come from the bank before reading
        // the list.
        settle(() -> accounts(home).contains("6037-9911-1122-2232"));
        assertTrue(accounts(home).contains("6037-9912-3456-7893\nAli - Rezaei"));
        // Searching 1111 keeps the 2232 card and hides the 7893 one.
        type(home, R.id.editText_account_search, "1111");
        assertTrue(!accounts(home).contains("7893") && accounts(home).contains("2232"));
        android.app.Dialog delete = press(home, "2232");
        // The delete dialog offers no cancel button, only confirm.
        assertEquals(View.GONE, delete.findViewById(cn.pedant.SweetAlert.R.id.cancel_button).getVisibility());
        delete.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(!accounts(home).contains("2232") && accounts(home).contains("7893"));

        // destination deposits, cards, Sheba numbers and loan numbers: child, two numbers as typed and as listed
        String[][] kinds = {
                {"0", "0100987654321", "0100555555555", "0100987654321", "0100555555555"},
                {"2", "6037999876543213", "6037999876543221", "6037-9998-7654-3213", "6037-9998-7654-3221"},
                {"3", "310170000000100987654321", "310170000000100123456789", "IR310170000000100987654321", "IR310170000000100123456789"},
                {"4", "7005678", "7001234", "7005678", "7001234"}};
        for (String[] kind : kinds) {
            // kind[0] is the group 6 child that opens that kind's saved-account screen.
            menu(home, 6, Integer.parseInt(kind[0]));
            assertEquals("", add(home, "First", kind[1]));
            assertEquals("", add(home, "Second", kind[2]));
            assertTrue(accounts(home), accounts(home).contains(kind[3] + "\nFirst") && accounts(home).contains(kind[4] + "\nSecond"));
            type(home, R.id.editText_account_search, "Sec");
            assertTrue(accounts(home), !accounts(home).contains("First") && accounts(home).contains(kind[4]));
            type(home, R.id.editText_account_search, "");

            // In the long-press dialog confirm opens the edit form for that row.
            press(home, kind[3]).findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            settle(() -> true);
            // The edit form shows a card number in its dashed form, the 16-digit case, and every
            // other kind exactly as typed.
            assertEquals(kind[1].length() == 16 ? kind[3] : kind[1], ((android.widget.TextView) home.findViewById(R.id.editText_add_edit_account_no)).getText().toString());
            type(home, R.id.editText_add_edit_account_name, "Renamed");
            assertEquals("", save(home));
            // In this dialog the cancel button deletes the row, so only the renamed first entry
            // should remain.
            press(home, kind[4]).findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
            assertTrue(accounts(home), accounts(home).contains(kind[3] + "\nRenamed") && !accounts(home).contains(kind[4]) && !accounts(home).contains("First"));
        }
    }

    /** The user's answer to the permission request the screen just made, delivered as the system does. */
    static void answer(android.app.Activity activity, String permission, int result) {
        // Robolectric records the permission request as a started activity, so the request is
        // taken from there.
        android.content.Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(permission, asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // Delivers the answer the way the system returns it, with the permission names and results
        // as parallel arrays.
        shadowOf(activity).receiveResult(asked, android.app.Activity.RESULT_OK, new android.content.Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    @Test
    public void shareAResultAsAnImage() {
        HomeActivity home = logIn();
        row(home, R.id.listView_activity_home, 1);
        row(home, R.id.listView_fragment_deposit, 3);
        type(home, R.id.editText_sheba_depositNo, "0100123456789");
        click(home, R.id.button_sheba_submit);
        settle(() -> home.findViewById(R.id.button_fragment_result_share) != null);
        // The result screen gets a short pause to lay out before sharing, since the image sizes
        // are compared to its views.
        later(100);

        String write = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        click(home, R.id.button_fragment_result_share);
        // A denial must bring up the allow_permission dialog, not a share.
        answer(home, write, android.content.pm.PackageManager.PERMISSION_DENIED);
        assertTrue(dialogText().contains(home.getString(R.string.allow_permission)));
        dialog().dismiss();

        new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
        click(home, R.id.button_fragment_result_share);
        // The permission is also granted at the application level, so a later permission check
        // agrees with the answer given below.
        shadowOf(home.getApplication()).grantPermissions(write);
        answer(home, write, android.content.pm.PackageManager.PERMISSION_GRANTED);
        // Sharing starts a chooser that wraps an ACTION_SEND intent whose stream is the saved
        // image.
        android.content.Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        assertEquals(android.content.Intent.ACTION_SEND, share.getAction());
        java.io.File image = new java.io.File(((android.net.Uri) share.getParcelableExtra(android.content.Intent.EXTRA_STREAM)).getPath());
        android.graphics.Bitmap png = android.graphics.BitmapFactory.decodeFile(image.getPath());
        View list = home.findViewById(R.id.listView_fragment_result);
        // The image is as wide as the result list and taller than the header alone, so it holds
        // more than the header.
        assertEquals(list.getWidth(), png.getWidth());
        assertTrue(png.getHeight() > home.findViewById(R.id.linearLayout_fragment_result_header).getHeight());
    }
}
