package com.lorredex.citybanktablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.net.NetworkInfo;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SessionTest extends BankTest {

    private static String sentSms = null;

    /** The text of the SMS the app sent last (and forgets it). */
    private static String sent() {
        settle(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null
                && !shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().equals(sentSms));
        sentSms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertEquals("20000000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        return sentSms;
    }

    /** The radio's report on the SMS sent last, as an SMS_SENT broadcast with its result code. */
    private static void radio(int result) {
        RuntimeEnvironment.getApplication().sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, result, null, null);
        settle(() -> true);
    }

    /** An SMS from the bank's number arrives. */
    private static void receive(String text) {
        SmsMessage.SubmitPdu pdu = SmsMessage.getSmsPdu(1, SmsManager.STATUS_ON_ICC_READ, null, "+9820000000", text, System.currentTimeMillis());
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        byte[] withoutCentre = new byte[pdu.encodedMessage.length + 1]; // the PDU as received: an empty service-centre field first
        System.arraycopy(pdu.encodedMessage, 0, withoutCentre, 1, pdu.encodedMessage.length);
        intent.putExtra("pdus", new Object[] {withoutCentre});
        intent.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        settle(() -> true);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void network(boolean on) {
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(net).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void confirm() {
        assertTrue(dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
        settle(() -> true);
    }

    @Test
    public void smsPathWhenTheScreenIsCurrentAndWhenItIsNot() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        network(false);
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class).setup();
        later(2100);
        type(register.get(), R.id.editText_activity_register_number, "0" + MOBILE);
        click(register.get(), R.id.button_activity_register_confirm);
        assertTrue(dialogText(), dialogText().contains(text(R.string.internet_off_use_sms)));
        confirm();
        String request = sent();
        // The user leaves the app before the reply arrives: the receiver reopens the screen, which handles it.
        register.pause().stop();
        receive(bank.process(MOBILE, request));
        follow(follow(register.get(), RegisterActivity.class), ShakeActivity.class);

        // Logged in over the Internet, out again, and in by SMS: the reply comes while the login screen is current.
        network(true);
        HomeActivity home = logIn();
        home.onBackPressed();
        home.onBackPressed();
        LoginActivity login = follow(home, LoginActivity.class);
        network(false);
        type(login, R.id.editText_activity_login_user, USER);
        type(login, R.id.editText_activity_login_pass, PASSWORD);
        click(login, R.id.button_activity_login_confirm);
        confirm();
        request = sent();
        radio(Activity.RESULT_OK);
        BaseActivity screen = login;
        assertTrue(dialogText(), screen.getSuccessDialog().isShowing() && dialogText().contains(text(R.string.msg_request_sent_success)));
        // Its reply does not fit in one SMS: the bank answers a status the app has no text for.
        receive(bank.process(MOBILE, request));
        assertTrue(dialogText(), !screen.getSuccessDialog().isShowing() && dialogText().contains(text(R.string.msg_unknown_err)));
    }
}
