package com.lorredex.citybanktablet;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class FirstStartTest extends BankTest {

    @Test
    public void registerShakeActivateAndLogInOnThePhone() {
        HomeActivity home = logIn();
        String screen = texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.length() > 0);
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void registerActivateAndLogInOnTheTablet() {
        RegisterActivity register = start(RegisterActivity.class);
        later(2100);
        type(register, R.id.editText_activity_register_number, "0" + MOBILE);
        click(register, R.id.button_activity_register_confirm);
        settle(() -> started(KeyExchangeActivity.class));

        KeyExchangeActivity keyExchange = follow(register, KeyExchangeActivity.class);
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
        String screen = texts(home.getWindow().getDecorView());
        assertTrue(screen, screen.contains("0100123456789") && screen.contains("0200123456781"));
    }
}
