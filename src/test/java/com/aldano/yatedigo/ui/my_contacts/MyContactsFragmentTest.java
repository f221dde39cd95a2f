/*
 * Runs the contacts tab of MainActivity against seeded Accounts, Profiles, Contacts and push-token
 * rows, then reads its two ViewPager pages: page 0 lists accepted contacts and page 1 lists
 * pending requests. The tests accept and reject requests and then check the row counts, the stored
 * status, the pushes and the page's intents. Each test seeds its rows before logIn and openTab, so
 * the lists load what was inserted. The page and status helpers wait for the pager's fragments and
 * read a contact's status back by id.
 */
package com.aldano.yatedigo.ui.my_contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.TalkDateTime;
import com.aldano.yatedigo.ui.main.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MyContactsFragmentTest extends AppTestCase {

    @Test
    public void pendingRequestsAreAcceptedRejectedOrAwaitedAndAcceptedOnesCallInTheirTalkTime() {
        int me = account("yo", "600000000", TalkDateTime.defaultTalkDateTimes);
        // Bea is the only account given a push token, so accepting her request is what produces
        // the single push checked below.
        int bea = account("Bea", "600333444", TalkDateTime.defaultTalkDateTimes);
        backend.insert("FirebasePush", row("idAccount", bea, "token", "bea-token", "allowNotifications", true));
        // Builds a copy of the default week with every day inactive, for Eva's accepted row to
        // show as not callable.
        List<TalkDateTime> never = new ArrayList<>();
        for (TalkDateTime day : TalkDateTime.defaultTalkDateTimes) {
            TalkDateTime off = new TalkDateTime(day.getDayOfWeek(), day.getDayOfWeekNameResId(), false);
            never.add(off);
        }
        int eva = account("Eva", "600555666", never);
        int carl = account("Carl", "600777888", TalkDateTime.defaultTalkDateTimes);
        int dan = account("Dan", "600999000", TalkDateTime.defaultTalkDateTimes);
        // The channel a request came through; its name is what a received request's row shows.
        int channel = backend.insert("Channels", row("idTopic", 1, "name", "Escucha", "description", "d", "idFounder", bea));
        int fromBea = backend.insert("Contacts", row("idAccountFrom", bea, "idAccountTo", me, "idChannel", channel, "status", "PENDING"));
        // A request sent by me with idChannel 0, so its row must show an empty channel name.
        backend.insert("Contacts", row("idAccountFrom", me, "idAccountTo", carl, "idChannel", 0, "status", "PENDING"));
        int fromDan = backend.insert("Contacts", row("idAccountFrom", dan, "idAccountTo", me, "idChannel", channel, "status", "PENDING"));
        // Already accepted, so page 0 starts with exactly one row, Eva.
        backend.insert("Contacts", row("idAccountFrom", eva, "idAccountTo", me, "idChannel", channel, "status", "ACCEPTED"));
        logIn(me);
        MainActivity main = openTab(R.id.navigation_my_contacts);

        RecyclerView accepted = page(main, 0);
        waitUntil(() -> accepted.getAdapter() != null && accepted.getAdapter().getItemCount() == 1);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView pending = page(main, 1);
        // Waiting on the first row's name as well as the count makes sure the rows are bound. The
        // expected order is Bea, Dan, then Carl: the two received requests come before the sent
        // one, although Carl's row was inserted second.
        waitUntil(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 3
                && text(itemView(pending, 0), R.id.tv_profile_name).equals("Bea"));
        View carlRow = itemView(pending, 2);
        assertEquals("Carl", text(carlRow, R.id.tv_profile_name));
        assertEquals("", text(carlRow, R.id.tv_channel_name));
        assertEquals(main.getString(R.string.sent_waiting_confirmation), text(carlRow, R.id.tv_info_status));
        assertEquals(View.GONE, carlRow.findViewById(R.id.btn_accept_request).getVisibility());
        View beaRow = itemView(pending, 0);
        assertEquals("Bea", text(beaRow, R.id.tv_profile_name));
        assertEquals("Escucha", text(beaRow, R.id.tv_channel_name));
        assertEquals(main.getString(R.string.received), text(beaRow, R.id.tv_info_status));

        beaRow.findViewById(R.id.btn_accept_request).performClick();
        // Accepting removes the row from the pending page (3 to 2) and sends exactly one push.
        waitUntil(() -> pending.getAdapter().getItemCount() == 2 && backend.pushes().size() == 1);
        assertEquals("ACCEPTED", status(fromBea));
        JsonObject push = backend.pushes().get(0).getAsJsonObject("push");
        assertEquals("bea-token", push.get("to").getAsString());
        // The push's openSection is pinned to "30" here.
        assertEquals("30", push.getAsJsonObject("data").get("openSection").getAsString());

        // With Bea's row gone, Dan's moves up to index 0.
        assertEquals("Dan", text(itemView(pending, 0), R.id.tv_profile_name));
        itemView(pending, 0).findViewById(R.id.btn_reject_request).performClick();
        waitUntil(() -> pending.getAdapter().getItemCount() == 1);
        assertEquals("REJECTED", status(fromDan));

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).select();
        // Page 0 now holds two rows, with the newly accepted Bea at index 0 and Eva moved to index
        // 1.
        waitUntil(() -> accepted.getAdapter().getItemCount() == 2
                && text(itemView(accepted, 1), R.id.tv_profile_name).equals("Eva"));
        View evaAccepted = itemView(accepted, 1);
        // In Eva's row every talk day is inactive, so the call button is disabled and the status
        // is red. Bea has the default days, so her row below is enabled and green.
        assertFalse(evaAccepted.findViewById(R.id.btn_accept_request).isEnabled());
        assertEquals(ContextCompat.getColor(main, R.color.red),
                ((TextView) evaAccepted.findViewById(R.id.tv_info_status)).getCurrentTextColor());
        View beaAccepted = itemView(accepted, 0);
        assertEquals("Bea", text(beaAccepted, R.id.tv_profile_name));
        assertTrue(beaAccepted.findViewById(R.id.btn_accept_request).isEnabled());
        assertEquals(ContextCompat.getColor(main, R.color.green),
                ((TextView) beaAccepted.findViewById(R.id.tv_info_status)).getCurrentTextColor());

        // On the accepted page btn_accept_request acts as the call button: it starts a dial intent
        // with the contact's phone number as a tel: URI.
        beaAccepted.findViewById(R.id.btn_accept_request).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:600333444", dial.getData().toString());
        // Tapping the row itself opens the contact's profile by account id; the default -1 makes a
        // missing extra fail the assert.
        beaAccepted.performClick();
        assertEquals(bea, shadowOf(main).getNextStartedActivity().getIntExtra("extra_account_id", -1));
    }

    @Test
    public void anAcceptThatTheBackendRefusesLeavesTheRequestPending() {
        int me = account("yo", "600000000", TalkDateTime.defaultTalkDateTimes);
        int bea = account("Bea", "600333444", TalkDateTime.defaultTalkDateTimes);
        backend.insert("FirebasePush", row("idAccount", bea, "token", "bea-token", "allowNotifications", true));
        // idChannel 0, so this request is not tied to any channel.
        int fromBea = backend.insert("Contacts", row("idAccountFrom", bea, "idAccountTo", me, "idChannel", 0, "status", "PENDING"));
        logIn(me);
        MainActivity main = openTab(R.id.navigation_my_contacts);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView pending = page(main, 1);
        waitUntil(() -> pending.getAdapter() != null && pending.getAdapter().getItemCount() == 1);

        // From here every write to Contacts fails, so the accept's update cannot be stored.
        backend.refuseWrites("Contacts");
        itemView(pending, 0).findViewById(R.id.btn_accept_request).performClick();
        // The test waits for the latest dialog to close, which marks the failed accept as finished
        // before the state is checked.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After a failed accept the row stays on the page, the stored status stays PENDING and no
        // push is sent.
        assertEquals(1, pending.getAdapter().getItemCount());
        assertEquals("PENDING", status(fromBea));
        assertTrue(backend.pushes().isEmpty());
    }

    @Test
    public void pagesWithoutContactsShowTheirEmptyMessages() {
        int me = account("yo", "600000000", TalkDateTime.defaultTalkDateTimes);
        logIn(me);
        MainActivity main = openTab(R.id.navigation_my_contacts);

        // Position 0 is the accepted page and position 1 the pending page; each has its own
        // empty-list message.
        for (int position = 0; position < 2; position++) {
            RecyclerView list = page(main, position);
            waitUntil(() -> list.getAdapter() != null);
            // The empty message is looked up in the recycler's parent view, not inside the list.
            TextView empty = ((View) list.getParent()).findViewById(R.id.view_empty_list_message);
            assertEquals(View.VISIBLE, empty.getVisibility());
            assertEquals(main.getString(position == 0 ? R.string.no_contacts_yet_message : R.string.no_pending_contacts_yet_message),
                    empty.getText().toString());
        }
    }

    /**
     * Inserts an Accounts row and then a Profiles row that points to it. The talk times are stored
     * as a Gson JSON string. The account id is returned because Contacts rows refer to accounts,
     * not profiles.
     */
    private int account(String name, String phone, List<TalkDateTime> talkTimes) {
        int id = backend.insert("Accounts", row("email", name + "@example.com"));
        backend.insert("Profiles", row("idAccount", id, "name", name, "phoneNumber", phone,
                "talkDateTimes", new Gson().toJson(talkTimes)));
        return id;
    }

    /**
     * Scans a fresh read of Contacts for the given row id, so each call sees the latest stored
     * status. Returns null when no row has that id.
     */
    private String status(int contact) {
        for (JsonObject row : backend.rows("Contacts")) {
            if (row.get("id").getAsInt() == contact) {
                return row.get("status").getAsString();
            }
        }
        return null;
    }

    /**
     * Waits until the pager's adapter has a registered fragment at that position and then returns
     * that fragment's recycler. This assumes the adapter is a ContactsPagerAdapter.
     */
    private static RecyclerView page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitUntil(() -> ((ContactsPagerAdapter) pager.getAdapter()).getRegisteredFragment(position) != null);
        return ((ContactsPagerAdapter) pager.getAdapter()).getRegisteredFragment(position).getView()
                .findViewById(R.id.recycler_my_contacts);
    }
}
