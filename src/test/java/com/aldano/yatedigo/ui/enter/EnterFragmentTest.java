/*
 * Exercises the enter form that MainActivity's profile tab shows to a guest, covering login,
 * registration, field validation and logout against the fake backend. Stored passwords are seeded
 * as Util.toMD5 digests of what the test types. ShadowFirebaseInstanceId gives the device a fixed
 * TOKEN, which lets the tests find this device's FirebasePush row. Field errors are set during the
 * click itself and asserted at once. Backend outcomes arrive later and are polled for: an alert
 * message, a toast, the profile form (btn_save plus a filled name) or changed rows. Login state is
 * read through App.
 */
package com.aldano.yatedigo.ui.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.ShadowFirebaseInstanceId;
import com.aldano.yatedigo.model.Profile;
import com.aldano.yatedigo.model.TalkDateTime;
import com.aldano.yatedigo.ui.main.MainActivity;
import com.aldano.yatedigo.util.Util;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Replaces the Firebase instance id with a shadow whose token is the known TOKEN constant.
 */
@Config(shadows = ShadowFirebaseInstanceId.class)
public class EnterFragmentTest extends AppTestCase {

    @Test
    public void aGoodLoginShowsTheProfileAndRegistersTheDeviceToken() {
        // The stored password is the MD5 digest of the plain text typed below.
        int account = backend.insert("Accounts", row("email", "ana@example.com", "password", Util.toMD5("secreta")));
        backend.insert("Profiles", row("idAccount", account, "name", "Ana"));
        MainActivity main = openEnter();

        type(main, R.id.edit_email, "ana@example.com");
        type(main, R.id.edit_password, "secreta");
        main.findViewById(R.id.btn_enter).performClick();

        // Once login completes, the profile form replaces the enter form; its name field holding
        // the Profiles value shows that the profile has loaded.
        waitUntil(() -> main.findViewById(R.id.btn_save) != null
                && text(main.getWindow().getDecorView(), R.id.edit_name).equals("Ana"));
        assertEquals(account, App.getAccountId(context));
        assertTrue(navigation(main).getMenu().findItem(R.id.navigation_my_channels).isVisible());
        // Registering the token is a separate write after login, so its row is polled for.
        waitUntil(() -> backend.rows("FirebasePush").size() == 1);
        JsonObject push = backend.rows("FirebasePush").get(0);
        assertEquals(account, push.get("idAccount").getAsInt());
        assertEquals(ShadowFirebaseInstanceId.TOKEN, push.get("token").getAsString());
    }

    @Test
    public void aBadEmailAnUnknownEmailAndAWrongPasswordEachGiveTheirMessage() {
        backend.insert("Accounts", row("email", "ana@example.com", "password", Util.toMD5("secreta")));
        MainActivity main = openEnter();
        EditText email = main.findViewById(R.id.edit_email);

        type(main, R.id.edit_email, "ana.example.com");
        main.findViewById(R.id.btn_enter).performClick();
        // A malformed email is caught before any backend call, so the field error is already set.
        assertEquals(main.getString(R.string.invalid_email), email.getError().toString());

        type(main, R.id.edit_email, "otra@example.com");
        type(main, R.id.edit_password, "secreta");
        main.findViewById(R.id.btn_enter).performClick();
        // An unknown email gets an alert, and the form switches to tab 1, the registration tab the
        // tests below select.
        waitUntil(() -> alertMessage().equals(main.getString(R.string.email_not_registered)));
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(1, tabs.getSelectedTabPosition());

        // The test goes back to the login tab before trying a wrong password.
        tabs.getTabAt(0).select();
        type(main, R.id.edit_email, "ana@example.com");
        type(main, R.id.edit_password, "otra");
        main.findViewById(R.id.btn_enter).performClick();
        waitUntil(() -> alertMessage().equals(main.getString(R.string.email_or_pass_invalid)));
        assertFalse(App.isUserLoggedIn(context));
    }

    @Test
    public void registrationCreatesTheAccountWithAnMd5PasswordAndTheProfile() {
        MainActivity main = openEnter();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();

        fillRegistration(main, "luis@example.com", "Luis", "600111222", "clave", "clave");
        main.findViewById(R.id.btn_enter).performClick();

        waitUntil(() -> alertMessage().equals(main.getString(R.string.account_created_complete_profile)));
        JsonObject account = backend.rows("Accounts").get(0);
        assertEquals("luis@example.com", account.get("email").getAsString());
        // The account stores the MD5 digest of the password, not the typed text.
        assertEquals(Util.toMD5("clave"), account.get("password").getAsString());
        assertEquals(account.get("id").getAsInt(), App.getAccountId(context));
        JsonObject profileRow = backend.rows("Profiles").get(0);
        // Gson maps the stored row back into a Profile so that its fields and talk-time list can
        // be checked.
        Profile profile = new Gson().fromJson(profileRow, Profile.class);
        assertEquals(account.get("id").getAsInt(), profile.getIdAccount());
        assertEquals("Luis", profile.getName());
        assertEquals("600111222", profile.getPhoneNumber());
        List<TalkDateTime> talkTimes = profile.getTalkDateTimeList();
        // Registration stores a week of seven talk times, every one of them active.
        assertEquals(7, talkTimes.size());
        for (TalkDateTime talkTime : talkTimes) {
            assertTrue(talkTime.isActive());
        }
        waitUntil(() -> main.findViewById(R.id.btn_save) != null
                && text(main.getWindow().getDecorView(), R.id.edit_name).equals("Luis"));
    }

