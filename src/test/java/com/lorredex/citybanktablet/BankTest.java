package com.lorredex.citybanktablet;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import bank.BankServer;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the job tests: the stand-in bank in this JVM, the app's preferences pointed at it, and
 * helpers that do the host's part (start the activities the app starts, let replies arrive).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BankTest {
    protected static final String MOBILE = "9121234567";
    protected static final String USER = "ali";
    protected static final String PASSWORD = "12345678";
    protected static BankServer bank;

    @Before
    public void pointAppAtBank() throws Exception {
        if (bank == null) {
            bank = BankServer.start(0);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ServerUrl", bank.url())
                .putString("ServerKey", bank.publicKey())
                .putString("CardMapUrl", bank.cardMapUrl())
                .commit();
    }

    /**
     * Registers this JVM's device with the bank, activates it and logs in as {@link #USER}, all
     * through the app's screens (on the phone through the shake screen too), and returns the home screen.
     */
    protected static HomeActivity logIn() {
        RegisterActivity register = start(RegisterActivity.class);
        later(2100);
        type(register, R.id.editText_activity_register_number, "0" + MOBILE);
        click(register, R.id.button_activity_register_confirm);
        settle(() -> started(KeyExchangeActivity.class) || started(ShakeActivity.class));
        return activateAndLogIn(started(ShakeActivity.class) ? shakeThrough(register) : register);
    }

    /** Opens the shake screen that {@code from} started and shakes the phone until it hands over to the key exchange. */
    protected static ShakeActivity shakeThrough(Activity from) {
        accelerometer();
        ShakeActivity shake = follow(from, ShakeActivity.class);
        for (int i = 0; i < 6 && !started(KeyExchangeActivity.class); i++) {
            shake(i);
        }
        return shake;
    }

    /** Enters the bank's activation code on the key exchange screen {@code from} started, then logs in as {@link #USER}. */
    protected static HomeActivity activateAndLogIn(Activity from) {
        KeyExchangeActivity keyExchange = follow(from, KeyExchangeActivity.class);
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, bank.activationCode(MOBILE));
        click(keyExchange, R.id.button_activity_keyExchange_confirm);
        settle(() -> started(LoginActivity.class));
        LoginActivity login = follow(keyExchange, LoginActivity.class);
        type(login, R.id.editText_activity_login_user, USER);
        type(login, R.id.editText_activity_login_pass, PASSWORD);
        click(login, R.id.button_activity_login_confirm);
        settle(() -> started(HomeActivity.class));
        HomeActivity home = follow(login, HomeActivity.class);
        settle(() -> true);
        return home;
    }

    /** The device's accelerometer (added on first use, as a phone has one). */
    protected static android.hardware.Sensor accelerometer() {
        android.hardware.SensorManager manager = (android.hardware.SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        if (manager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER) == null) {
            shadowOf(manager).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER));
        }
        return manager.getDefaultSensor(android.hardware.Sensor.TYPE_ACCELEROMETER);
    }

    /** One strong shake of the device, as the user's hand gives it: a still reading, then a jolt. */
    protected static void shake(int n) {
        android.hardware.SensorManager manager = (android.hardware.SensorManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        long t = (n + 1) * 1_000_000_000L;
        for (float[] values : new float[][] {{0, 0, 9.8f}, {12 + n, 4, 9.8f}}) {
            shadowOf(manager).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                    .newBuilder(accelerometer(), values).setTimestamp(t).build());
            t += 300_000_000L;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, while requests go to the bank on their own threads, until the condition holds. */
    protected static void settle(BooleanSupplier until) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets delayed posts (splash screens) run. */
    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Starts the activity that {@code from} asked for, as the system would, and checks its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return (T) Robolectric.buildActivity(expected, next).setup().get();
    }

    protected static boolean started(Class<? extends Activity> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(type.getName());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue(view.performClick());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A dialog other than the "please wait" one is showing: the screen's answer has come. */
    protected static boolean answered() {
        Dialog dialog = dialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof cn.pedant.SweetAlert.SweetAlertDialog
                && ((cn.pedant.SweetAlert.SweetAlertDialog) dialog).getAlerType() == cn.pedant.SweetAlert.SweetAlertDialog.PROGRESS_TYPE);
    }

    /** All texts the latest dialog shows, joined by new lines. */
    protected static String dialogText() {
        Dialog dialog = dialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
