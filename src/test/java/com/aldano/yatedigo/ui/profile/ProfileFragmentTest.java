/*
 * Tests the own-profile tab of MainActivity. btn_save toggles the profile between a read-only view
 * mode and edit mode, and pressing it in edit mode saves. The first test edits the name, one day's
 * talk times through two time pickers, a day's active checkbox, the gender and the birthday. It
 * then decodes the stored Profiles row and checks each field. The second test starts from an
 * account with no profile, which opens straight in edit mode, and saving it creates the row. The
 * dialog helpers confirm whichever dialog opened last and then run the main looper, so anything
 * that work posts happens before the next step.
 */
package com.aldano.yatedigo.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.Profile;
import com.aldano.yatedigo.model.TalkDateTime;
import com.aldano.yatedigo.ui.main.MainActivity;
import com.aldano.yatedigo.views.InstantAutoComplete;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ProfileFragmentTest extends AppTestCase {

    @Test
    public void editAndSaveReachTheBackendWithATalkTimeAndTheActiveFlag() {
        int account = backend.insert("Accounts", row("email", "ana@example.com"));
        int profileId = backend.insert("Profiles", row("idAccount", account, "name", "Ana", "phoneNumber", "600111222",
                "talkDateTimes", new Gson().toJson(TalkDateTime.defaultTalkDateTimes)));
        MainActivity main = openOwnProfile(account);
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.edit_name).equals("Ana"));
        assertEquals("600111222", text(main.getWindow().getDecorView(), R.id.edit_phoneNumber));
        // In view mode the fields are disabled; the first press of btn_save only switches to edit
        // mode.
        assertFalse(main.findViewById(R.id.edit_name).isEnabled());

        main.findViewById(R.id.btn_save).performClick();
        assertTrue(main.findViewById(R.id.edit_name).isEnabled());
        RecyclerView talkTimes = main.findViewById(R.id.recycler_talk_date_times);
        // Tapping a talk time opens a time picker for the start time. Confirming it opens a second
        // picker for the end time, which the second pickTime picks up as the latest dialog. For
        // example, 9:00 and 13:30 show as "09:00 - 13:30".
        itemView(talkTimes, 0).findViewById(R.id.tv_talk_time).performClick();
        pickTime(9, 0);
        pickTime(13, 30);
        waitUntil(() -> text(itemView(talkTimes, 0), R.id.tv_talk_time).equals("09:00 - 13:30"));
        ((CheckBox) itemView(talkTimes, 6).findViewById(R.id.check_talk_day_active)).performClick();

        ((EditText) main.findViewById(R.id.edit_name)).setText("Ana María");

        InstantAutoComplete gender = main.findViewById(R.id.autocomplete_gender);
        // Focusing the field opens its popup at once, listing every entry of the genders array.
        gender.requestFocus();
        assertTrue(gender.isPopupShowing());
        assertEquals(main.getResources().getStringArray(R.array.genders).length, gender.getAdapter().getCount());
        gender.setText("Mujer");

        main.findViewById(R.id.tv_birthday).performClick();
        // The date picker is confirmed without changing its date, so the birthday becomes today in
        // "dd MMM yyyy" format.
        clickPositive(ShadowDialog.getLatestDialog());
        String today = new SimpleDateFormat("dd MMM yyyy").format(new Date());
        assertEquals(today, text(main.getWindow().getDecorView(), R.id.tv_birthday));

        // A second press in edit mode saves, shows the success toast and disables the fields
        // again.
        main.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> main.getString(R.string.profile_updated_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.findViewById(R.id.edit_name).isEnabled());
        JsonObject stored = backend.rows("Profiles").get(0);
        // Saving updates the existing row, so the id stays the same; no second profile is
        // inserted.
        assertEquals(profileId, stored.get("id").getAsInt());
        Profile profile = new Gson().fromJson(stored, Profile.class);
        assertEquals("Ana María", profile.getName());
        assertEquals("Mujer", profile.getGender());
        assertEquals(today, profile.getBirthday());
        List<TalkDateTime> saved = profile.getTalkDateTimeList();
        assertEquals("09:00", saved.get(0).getStartTalkTime());
        assertEquals("13:30", saved.get(0).getEndTalkTime());
        assertFalse(saved.get(6).isActive());
        assertTrue(saved.get(5).isActive());

        // Back in edit mode, a day that already has a time opens an AlertDialog instead of a time
        // picker.
        main.findViewById(R.id.btn_save).performClick();
        itemView(talkTimes, 0).findViewById(R.id.tv_talk_time).performClick();
        Dialog changeOrRemove = ShadowDialog.getLatestDialog();
        assertTrue(changeOrRemove instanceof androidx.appcompat.app.AlertDialog);
        assertTrue(changeOrRemove.isShowing());
    }

    @Test
    public void anAccountWithoutProfileOpensInEditModeAndSaveCreatesIt() {
        int account = backend.insert("Accounts", row("email", "luis@example.com"));
        MainActivity main = openOwnProfile(account);
        // An account with no Profiles row opens with its fields already editable.
        waitUntil(() -> main.findViewById(R.id.edit_name).isEnabled());

        ((EditText) main.findViewById(R.id.edit_name)).setText("Luis");
        ((EditText) main.findViewById(R.id.edit_phoneNumber)).setText("600333444");
        main.findViewById(R.id.btn_save).performClick();

        // Saving without an existing profile shows the created message instead of the updated one,
        // and the new row carries the account id.
        waitUntil(() -> main.getString(R.string.profile_created_success).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject stored = backend.rows("Profiles").get(0);
        assertEquals(account, stored.get("idAccount").getAsInt());
        assertEquals("Luis", stored.get("name").getAsString());
        assertEquals("600333444", stored.get("phoneNumber").getAsString());

        main.findViewById(R.id.btn_configure_notifications).performClick();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(main).getNextStartedActivity().getAction());
    }

    /**
     * Logs in and opens the profile tab. It checks that the own profile has no btn_enter view at
     * all and that the request button is hidden.
     */
    private MainActivity openOwnProfile(int account) {
        logIn(account);
        MainActivity main = openTab(R.id.navigation_profile);
        assertNull(main.findViewById(R.id.btn_enter));
        assertEquals(View.GONE, main.findViewById(R.id.btn_request_contact).getVisibility());
        return main;
    }

    /**
     * Sets the time on the latest dialog, which must be a TimePickerDialog, and confirms it.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        clickPositive(dialog);
    }

    /**
     * TimePickerDialog and DatePickerDialog are both android.app.AlertDialog, so either can be
     * confirmed here. Idling the main looper lets the work posted by the click run, including any
     * dialog it opens, before the caller reads the latest dialog or the views.
     */
    private static void clickPositive(Dialog dialog) {
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
