/*
 * Drives ChannelInfoActivity under Robolectric against the fake backend of AppTestCase. Rows are
 * seeded with backend.insert, whose returned ids link accounts, profiles, channels and
 * subscriptions; then an account is logged in and the channel screen is opened. Each test acts
 * through the UI (the join button, the edit menu and the edit dialog). Because the screen and the
 * backend change after asynchronous calls, each test then polls with waitUntil before checking
 * both the backend rows and the views. Covers joining, founder-only editing and an edit the
 * backend refuses.
 */
package com.aldano.yatedigo.ui.channel_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChannelInfoActivityTest extends AppTestCase {

    @Test
    public void infoShowsTheChannelAndItsMembersAndJoiningAddsTheAccount() {
        int me = backend.insert("Accounts", row("email", "yo@example.com"));
        backend.insert("Profiles", row("idAccount", me, "name", "Yo"));
        int other = backend.insert("Accounts", row("email", "marta@example.com"));
        backend.insert("Profiles", row("idAccount", other, "name", "Marta"));
        // The channel is founded by the other account, which is also its only subscriber, so the
        // logged-in account starts outside it and the button reads join.
        int channel = backend.insert("Channels", row("idTopic", 1, "name", "Escucha", "description", "Hablar poco", "idFounder", other));
        backend.insert("ChannelsSubscriptions", row("idAccount", other, "idChannelSubscribed", channel));
        logIn(me);

        ChannelInfoActivity activity = openChannel();

        assertEquals("Escucha", text(activity.getWindow().getDecorView(), R.id.tv_channel_name));
        assertEquals("Hablar poco", text(activity.getWindow().getDecorView(), R.id.tv_channel_description));
        assertEquals(activity.getString(R.string.join), text(activity.getWindow().getDecorView(), R.id.btn_join_channel));
        RecyclerView members = activity.findViewById(R.id.recycler_participants);
        // The first member row is the one seeded subscriber.
        assertEquals("Marta", text(itemView(members, 0), R.id.tv_profile_name));

        activity.findViewById(R.id.btn_join_channel).performClick();
        // Joining goes through the backend, so the test polls until the members list grows from
        // one row to two; the joining account is added after the existing member.
        waitUntil(() -> members.getAdapter().getItemCount() == 2);
        assertEquals("Yo", text(itemView(members, 1), R.id.tv_profile_name));
        assertEquals(activity.getString(R.string.leave), text(activity.getWindow().getDecorView(), R.id.btn_join_channel));
        // Row 1 is the subscription the join added after the seeded one.
        assertEquals(me, backend.rows("ChannelsSubscriptions").get(1).get("idAccount").getAsInt());
    }

    @Test
    public void onlyTheFounderEditsTheChannelAndTheEditReachesBackendAndScreen() {
        int founder = backend.insert("Accounts", row("email", "yo@example.com"));
        int channel = backend.insert("Channels", row("idTopic", 1, "name", "Escucha", "description", "d", "idFounder", founder));
        logIn(founder);

        ChannelInfoActivity activity = openChannel();
        // No subscriptions are seeded, so the members list is empty, and the empty message showing
        // means the load has finished.
        waitUntil(() -> activity.findViewById(R.id.view_empty_list_message).getVisibility() == View.VISIBLE);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu is inflated after the views, so the item is awaited before its
        // visibility is read.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.menu_edit_channel) != null);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_edit_channel).isVisible());

        shadowOf(activity).clickMenuItem(R.id.menu_edit_channel);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.edit_channel_name);
        assertEquals("Escucha", name.getText().toString());
        // The edit dialog reuses the create-channel layout with its button relabelled.
        assertEquals(activity.getString(R.string.edit), text(dialog.getWindow().getDecorView(), R.id.btn_create_channel));
        name.setText("Escucha activa");
        dialog.findViewById(R.id.btn_create_channel).performClick();

        waitUntil(() -> backend.rows("Channels").get(0).get("name").getAsString().equals("Escucha activa"));
        // The id is unchanged, so the edit updated the existing row rather than adding one.
        assertEquals(channel, backend.rows("Channels").get(0).get("id").getAsInt());
        waitUntil(() -> text(activity.getWindow().getDecorView(), R.id.tv_channel_name).equals("Escucha activa"));

        // Any id other than the founder's works here; for it, the same channel shows the edit item
        // hidden.
        logIn(founder + 100);
        ChannelInfoActivity other = openChannel();
        Toolbar otherToolbar = other.findViewById(R.id.toolbar);
        waitUntil(() -> otherToolbar.getMenu().findItem(R.id.menu_edit_channel) != null);
        assertFalse(otherToolbar.getMenu().findItem(R.id.menu_edit_channel).isVisible());
    }

    @Test
    public void anEditThatTheBackendRefusesIsToldAndNotKept() {
        int founder = backend.insert("Accounts", row("email", "yo@example.com"));
        backend.insert("Channels", row("idTopic", 1, "name", "Escucha", "description", "d", "idFounder", founder));
        // The second channel already holds the name the edit will try to take, and the backend
        // refuses that edit.
        backend.insert("Channels", row("idTopic", 1, "name", "Otro", "description", "o", "idFounder", founder));
        logIn(founder);
        ChannelInfoActivity activity = openChannel();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitUntil(() -> toolbar.getMenu().findItem(R.id.menu_edit_channel) != null);

        shadowOf(activity).clickMenuItem(R.id.menu_edit_channel);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_channel_name)).setText("Otro");
        dialog.findViewById(R.id.btn_create_channel).performClick();

        // The refusal is reported as a toast, and the first channel keeps its stored name.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Escucha", backend.rows("Channels").get(0).get("name").getAsString());
        // Reopening the dialog shows the old name, so the failed edit did not change the screen's
        // copy of the channel.
        shadowOf(activity).clickMenuItem(R.id.menu_edit_channel);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Escucha", ((EditText) again.findViewById(R.id.edit_channel_name)).getText().toString());
    }
}
