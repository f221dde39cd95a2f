/*
 * Tests ChannelsActivity, the channel list of one topic, against the fake backend. openTopic takes
 * a position in the topics list. Position 0 lists channels with idTopic 1, and position 1 creates
 * them with idTopic 2. Position 5 lists channels flagged highlight, here one from idTopic 3. Tests
 * seed channels and subscriptions and may log in an account id that has no Accounts row. They then
 * act on menu items, dialogs and item buttons, and poll until the list, the backend rows and the
 * push requests sent through the backend agree. A guest is stopped by a dialog that can send them
 * to the enter screen.
 */
package com.aldano.yatedigo.ui.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ChannelsActivityTest extends AppTestCase {

    @Test
    public void aTopicListsItsChannelsWithJoinOrLeaveByTheAccountsSubscriptions() {
        int listening = backend.insert("Channels", row("idTopic", 1, "name", "Escucha", "description", "Hablar poco", "idFounder", 9));
        backend.insert("Channels", row("idTopic", 1, "name", "Silencio", "description", "", "idFounder", 9));
        // This channel belongs to another topic, so the list holds two rows, not three.
        backend.insert("Channels", row("idTopic", 2, "name", "Inglés", "description", "otro tema", "idFounder", 9));
        // Account 7 subscribes to the first channel only, which decides the leave and join labels
        // checked below.
        backend.insert("ChannelsSubscriptions", row("idAccount", 7, "idChannelSubscribed", listening));
        logIn(7);

        ChannelsActivity activity = openTopic(0);

        assertEquals(activity.getString(R.string.art_of_listening), text(activity.findViewById(R.id.toolbar), R.id.tv_title_toolbar));
        RecyclerView list = activity.findViewById(R.id.recyclerĆhannels);
        // The adapter is set once the load finishes, so it is null-checked before its rows are
        // counted.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View first = itemView(list, 0);
        View second = itemView(list, 1);
        assertEquals("Escucha", text(first, R.id.tv_channel_name));
        assertEquals("Hablar poco", text(first, R.id.tv_channel_description));
        assertEquals(activity.getString(R.string.leave), text(first, R.id.btn_join_channel));
        assertEquals("Silencio", text(second, R.id.tv_channel_name));
        // An empty description hides its view instead of showing a blank line.
        assertEquals(View.GONE, second.findViewById(R.id.tv_channel_description).getVisibility());
        assertEquals(activity.getString(R.string.join), text(second, R.id.btn_join_channel));
    }

    @Test
    public void highlightsListTheHighlightedChannelsWithoutNewChannel() {
        backend.insert("Channels", row("idTopic", 3, "name", "Destacado", "description", "d", "idFounder", 9, "highlight", 1));
        // This channel has the same topic but highlight 0, so it is left out and one row remains.
        backend.insert("Channels", row("idTopic", 3, "name", "Normal", "description", "d", "idFounder", 9, "highlight", 0));

        ChannelsActivity activity = openTopic(5);

        RecyclerView list = activity.findViewById(R.id.recyclerĆhannels);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Destacado", text(itemView(list, 0), R.id.tv_channel_name));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitUntil(() -> toolbar.getMenu().findItem(R.id.menu_new_channel) != null);
        // The highlights list offers no new-channel menu.
        assertFalse(toolbar.getMenu().findItem(R.id.menu_new_channel).isVisible());
    }

    @Test
    public void aLoggedInUserCreatesAChannelAndJoinsItButNotTwiceWithTheSameName() {
        logIn(7);
        ChannelsActivity activity = openTopic(1);
        RecyclerView list = activity.findViewById(R.id.recyclerĆhannels);
        // Waiting for the adapter ensures the list exists before a channel is created into it.
        waitUntil(() -> list.getAdapter() != null);

        createChannel(activity, "Francés", "Charlas en francés");
        // Creating a channel also subscribes its founder and sends one push. Each finishes
        // asynchronously, so each is awaited on its own.
        waitUntil(() -> backend.rows("ChannelsSubscriptions").size() == 1);
        waitUntil(() -> backend.pushes().size() == 1);

        JsonObject channel = backend.rows("Channels").get(0);
        assertEquals("Francés", channel.get("name").getAsString());
        // Position 1 stores the new channel under idTopic 2, and the logged-in account becomes its
        // founder.
        assertEquals(2, channel.get("idTopic").getAsInt());
        assertEquals(7, channel.get("idFounder").getAsInt());
        JsonObject subscription = backend.rows("ChannelsSubscriptions").get(0);
        assertEquals(7, subscription.get("idAccount").getAsInt());
        assertEquals(channel.get("id"), subscription.get("idChannelSubscribed"));
        // The push is addressed to "/topics/" followed by the new channel's id.
        assertEquals("/topics/" + channel.get("id").getAsInt(),
                backend.pushes().get(0).getAsJsonObject("push").get("to").getAsString());
        // The founder's own new channel shows leave, because creating it also joined it.
        waitUntil(() -> text(itemView(list, 0), R.id.btn_join_channel).equals(activity.getString(R.string.leave)));

        // A second channel with the same name is rejected with a toast, leaving one row in both
        // the backend and the list.
        createChannel(activity, "Francés", "otra vez");
        waitUntil(() -> activity.getString(R.string.channel_already_exists).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.rows("Channels").size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aGuestIsSentToEnterFromNewChannelAndFromJoin() {
        backend.insert("Channels", row("idTopic", 1, "name", "Escucha", "description", "d", "idFounder", 9));
        // There is no logIn, so this test runs as a guest.
        ChannelsActivity activity = openTopic(0);

        shadowOf(activity).clickMenuItem(R.id.menu_new_channel);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.not_logged_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click handler start the next activity before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent enter = shadowOf(activity).getNextStartedActivity();
        // The extra asks MainActivity to open on the enter form, which the built activity shows
        // through its enter button.
        assertTrue(enter.getBooleanExtra(MainActivity.EXTRA_GO_TO_REGISTER, false));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, enter).setup().get();
        assertTrue(main.findViewById(R.id.btn_enter).isShown());

        RecyclerView list = activity.findViewById(R.id.recyclerĆhannels);
        itemView(list, 0).findViewById(R.id.btn_join_channel).performClick();
        // Joining as a guest shows the same not-logged dialog and writes no subscription.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.not_logged_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(backend.rows("ChannelsSubscriptions").isEmpty());
    }

    @Test
    public void joinThenLeaveChangeTheSubscriptionAndTheButton() {
        int id = backend.insert("Channels", row("idTopic", 1, "name", "Escucha", "description", "d", "idFounder", 9));
        logIn(7);
        ChannelsActivity activity = openTopic(0);
        RecyclerView list = activity.findViewById(R.id.recyclerĆhannels);

        itemView(list, 0).findViewById(R.id.btn_join_channel).performClick();
        waitUntil(() -> text(itemView(list, 0), R.id.btn_join_channel).equals(activity.getString(R.string.leave)));
        List<JsonObject> subscriptions = backend.rows("ChannelsSubscriptions");
        assertEquals(1, subscriptions.size());
        assertEquals(id, subscriptions.get(0).get("idChannelSubscribed").getAsInt());
        // The join also produces one push request.
        waitUntil(() -> backend.pushes().size() == 1);

        // Pressing the same button again leaves: the label goes back to join and the subscription
        // row is deleted.
        itemView(list, 0).findViewById(R.id.btn_join_channel).performClick();
        waitUntil(() -> text(itemView(list, 0), R.id.btn_join_channel).equals(activity.getString(R.string.join)));
        assertTrue(backend.rows("ChannelsSubscriptions").isEmpty());
    }

    /**
     * Opens the new-channel dialog, fills both fields and presses create without waiting; callers
     * poll for the outcome.
     */
    private static void createChannel(ChannelsActivity activity, String name, String description) {
        shadowOf(activity).clickMenuItem(R.id.menu_new_channel);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edit_channel_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edit_channel_description)).setText(description);
        dialog.findViewById(R.id.btn_create_channel).performClick();
    }
}
