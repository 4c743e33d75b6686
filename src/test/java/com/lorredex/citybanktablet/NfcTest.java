/*
 * Walks the NFC payment panel opened from the login screen: mobile registration, the activation
 * code, the card list, card emulation, the card map and help. The device's NFC adapter is faked
 * through Robolectric shadows, and the "Internet" preference is switched off to reach the offline
 * refusals. payment logs in, returns to the login screen, switches NFC on and opens the panel with
 * its first-run help closed; register and cardList build on it. shows and list read the panel's
 * current frame, so settle conditions can poll them until a bank reply swaps the fragment.
 */
package com.lorredex.citybanktablet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.view.View;
import android.widget.ListView;
import com.lorredex.citybanktablet.fragment.nfc.MyHostApduService;
import com.lorredex.citybanktablet.helper.PreferenceStore;
import com.lorredex.citybanktablet.request.StringUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNfcAdapter;

/** NFC payment cards from the login screen's panel "Payment": registration, the code, the card list, emulation, the map and help. */
public class NfcTest extends BankTest {

    /** The device's NFC adapter, switched on or off. */
    static void nfc(boolean on) {
        // The hardware flag and the system feature are set on every call, so the adapter exists
        // whether on or off; only its enabled state changes.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(on);
    }

    /** Logs in, goes back to the login screen and opens "Payment" with NFC on; the first-run help is closed. */
    static BeforeLoginActivity payment() {
        LoginActivity login = BeforeLoginTest.loginScreen();
        nfc(true);
        click(login, R.id.button_activity_login_sliding_payment);
        BeforeLoginActivity before = follow(login, BeforeLoginActivity.class);
        // The panel's first opening shows help, which is closed so later dialogText calls read new
        // dialogs.
        assertTrue(dialogText(), dialogText().contains(before.getString(R.string.help_nfc_register_des1)));
        dialog().dismiss();
        return before;
    }

    static View frame(BeforeLoginActivity before) {
        return BeforeLoginTest.frame(before);
    }

    static boolean shows(BeforeLoginActivity before, int id) {
        // Null-safe, so it can be polled while the frame is still being replaced.
        return frame(before) != null && frame(before).findViewById(id) != null;
    }

    /** Registers the NFC mobile through the bank: the enter-code screen follows. */
    static void register(BeforeLoginActivity before, String mobile) {
        type(before, R.id.editText_fragment_nfc_register_number, mobile);
        click(before, R.id.button_fragment_nfc_register_confirm);
        settle(() -> shows(before, R.id.editText_fragment_nfc_enter_code));
    }

    /** The card list for the device's own mobile (kept locally), refreshed from the bank. */
    static BeforeLoginActivity cardList() {
        BeforeLoginActivity before = payment();
        // Confirming the register screen as it stands leads to the card list rather than the
        // enter-code screen.
        click(before, R.id.button_fragment_nfc_register_confirm);
        settle(() -> shows(before, R.id.listView_fragment_nfc_card_list));
        click(before, R.id.imageView_activity_before_login_sync);
        // The list has rows only after the sync reply has arrived.
        settle(() -> list(before) != null && list(before).getCount() > 0);
        return before;
    }

    static ListView list(BeforeLoginActivity before) {
        // Null while the frame is missing, so settle conditions can call it before the list
        // exists.
        return frame(before) == null ? null : (ListView) frame(before).findViewById(R.id.listView_fragment_nfc_card_list);
    }

