/*
 * Tests the session flows around login: registration and login over SMS with the network off,
 * expiry and counter errors, ended sessions, deactivation with saved destinations, logout,
 * Internet/SMS switching and the login screen's own controls. The SMS helpers stand in for the
 * telephony side: sent reads the last text the app handed to the shadow SmsManager, radio
 * broadcasts SMS_SENT with a result code, and receive wraps texts as 3GPP PDUs in an SMS_RECEIVED
 * broadcast, so a test can feed the bank fixture's reply back into the app. network switches the
 * shadow ConnectivityManager between a connected Wi-Fi network and none. sentSms is static state
 * shared by every test in this class.
 */
package com.lorredex.citybanktablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The session jobs around login, the SMS path, the app's own screens, and the bank's session statuses. */
public class SessionTest extends BankTest {

    /**
     * The text sent returned last; a new message is recognised only when its text differs from
     * this one.
     */
    private static String sentSms = null;

    /** The text of the SMS the app sent last (and forgets it). */
    private static String sent() {
        // Waits until the shadow has recorded a message whose text differs from the previous one,
        // so two identical texts in a row would not count as new.
        settle(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
                && !shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().equals(sentSms));
        sentSms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        // Every request the app sends must go to this destination.
        assertEquals("20000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        return sentSms;
    }

    /** The radio's report on the SMS sent last, as an SMS_SENT broadcast with its result code. */
    private static void radio(int result) {
        // An ordered broadcast carries an initial result code, which the app's SMS_SENT receiver
        // reads as the radio's report.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, result, null, null);
        settle(() -> true);
    }

    /** An SMS from the bank's number arrives, in one part each text. */
    private static void receive(String... parts) {
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // getSmsPdu builds a submit PDU with the bank's address as the other party, one per
            // part.
            SmsMessage.SubmitPdu pdu = SmsMessage.getSmsPdu(1, SmsManager.STATUS_ON_ICC_READ, null, "+9820000000", parts[i], System.currentTimeMillis());
            byte[] withoutCentre = new byte[pdu.encodedMessage.length + 1]; // the PDU as received: an empty service-centre field first
            // Copies the PDU one byte in, leaving the new first byte at its default value.
            System.arraycopy(pdu.encodedMessage, 0, withoutCentre, 1, pdu.encodedMessage.length);
            pdus[i] = withoutCentre;
        }
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The pdus array and the 3gpp format are the extras SMS_RECEIVED carries, which
        // SmsMessage.createFromPdu reads back.
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle(() -> true);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void network(boolean on) {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On sets a connected Wi-Fi network; off sets no active network, which connectivity checks
        // see as offline.
        shadowOf(net).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void confirm() {
        // Asserts the confirm click was handled, then lets the resulting work run.
        assertTrue(dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
        settle(() -> true);
    }

    @Test
    public void smsPathWhenTheScreenIsCurrentAndWhenItIsNot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // With the network off and SEND_SMS granted, the register request must take the SMS path.
        network(false);
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        // Waits past the register screen's opening delay; the expiry test checks the form is shown
        // after the same wait.
        later(2100);
        // Typed without the leading 0, which the form also takes.
        type(register.get(), R.id.editText_activity_register_number, MOBILE);
        click(register.get(), R.id.button_activity_register_confirm);
        // The app offers SMS when the Internet is off; confirming sends the request.
        assertTrue(dialogText(), dialogText().contains(text(R.string.internet_off_use_sms)));
        confirm();
        String request = sent();
        // The user leaves the app before the reply arrives: the receiver reopens the screen, which handles it.
        register.pause().stop();
        // a reply in two parts is read as one
        String reply = bank.process(MOBILE, request);
        // The split is at character 4, giving two parts that the app must join into one reply.
        receive(reply.substring(0, 4), reply.substring(4));
        RegisterActivity reopened = follow(register.get(), RegisterActivity.class);
        ShakeActivity shake = shakeThrough(reopened);
        // The key exchange, sealed for the bank's public key, is longer than one SMS: the app does not send it.
        KeyExchangeActivity keyExchange = follow(shake, KeyExchangeActivity.class);
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, bank.activationCode(MOBILE));
        click(keyExchange, R.id.button_activity_keyExchange_confirm);
        confirm();
        // The send is refused before it reaches SmsManager, so only the size error dialog shows.
        settle(() -> dialogText().contains(text(R.string.sms_error_size)));

        // Logged in over the Internet, out again, and in by SMS: the reply comes while the login screen is current.
        network(true);
        HomeActivity home = logIn();
        home.onBackPressed();
        home.onBackPressed();
        LoginActivity login = follow(home, LoginActivity.class);
        // Network off again right before login, so this login goes by SMS.
        network(false);
        type(login, R.id.editText_activity_login_user, USER);
        type(login, R.id.editText_activity_login_pass, PASSWORD);
        click(login, R.id.button_activity_login_confirm);
        confirm();
        request = sent();
        // A successful radio report brings up the success dialog that the reply below must close.
        radio(Activity.RESULT_OK);
        // Held as BaseActivity to reach getSuccessDialog.
        BaseActivity screen = login;
        assertTrue(dialogText(), screen.getSuccessDialog().isShowing() && dialogText().contains(text(R.string.msg_request_sent_success)));
        // Its reply does not fit in one SMS: the bank answers a status the app has no text for.
        receive(bank.process(MOBILE, request));
        assertTrue(dialogText(), !screen.getSuccessDialog().isShowing() && dialogText().contains(text(R.string.msg_unknown_err)));
    }

    /** An expired activation code and a counter the bank has already seen both send the user back to registration. */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void expiredCodeAndResetCounterLeadToRegistration() {
        RegisterActivity register = start(RegisterActivity.class);
        later(2100);
        type(register, R.id.editText_activity_register_number, "0" + MOBILE);
        click(register, R.id.button_activity_register_confirm);
        // The network is left as it is here, so registration goes straight to key exchange.
        settle(() -> started(KeyExchangeActivity.class));
        KeyExchangeActivity keyExchange = follow(register, KeyExchangeActivity.class);
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, bank.activationCode(MOBILE));
        // The bank fixture ages the code before confirming, so the bank answers with the
        // expired-code status.
        bank.idle(MOBILE, 16);
        click(keyExchange, R.id.button_activity_keyExchange_confirm);
        settle(() -> dialogText().contains(text(R.string.msg_expired_activation_code)));
        confirm();
        register = follow(keyExchange, RegisterActivity.class);
        later(2100);
        // Confirming that error returns to registration with the form visible.
        assertTrue(register.findViewById(R.id.linearLayout_register).isShown());

        type(register, R.id.editText_activity_register_number, "0" + MOBILE);
        click(register, R.id.button_activity_register_confirm);
        settle(() -> started(KeyExchangeActivity.class));
        keyExchange = follow(register, KeyExchangeActivity.class);
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, bank.activationCode(MOBILE));
        click(keyExchange, R.id.button_activity_keyExchange_confirm);
        settle(() -> started(LoginActivity.class));
        LoginActivity login = follow(keyExchange, LoginActivity.class);
        PreferenceStore prefs = new PreferenceStore(login);
        prefs.putInt2("Counter", 9999); // the app's data restored from an older backup
        type(login, R.id.editText_activity_login_user, USER);
        type(login, R.id.editText_activity_login_pass, PASSWORD);
        click(login, R.id.button_activity_login_confirm);
        settle(() -> dialogText().contains(text(R.string.msg_reset_counter)));
        // The stored key is already cleared while the reset-counter dialog is still showing.
        assertEquals("", prefs.getString("Key"));
        confirm();
        follow(login, RegisterActivity.class);
    }

    /** A session the bank ended sends the user to the login screen; the device stays registered. */
    @Test
    public void aPhoneRotationKeepsTheScreen() {
        HomeActivity home = logIn();
        // Adds the land qualifier to the running configuration, and onConfigurationChanged is then
        // called directly to hand it to the activity.
        RuntimeEnvironment.setQualifiers("+land");
        home.onConfigurationChanged(home.getResources().getConfiguration());
        settle(() -> true);
        android.support.v4.app.Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.frameLayout_activity_home_frame);
        // The same HomeFragment must still be shown and attached, and the activity not finishing.
        assertTrue(!home.isFinishing() && shown instanceof com.lorredex.citybanktablet.fragment.HomeFragment && shown.getView().isAttachedToWindow());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void endedSessionLeadsToLogin() {
        HomeActivity home = logIn();
        // The key is read before the session ends, to check later that it survives.
        String key = new PreferenceStore(home).getString("Key");
        bank.idle(MOBILE, 11);
        ListView deposits = home.findViewById(R.id.listView_fragment_home_list);
        // Any request after the bank ends the session gets the invalid-session answer; tapping the
        // first deposit row makes one.
        deposits.performItemClick(deposits.getChildAt(0), 0, 0);
        settle(() -> dialogText().contains(text(R.string.msg_invalid_session)));
        confirm();
        LoginActivity login = follow(home, LoginActivity.class);
        // The key is unchanged, so the device is still registered, and checkLogin is false.
        assertEquals(key, new PreferenceStore(login).getString("Key"));
        assertTrue(!new PreferenceStore(login).getBoolean("0012345678checkLogin"));
    }

    /** Destinations saved on the phone go to the bank at a later login and come back at the first login after deactivation. */
    @Test
    public void savedDestinationsGoUpAndComeBackAfterDeactivation() throws Exception {
        HomeActivity home = logIn();
        PreferenceStore prefs = new PreferenceStore(home);
        // Sync is true after this login.
        assertTrue(prefs.getBoolean("0012345678Sync"));
        // The three lists are parallel: the same index in each describes one saved destination.
        prefs.putStringList("0012345678AccountNoList", new ArrayList<>(List.of("6037999876543270", "0100987654321")));
        String name = "Sara " + System.nanoTime(); // this run's own, whatever the bank kept before
        prefs.putStringList("0012345678AccountNameList", new ArrayList<>(List.of(name, "Sara deposit")));
        prefs.putStringList("0012345678AccountEntityList", new ArrayList<>(List.of("DesCard", "DesDeposit")));
        home.onBackPressed();
        home.onBackPressed();
        LoginActivity login = follow(home, LoginActivity.class);
        type(login, R.id.editText_activity_login_user, USER);
        type(login, R.id.editText_activity_login_pass, PASSWORD);
        click(login, R.id.button_activity_login_confirm);
        // Waits until the bank's copy of the client info holds this run's name, which shows the
        // upload happened at login.
        settle(() -> String.valueOf(bank.clientInfo(USER)).contains(name));
        home = follow(login, HomeActivity.class);

        ListView drawer = home.findViewById(R.id.listView_NavigationDrawer);
        // Drawer row 2 asks to deactivate, and confirming clears the key and the saved lists.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        assertTrue(dialogText(), dialogText().contains(text(R.string.msg_deActive)));
        confirm();
        assertEquals("", prefs.getString("Key"));
        assertTrue(prefs.getStringList("0012345678AccountNoList").isEmpty());
        RegisterActivity register = follow(home, RegisterActivity.class);
        later(2100);
        assertTrue(register.findViewById(R.id.linearLayout_register).isShown());

        pointAppAtBank(); // the run's settings, wiped with the rest
        logIn();
        // The first login after registering again brings the three lists back in their original
        // order.
        assertEquals(List.of("6037999876543270", "0100987654321"), prefs.getStringList("0012345678AccountNoList"));
        assertEquals(List.of(name, "Sara deposit"), prefs.getStringList("0012345678AccountNameList"));
        assertEquals(List.of("DesCard", "DesDeposit"), prefs.getStringList("0012345678AccountEntityList"));
    }

    /** Back twice on home logs out; a kept username is filled in on the login screen. */
    @Test
    public void logOutAndRememberTheUsername() {
        HomeActivity home = logIn();
        home.onBackPressed();
        // The first back only shows the click-back-again toast and does not leave the home screen.
        assertEquals(text(R.string.click_back_again), ShadowToast.getTextOfLatestToast());
        assertTrue(!started(LoginActivity.class));
        home.onBackPressed();
        LoginActivity login = follow(home, LoginActivity.class);
        assertTrue(!new PreferenceStore(login).getBoolean("0012345678checkLogin"));

        type(login, R.id.editText_activity_login_user, USER);
        type(login, R.id.editText_activity_login_pass, PASSWORD);
        // Checking save-user keeps the username, which the next logout then fills in on the login
        // screen.
        login.findViewById(R.id.checkBox_activity_login_save_user).performClick();
        click(login, R.id.button_activity_login_confirm);
        settle(() -> started(HomeActivity.class));
        home = follow(login, HomeActivity.class);
        settle(() -> true);
        // The action-bar back button works like the system back: two taps log out.
        click(home, R.id.imageButton_activity_home_actionbar_back);
        click(home, R.id.imageButton_activity_home_actionbar_back);
        login = follow(home, LoginActivity.class);
        assertEquals(USER, ((EditText) login.findViewById(R.id.editText_activity_login_user)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.checkBox_activity_login_save_user)).isChecked());
    }

    /** Internet or SMS: the login screen's row and the phone's home icon both switch the mode. */
    @Test
    public void switchBetweenInternetAndSms() {
        HomeActivity home = logIn();
        PreferenceStore prefs = new PreferenceStore(home);
        // Each tap of the home icon flips the Internet preference and shows the matching toast.
        click(home, R.id.imageView_activity_home_forward_request);
        assertTrue(!prefs.getBoolean("Internet"));
        assertEquals(text(R.string.msg_switch_to_sms), ShadowToast.getTextOfLatestToast());
        click(home, R.id.imageView_activity_home_forward_request);
        assertTrue(prefs.getBoolean("Internet"));
        assertEquals(text(R.string.msg_switch_to_net), ShadowToast.getTextOfLatestToast());

        LoginActivity login = start(LoginActivity.class);
        CheckBox internet = login.findViewById(R.id.checkBox_activity_login_internet);
        assertTrue(internet.isChecked());
        // Tapping the row toggles both the checkbox and the stored preference.
        click(login, R.id.relativeLayout_activity_login_internet);
        assertTrue(!internet.isChecked() && !prefs.getBoolean("Internet"));
        // In SMS mode the login screen's Internet-only services say so.
        click(login, R.id.button_activity_login_sliding_sheba);
        assertTrue(dialogText(), dialogText().contains(text(R.string.msg_no_sms)));
        click(login, R.id.relativeLayout_activity_login_internet);
        assertTrue(internet.isChecked() && prefs.getBoolean("Internet"));
    }

    @Test
    public void keypadTypesIntoTheFocusedField() {
        LoginActivity login = start(LoginActivity.class);
        EditText user = login.findViewById(R.id.editText_activity_login_user);
        EditText pass = login.findViewById(R.id.editText_activity_login_pass);
        pass.requestFocus();
        // Keypad digits go into whichever field has focus, so the password gets 1, 2, 0 and the
        // username 9.
        click(login, R.id.linearLayout_activity_login_keyboard1);
        click(login, R.id.linearLayout_activity_login_keyboard2);
        click(login, R.id.linearLayout_activity_login_keyboard0);
        user.requestFocus();
        click(login, R.id.linearLayout_activity_login_keyboard9);
        assertEquals("120", pass.getText().toString());
        assertEquals("9", user.getText().toString());
    }

    @Test
    public void callTheBank() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.imageView_activity_login_call);
        // The app uses ACTION_DIAL, which opens the dialer with the number and does not place the
        // call.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0215550100", dial.getDataString());
    }

    @Test
    public void securityWarnings() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.imageView_activity_login_security_warning);
        settle(() -> true);
        // The dialog must hold the title and at least the first and fifth warning texts.
        assertTrue(dialogText(), dialogText().contains(text(R.string.security_warning))
                && dialogText().contains(text(R.string.security_warning_des1)) && dialogText().contains(text(R.string.security_warning_des5)));
    }

    /** The change log shows at the first start of a version only. */
    @Test
    public void changeLogOncePerVersion() {
        start(LoginActivity.class);
        settle(() -> true);
        String shown = dialogText();
        // Besides the title, the dialog must show the changelog array's entry at index 1.
        assertTrue(shown, shown.contains(text(R.string.changlog_list)) && shown.contains(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.changelog)[1]));
        dialog().dismiss();
        start(LoginActivity.class);
        settle(() -> true);
        // A second start of the same version shows no changelog dialog.
        assertTrue(!dialog().isShowing());
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void aboutShowsTheVersion() {
        HomeActivity home = logIn();
        click(home, R.id.imageView_activity_home_about);
        View about = home.findViewById(R.id.linearLayout_activity_home_about);
        assertTrue(about.isShown());
        // The about panel shows the version text followed by 1.4.5.
        assertTrue(texts(about), texts(about).contains(text(R.string.version) + " 1.4.5"));
        home.onBackPressed();
        // Back hides the about panel and keeps the home screen.
        assertTrue(!about.isShown());
    }

    /** What the radio reports on a sent SMS: a failure, the radio off, or no delivery. */
    @Test
    public void smsSendResults() {
        LoginActivity login = start(LoginActivity.class);
        settle(() -> true);
        // Each radio result code maps to its own dialog message.
        radio(SmsManager.RESULT_ERROR_RADIO_OFF);
        assertTrue(dialogText(), dialogText().contains(text(R.string.msg_request_radio_off)));
        radio(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertTrue(dialogText(), dialogText().contains(text(R.string.msg_request_send_fail)));
        dialog().dismiss();
        // A delivery report with RESULT_CANCELED also leaves the send-failure dialog showing.
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("SMS_DELIVERED"), null, null, null, Activity.RESULT_CANCELED, null, null);
        settle(() -> true);
        assertTrue(dialogText(), dialog().isShowing() && dialogText().contains(text(R.string.msg_request_send_fail)));
    }
}