    @Test
    public void aRegistrationWhoseAccountOrProfileTheBackendRefusesIsToldAsAnError() {
        MainActivity main = openEnter();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();
        fillRegistration(main, "luis@example.com", "Luis", "600111222", "clave", "clave");

        // With account writes refused, a toast reads "Error" and no account is logged in.
        backend.refuseWrites("Accounts");
        main.findViewById(R.id.btn_enter).performClick();
        waitUntil(() -> "Error".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(App.isUserLoggedIn(context));

        // The toast is reset so that the next wait needs a new toast instead of the earlier
        // "Error".
        ShadowToast.reset();
        backend.refuseWrites("Profiles");
        // On this second press the account is written and the profile write is refused. The
        // account id stays logged in, no profile row exists and no alert is shown, which
        // alertMessage reports as "".
        main.findViewById(R.id.btn_enter).performClick();
        waitUntil(() -> "Error".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(backend.rows("Accounts").get(0).get("id").getAsInt(), App.getAccountId(context));
        assertTrue(backend.rows("Profiles").isEmpty());
        assertEquals("", alertMessage());
    }

    @Test
    public void mismatchedPasswordsABadPhoneAndATakenEmailAreRefused() {
        backend.insert("Accounts", row("email", "ana@example.com", "password", Util.toMD5("secreta")));
        MainActivity main = openEnter();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).select();

        // A two-digit phone number is rejected on its field before any request is made.
        fillRegistration(main, "luis@example.com", "Luis", "12", "clave", "clave");
        main.findViewById(R.id.btn_enter).performClick();
        assertEquals(main.getString(R.string.invalid_phone_number),
                ((EditText) main.findViewById(R.id.edit_phoneNumber)).getError().toString());

        fillRegistration(main, "luis@example.com", "Luis", "600111222", "clave", "llave");
        main.findViewById(R.id.btn_enter).performClick();
        assertEquals(main.getString(R.string.password_dont_match_error),
                ((EditText) main.findViewById(R.id.edit_repeat_password)).getError().toString());

        fillRegistration(main, "ana@example.com", "Ana", "600111222", "clave", "clave");
        main.findViewById(R.id.btn_enter).performClick();
        // A taken email is answered with an alert; no second account is created and nobody is
        // logged in.
        waitUntil(() -> alertMessage().equals(main.getString(R.string.email_already_registered)));
        assertEquals(1, backend.rows("Accounts").size());
        assertFalse(App.isUserLoggedIn(context));
    }

    @Test
    public void logoutClearsTheAccountDeletesThisDevicesPushRowAndShowsEnter() {
        int account = backend.insert("Accounts", row("email", "ana@example.com"));
        backend.insert("Profiles", row("idAccount", account, "name", "Ana"));
        // There are two push rows: this device's token and another account's row with a different
        // token.
        backend.insert("FirebasePush", row("idAccount", account, "token", ShadowFirebaseInstanceId.TOKEN));
        backend.insert("FirebasePush", row("idAccount", account + 1, "token", "another-device"));
        logIn(account);
        MainActivity main = openTab(R.id.navigation_profile);
        waitUntil(() -> main.findViewById(R.id.btn_save) != null);

        shadowOf(main).clickMenuItem(R.id.menu_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the confirmed logout run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(App.isUserLoggedIn(context));
        assertTrue(main.findViewById(R.id.btn_enter).isShown());
        assertFalse(navigation(main).getMenu().findItem(R.id.navigation_my_channels).isVisible());
        assertFalse(navigation(main).getMenu().findItem(R.id.navigation_my_contacts).isVisible());
        // Deleting this device's push row happens later, and the other account's row remains.
        waitUntil(() -> backend.rows("FirebasePush").size() == 1);
        assertEquals("another-device", backend.rows("FirebasePush").get(0).get("token").getAsString());
    }

    private MainActivity openEnter() {
        MainActivity main = openTab(R.id.navigation_profile);
        // A guest sees the enter form, which has no save button.
        assertNull(main.findViewById(R.id.btn_save));
        return main;
    }

    private static BottomNavigationView navigation(MainActivity main) {
        return main.findViewById(R.id.navigation);
    }

    private static void type(MainActivity main, int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    /**
     * Fills all five registration fields. Each call overwrites the previous values, so one form
     * serves several attempts.
     */
    private static void fillRegistration(MainActivity main, String email, String name, String phone,
                                         String password, String repeat) {
        type(main, R.id.edit_email, email);
        type(main, R.id.edit_name, name);
        type(main, R.id.edit_phoneNumber, phone);
        type(main, R.id.edit_password, password);
        type(main, R.id.edit_repeat_password, repeat);
    }

    /** The message of the latest alert, progress dialogs aside. */
    private static String alertMessage() {
        // Starts empty so that a run with no alert returns "". ProgressDialog is itself an
        // AlertDialog subclass, hence the second check. The last match in getShownDialogs wins,
        // and a null message becomes "null" through String.valueOf.
        String message = "";
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
                message = String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
            }
        }
        return message;
    }
}