    @Test
    public void registerPhoneForNfc() {
        BeforeLoginActivity before = payment();
        // The second text line of the register screen holds the device's mobile, with a leading
        // zero.
        assertEquals("0" + MOBILE, texts(frame(before)).split("\n")[1]);
        // "0812345678" is refused locally with invalid_mobile_number.
        type(before, R.id.editText_fragment_nfc_register_number, "0812345678");
        click(before, R.id.button_fragment_nfc_register_confirm);
        assertTrue(dialogText().contains(before.getString(R.string.invalid_mobile_number)));
        dialog().dismiss();
        type(before, R.id.editText_fragment_nfc_register_number, "09351234567");
        // With the "Internet" preference false, a valid number is refused with the enable-internet
        // message instead of being sent.
        new PreferenceStore(before).putBoolean2("Internet", false);
        click(before, R.id.button_fragment_nfc_register_confirm);
        assertTrue(dialogText().contains(before.getString(R.string.msg_plz_enable_your_internet_register)));
        dialog().dismiss();

        new PreferenceStore(before).putBoolean2("Internet", true);
        register(before, "09351234567");
        // The bank has issued a code for the number, and the panel now reports the enter-code
        // fragment.
        assertNotNull(bank.nfcActivationCode("09351234567"));
        assertEquals("NfcEnterCodeFragment", before.getCurrentFragment());
    }

    @Test
    public void verifyNfcCode() {
        BeforeLoginActivity before = payment();
        register(before, "09351234568");
        type(before, R.id.editText_fragment_nfc_enter_code, "123");
        click(before, R.id.button_fragment_nfc_enter_code_confirm);
        assertTrue(dialogText().contains(before.getString(R.string.invalid_activation_number_nfc)));
        dialog().dismiss();
        String code = bank.nfcActivationCode("09351234568");
        // A six-character code other than the real one: "111111" only when the real code is
        // "000000".
        type(before, R.id.editText_fragment_nfc_enter_code, code.equals("000000") ? "111111" : "000000");
        click(before, R.id.button_fragment_nfc_enter_code_confirm);
        settle(BankTest::answered);
        assertTrue(dialogText(), dialogText().contains("Wrong activation code, 2 tries left"));
        // After the bank's refusal, the enter-code screen stays.
        assertTrue(shows(before, R.id.editText_fragment_nfc_enter_code));
        dialog().dismiss();
        new PreferenceStore(before).putBoolean2("Internet", false);
        type(before, R.id.editText_fragment_nfc_enter_code, code);
        click(before, R.id.button_fragment_nfc_enter_code_confirm);
        // With the "Internet" preference off, even the right code is refused locally.
        assertTrue(dialogText().contains(before.getString(R.string.msg_plz_enable_your_internet_key_exchange)));
        dialog().dismiss();
        new PreferenceStore(before).putBoolean2("Internet", true);

        type(before, R.id.editText_fragment_nfc_enter_code, code);
        click(before, R.id.button_fragment_nfc_enter_code_confirm);
        settle(() -> shows(before, R.id.listView_fragment_nfc_card_list));
        PreferenceStore prefs = new PreferenceStore(before);
        // After activation, the panel keeps the initialized flag and the registered number.
        assertTrue(prefs.getBoolean("NFCInitialize"));
        assertEquals("09351234568", prefs.getString("NFCMobileNo"));
        // this mobile holds no city card
        click(before, R.id.imageView_activity_before_login_sync);
        settle(BankTest::answered);
        assertTrue(dialogText(), dialogText().contains(before.getString(R.string.msg_no_card_for_this_number)));
    }

    @Test
    public void refreshNfcCardList() {
        BeforeLoginActivity before = cardList();
        // The card number is shown in groups of four joined by dashes.
        assertTrue(texts(frame(before)), texts(frame(before)).contains("9832-0000-1111-2222"));
        PreferenceStore prefs = new PreferenceStore(before);
        String stored = prefs.getStringList("NFCCardList").get(0);
        // The stored card entry does not hold the plain digits; decryptWithKey recovers them, and
        // the token list below is stored the same way.
        assertTrue(!stored.contains("9832000011112222") && StringUtil.decryptWithKey(before, stored).equals("9832000011112222"));
        assertEquals("A1B2C3D4E5F60718", StringUtil.decryptWithKey(before, prefs.getStringList("NFCTokenList").get(0)));

        prefs.putBoolean2("Internet", false);
        click(before, R.id.imageView_activity_before_login_sync);
        // With the "Internet" preference off, sync is refused locally.
        assertTrue(dialogText().contains(before.getString(R.string.msg_plz_enable_your_internet_refresh_card)));
    }

