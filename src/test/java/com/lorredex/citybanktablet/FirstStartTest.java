/*
 * Runs the app's first start from registering the mobile number through activation to login, and
 * checks what the login leaves on screen and in the preference store. With the default qualifiers
 * the register screen leads to the shake screen, whose accelerometer readings fill a progress
 * wheel and become seeds for key exchange. Under sw600dp-land it leads straight to key exchange.
 * The tablet test also walks the local checks and bank refusals on the register, key-exchange and
 * login screens.
 */
package com.lorredex.citybanktablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.widget.CheckBox;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.helper.ProgressWheel;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;

public class FirstStartTest extends BankTest {

    @Test
    public void registerShakeActivateAndLogInOnThePhone() {
        RegisterActivity register = start(RegisterActivity.class);
        later(2100);
        // The number is typed with a leading zero.
        type(register, R.id.editText_activity_register_number, "0" + MOBILE);
        click(register, R.id.button_activity_register_confirm);
        settle(() -> started(ShakeActivity.class));

        accelerometer();
        ShakeActivity shake = follow(register, ShakeActivity.class);
        ProgressWheel wheel = shake.findViewById(R.id.progressWheel);
        // Each jolt the detector reports adds 20 to the wheel and keeps its force as a seed.
        float[] jolts = {0, 16, 0, 21, 0, 30};
        for (int i = 0; i < jolts.length; i++) {
            sense(i, jolts[i]);
        }
        assertEquals(100, wheel.getPercentage());
        // A seventh reading, 30→0, is the shake after the wheel is full.
        sense(6, 0);
        // The shake after the wheel is full hands the five forces to the key exchange as its seeds.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The extra is compared with a list of Long values, so the seeds must be stored as longs.
        assertEquals(List.of(16L, 16L, 21L, 21L, 30L), next.getSerializableExtra("seeds"));

        HomeActivity home = activateAndLogIn(shake);
        // The phone's home is the service menu; the deposits of the login reply are kept for its screens.
        String screen = texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains(home.getString(R.string.deposit_service)) && screen.contains(home.getString(R.string.card_service)));
        PreferenceStore prefs = new PreferenceStore(home);
        // The stored keys carry the national code as a prefix: the deposit list from the login
        // reply and the login flag.
        assertEquals("0012345678", prefs.getString("NationalCode"));
        assertEquals(List.of("0100123456789", "0200123456781"), prefs.getStringList("0012345678Deposit_No_List"));
        assertTrue(prefs.getBoolean("0012345678checkLogin"));
    }

    /** One accelerometer reading of a shaken phone: the x axis at the given force, the others still. */
    private static void sense(int n, float x) {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder
                .newBuilder(accelerometer(), new float[] {x, 0, 10}).setTimestamp((n + 1) * 300_000_000L).build());
        settle(() -> true);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void registerActivateAndLogInOnTheTablet() {
        HomeActivity home = logIn();
        String screen = texts(home.getWindow().getDecorView());
        // The tablet home lists both deposits of the login reply.
        assertTrue(screen, screen.contains("0100123456789") && screen.contains("0200123456781"));
    }

    /** The checks of the first-start screens, and the bank's refusals of a wrong activation code and password. */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void firstStartChecksAndRefusals() {
        RegisterActivity register = start(RegisterActivity.class);
        later(2100);
        // A number this short is refused locally with invalid_mobile_number.
        type(register, R.id.editText_activity_register_number, "0912123");
        click(register, R.id.button_activity_register_confirm);
        assertTrue(dialogText(), dialogText().contains(register.getString(R.string.invalid_mobile_number)));
        type(register, R.id.editText_activity_register_number, "0" + MOBILE);
        click(register, R.id.button_activity_register_confirm);
        // On the tablet, a valid number leads straight to key exchange with no shake screen.
        settle(() -> started(KeyExchangeActivity.class));

        KeyExchangeActivity keyExchange = follow(register, KeyExchangeActivity.class);
        // "123" is refused locally, before the bank is asked.
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, "123");
        click(keyExchange, R.id.button_activity_keyExchange_confirm);
        assertTrue(dialogText(), dialogText().contains(keyExchange.getString(R.string.invalid_activation_number)));
        String code = bank.activationCode(MOBILE);
        // Only the first digit changes, so the code keeps its length but is wrong: "512345"
        // becomes "112345", and "123456" becomes "223456".
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(keyExchange, R.id.button_activity_keyExchange_confirm);
        // The bank's refusal counts down the remaining tries.
        settle(() -> dialogText().contains("Wrong activation code, 2 tries left"));
        type(keyExchange, R.id.editText_activity_keyExchange_activation_code, code);
        click(keyExchange, R.id.button_activity_keyExchange_confirm);
        settle(() -> started(LoginActivity.class));

        LoginActivity login = follow(keyExchange, LoginActivity.class);
        click(login, R.id.button_activity_login_confirm);
        assertTrue(dialogText(), dialogText().contains(login.getString(R.string.fill_values)));
        type(login, R.id.editText_activity_login_user, USER);
        // A seven-character password is refused locally with msg_min_password; the eight-character
        // one below reaches the bank.
        type(login, R.id.editText_activity_login_pass, "1234567");
        click(login, R.id.button_activity_login_confirm);
        assertTrue(dialogText(), dialogText().contains(login.getString(R.string.msg_min_password)));
        // A refused login also forgets the username the user asked to keep.
        ((CheckBox) login.findViewById(R.id.checkBox_activity_login_save_user)).setChecked(true);
        type(login, R.id.editText_activity_login_pass, "12345679");
        click(login, R.id.button_activity_login_confirm);
        settle(() -> dialogText().contains(login.getString(R.string.msg_authentication_err)));
        // The kept username is cleared although the save box is ticked.
        assertEquals("", new PreferenceStore(login).getString("LastUsername"));
        assertTrue(!started(HomeActivity.class));
    }
}
