/*
 * Tests the my-channels tab of MainActivity. The tab lists the logged-in account's subscriptions,
 * opens ChannelInfoActivity when a row is clicked, and removes rows through each row's leave
 * button. A second account subscribed to the same channel checks that leaving deletes only the
 * logged-in account's row, both on screen and in the backend.
 */
package com.aldano.yatedigo.ui.my_channels;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.ui.channel_info.ChannelInfoActivity;
import com.aldano.yatedigo.ui.main.MainActivity;

import org.junit.Test;

public class MyChannelsFragmentTest extends AppTestCase {

    @Test
    public void mySubscriptionsAreListedAndLeaveDropsThemFromScreenAndBackend() {
        int me = backend.insert("Accounts", row("email", "yo@example.com"));
        int first = backend.insert("Channels", row("idTopic", 1, "name", "Escucha", "description", "Hablar poco", "idFounder", me));
        int second = backend.insert("Channels", row("idTopic", 2, "name", "Inglés", "description", "", "idFounder", me));
        backend.insert("ChannelsSubscriptions", row("idAccount", me, "idChannelSubscribed", first));
        backend.insert("ChannelsSubscriptions", row("idAccount", me, "idChannelSubscribed", second));
        // Another account also subscribes to the second channel, and its row must survive both
        // leaves.
        backend.insert("ChannelsSubscriptions", row("idAccount", me + 100, "idChannelSubscribed", second));
        logIn(me);
        MainActivity main = openTab(R.id.navigation_my_channels);

        RecyclerView list = main.findViewById(R.id.recycler_my_channels);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("Escucha", text(itemView(list, 0), R.id.tv_channel_name));
        assertEquals("Hablar poco", text(itemView(list, 0), R.id.tv_channel_description));
        // The second channel has an empty description, so its description view is hidden.
        assertEquals(View.GONE, itemView(list, 1).findViewById(R.id.tv_channel_description).getVisibility());

        itemView(list, 1).performClick();
        // startNext builds the activity the click started; that channel is subscribed, so it shows
        // leave.
        ChannelInfoActivity info = startNext(main, ChannelInfoActivity.class);
        assertEquals(info.getString(R.string.leave), text(info.getWindow().getDecorView(), R.id.btn_join_channel));

        itemView(list, 0).findViewById(R.id.btn_leave_channel).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Inglés", text(itemView(list, 0), R.id.tv_channel_name));
        // Two rows remain: the logged-in account's second-channel subscription and the other
        // account's.
        assertEquals(2, backend.rows("ChannelsSubscriptions").size());
        assertEquals(second, backend.rows("ChannelsSubscriptions").get(0).get("idChannelSubscribed").getAsInt());

        itemView(list, 0).findViewById(R.id.btn_leave_channel).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_empty_list_message).getVisibility());
        // The remaining row belongs to the other account.
        assertEquals(me + 100, backend.rows("ChannelsSubscriptions").get(0).get("idAccount").getAsInt());
    }
}