    @Test
    public void emulateACardForAReader() {
        BeforeLoginActivity before = cardList();
        ListView cards = list(before);
        nfc(false);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        // With NFC off, a card tap only asks for NFC to be turned on.
        assertTrue(dialogText().contains(before.getString(R.string.turn_on_nfc)));
        dialog().dismiss();

        nfc(true);
        cards.performItemClick(cards.getChildAt(0), 0, 0);
        // With NFC on, the tap starts MyHostApduService; its intent is reused below, so the built
        // service gets the same extras.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyHostApduService.class.getName(), started.getComponent().getClassName());
        // startCommand is called with no flags and start id 1.
        MyHostApduService service = Robolectric.buildService(MyHostApduService.class, started).create().startCommand(0, 1).get();
        assertTrue(dialogText().contains(before.getString(R.string.tap_phone_to_pos)));
        // The two-byte {0, 0} reply is what a refused command gets.
        byte[] failure = {0, 0};
        // One select command gets the failure reply; the other gets the card's token followed by
        // "1408/12", as ASCII bytes.
        assertArrayEquals(failure, service.processCommandApdu(MyHostApduService.hexToBytes("00A4040005F11111111100"), null));
        assertArrayEquals("A1B2C3D4E5F607181408/12".getBytes(),
                service.processCommandApdu(MyHostApduService.hexToBytes("00A4040005F22222222200"), null));
        // Deactivation shows the sens_card_no toast, and the same command is refused afterwards.
        service.onDeactivated(0);
        assertEquals(before.getString(R.string.sens_card_no), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertArrayEquals(failure, service.processCommandApdu(MyHostApduService.hexToBytes("00A4040005F22222222200"), null));
    }

    @Test
    public void cardLocationMap() {
        BeforeLoginActivity before = cardList();
        click(before, R.id.imageView_activity_before_login_map);
        settle(() -> shows(before, R.id.photo_view));
        assertEquals("NfcShowMapImageFragment", before.getCurrentFragment());
        // The image loads asynchronously, so the test waits for its drawable.
        settle(() -> ((android.widget.ImageView) frame(before).findViewById(R.id.photo_view)).getDrawable() != null);
        View shown = frame(before).findViewById(R.id.photo_view);
        // 320 is the width of the map image the test bank serves.
        assertEquals(320, ((android.widget.ImageView) shown).getDrawable().getIntrinsicWidth());
        // the sync icon clears the image caches and loads the map again into a new view
        click(before, R.id.imageView_activity_before_login_sync);
        // The reload is seen as a different view instance holding a loaded drawable.
        settle(() -> frame(before).findViewById(R.id.photo_view) != shown
                && ((android.widget.ImageView) frame(before).findViewById(R.id.photo_view)).getDrawable() != null);

        // back returns to the card list, which reports itself again; a map that cannot be fetched asks to try again
        click(before, R.id.imageButton_activity_before_login_actionbar_back);
        settle(() -> shows(before, R.id.listView_fragment_nfc_card_list));
        assertEquals("NfcCardListFragment", before.getCurrentFragment());
        // The map address is read from the "CardMapUrl" key of the default shared preferences;
        // replacing "card_map" with "no_map" points it at an address the test bank has no map for.
        android.preference.PreferenceManager.getDefaultSharedPreferences(before).edit().putString("CardMapUrl", bank.cardMapUrl().replace("card_map", "no_map")).commit();
        click(before, R.id.imageView_activity_before_login_map);
        settle(() -> shows(before, R.id.photo_view) && texts(frame(before)).contains(before.getString(R.string.plz_try_again)));
    }

    @Test
    public void nfcHelp() {
        BeforeLoginActivity before = cardList();
        click(before, R.id.imageView_activity_before_login_info);
        // The info icon shows the help dialog with help_nfc_des4.
        settle(() -> dialogText().contains(before.getString(R.string.help_nfc_des4)));
    }
}
