/*
 * Drives ProfileActivity on another account's profile. It sends a contact request, accepts it
 * while logged in as the other account, and then checks the call button. Other tests cover a
 * refused request, a rejected contact, and opening a profile by account id and following one of
 * its channels into ChannelInfoActivity. seed fills the ana, bea and channel fields that the tests
 * and openMemberProfile use. Calling logIn again in the middle of a test switches accounts, and a
 * profile opened after that reloads as the new account.
 */
package com.aldano.yatedigo.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.TalkDateTime;
import com.aldano.yatedigo.ui.channel_info.ChannelInfoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTestCase {

    /**
     * Row ids filled by seed; every test that reads them calls seed first.
     */
    private int ana;
    private int bea;
    private int channel;

    /**
     * Bea founds the channel and is its only subscriber, so the participant row that
     * openMemberProfile taps is hers. Ana has no talk times; Bea has the default ones. Both
     * accounts get push tokens, so each side of the request can receive a push.
     */
    private void seed() {
        ana = backend.insert("Accounts", row("email", "ana@example.com"));
        backend.insert("Profiles", row("idAccount", ana, "name", "Ana", "phoneNumber", "600111222"));
        backend.insert("FirebasePush", row("idAccount", ana, "token", "ana-token", "allowNotifications", true));
        bea = backend.insert("Accounts", row("email", "bea@example.com"));
        backend.insert("Profiles", row("idAccount", bea, "name", "Bea", "phoneNumber", "600333444",
                "talkDateTimes", new Gson().toJson(TalkDateTime.defaultTalkDateTimes)));
        backend.insert("FirebasePush", row("idAccount", bea, "token", "bea-token", "allowNotifications", true));
        channel = backend.insert("Channels", row("idTopic", 1, "name", "Escucha", "description", "d", "idFounder", bea));
        backend.insert("ChannelsSubscriptions", row("idAccount", bea, "idChannelSubscribed", channel));
    }

    @Test
    public void aRequestAcceptedByTheOtherAccountLeadsToACallInTheirTalkTime() {
        seed();
        logIn(ana);
        ProfileActivity beaProfile = openMemberProfile();
        View screen = beaProfile.getWindow().getDecorView();
        assertEquals("Bea", text(screen, R.id.edit_name));
        // The phone number stays hidden on a profile that is not yet a contact.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_phoneNumber).getVisibility());
        // The request button becomes enabled once the contact state has loaded.
        waitUntil(() -> screen.findViewById(R.id.btn_request_contact).isEnabled());

        screen.findViewById(R.id.btn_request_contact).performClick();
        waitUntil(() -> backend.pushes().size() == 1);
        JsonObject contact = backend.rows("Contacts").get(0);
        assertEquals(ana, contact.get("idAccountFrom").getAsInt());
        assertEquals(bea, contact.get("idAccountTo").getAsInt());
        // The stored request records the channel through which Bea's profile was reached.
        assertEquals(channel, contact.get("idChannel").getAsInt());
        assertEquals("PENDING", contact.get("status").getAsString());
        JsonObject push = backend.pushes().get(0).getAsJsonObject("push");
        assertEquals("bea-token", push.get("to").getAsString());
        // The request push to the receiver is pinned to openSection "31".
        assertEquals("31", push.getAsJsonObject("data").get("openSection").getAsString());
        // After a successful request the button shows the pending text and stays disabled.
        assertEquals(beaProfile.getString(R.string.request_contact_pending), text(screen, R.id.btn_request_contact));
        assertFalse(screen.findViewById(R.id.btn_request_contact).isEnabled());

        // Now logged in as Bea, the test opens Ana's profile by id. The accept and reject view
        // appears because the pending request is addressed to Bea.
        logIn(bea);
        ProfileActivity anaProfile = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.newProfileActivity(context, ana)).setup().get();
        View anaScreen = anaProfile.getWindow().getDecorView();
        waitUntil(() -> anaScreen.findViewById(R.id.view_accept_reject_request).isShown());
        anaScreen.findViewById(R.id.btn_accept_request).performClick();
        waitUntil(() -> backend.pushes().size() == 2);
        assertEquals("ACCEPTED", backend.rows("Contacts").get(0).get("status").getAsString());
        JsonObject accepted = backend.pushes().get(1).getAsJsonObject("push");
        assertEquals("ana-token", accepted.get("to").getAsString());
        // The acceptance push goes to the requester with openSection "4". Its id is the accepting
        // account's id, not the requester's.
        assertEquals("4", accepted.getAsJsonObject("data").get("openSection").getAsString());
        assertEquals(String.valueOf(bea), accepted.getAsJsonObject("data").get("id").getAsString());
        assertTrue(anaScreen.findViewById(R.id.btn_call).isShown());

        // Ana reopens Bea's profile: the contact is accepted, so the call button shows and the
        // request button is gone. The call button is enabled here, and Bea has the default talk
        // days.
        logIn(ana);
        ProfileActivity beaAgainActivity = openMemberProfile();
        View beaAgain = beaAgainActivity.getWindow().getDecorView();
        waitUntil(() -> beaAgain.findViewById(R.id.btn_call).isShown());
        assertTrue(beaAgain.findViewById(R.id.btn_call).isEnabled());
        assertEquals(View.GONE, beaAgain.findViewById(R.id.btn_request_contact).getVisibility());
        beaAgain.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(beaAgainActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:600333444", dial.getData().toString());
    }

    @Test
    public void aRequestThatTheBackendRefusesCanBeSentAgain() {
        seed();
        logIn(ana);
        View screen = openMemberProfile().getWindow().getDecorView();
        waitUntil(() -> screen.findViewById(R.id.btn_request_contact).isEnabled());

        // Writes to Contacts fail from here, so the request's insert is refused.
        backend.refuseWrites("Contacts");
        screen.findViewById(R.id.btn_request_contact).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A refused request shows a toast and puts the button back to its enabled state with its
        // original text, so the request can be sent again.
        assertTrue(screen.findViewById(R.id.btn_request_contact).isEnabled());
        assertEquals(context.getString(R.string.request_contact), text(screen, R.id.btn_request_contact));
        assertTrue(backend.pushes().isEmpty());
    }

    @Test
    public void aRejectedRequestLeavesNoButtons() {
        seed();
        // A rejected request from Ana to Bea already exists before the profile opens.
        backend.insert("Contacts", row("idAccountFrom", ana, "idAccountTo", bea, "idChannel", channel, "status", "REJECTED"));
        logIn(ana);
        View screen = openMemberProfile().getWindow().getDecorView();
        // The test waits for the progress view to hide so that the contact state has been applied
        // before the buttons are checked.
        waitUntil(() -> !screen.findViewById(R.id.progress_request_contact).isShown());
        // With a rejected contact none of the four actions shows: save, request, accept/reject or
        // call.
        for (int button : new int[]{R.id.btn_save, R.id.btn_request_contact, R.id.view_accept_reject_request, R.id.btn_call}) {
            assertEquals(View.GONE, screen.findViewById(button).getVisibility());
        }
    }

    @Test
    public void aProfileByAccountIdShowsThatAccountsProfileAndChannels() {
        seed();
        // The logged-in account has no profile but subscribes to the channel, so there are two
        // subscription rows.
        int me = backend.insert("Accounts", row("email", "yo@example.com"));
        backend.insert("ChannelsSubscriptions", row("idAccount", me, "idChannelSubscribed", channel));
        logIn(me);

        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class,
                ProfileActivity.newProfileActivity(context, bea)).setup().get();
        View screen = activity.getWindow().getDecorView();
        // Opening by account id shows that account's name, and its phone number stays hidden.
        waitUntil(() -> text(screen, R.id.edit_name).equals("Bea"));
        assertEquals(View.GONE, screen.findViewById(R.id.edit_phoneNumber).getVisibility());
        View channelRow = itemView(activity.findViewById(R.id.recycler_channels), 0);
        assertEquals("Escucha", text(channelRow, R.id.tv_channel_name));

        channelRow.performClick();
        ChannelInfoActivity info = startNext(activity, ChannelInfoActivity.class);
        // The button reads "leave" because the logged-in account is already subscribed.
        waitUntil(() -> text(info.getWindow().getDecorView(), R.id.btn_join_channel).equals(info.getString(R.string.leave)));

        info.findViewById(R.id.btn_join_channel).performClick();
        // Leaving deletes only the logged-in account's subscription, so the remaining row must be
        // Bea's.
        waitUntil(() -> backend.rows("ChannelsSubscriptions").size() == 1);
        assertEquals(bea, backend.rows("ChannelsSubscriptions").get(0).get("idAccount").getAsInt());
    }

    /** From a topic's list, the first channel's info, then a tap on its first member. */
    private ProfileActivity openMemberProfile() {
        ChannelInfoActivity info = openChannel();
        // The first participant is Bea, because of seed.
        itemView(info.findViewById(R.id.recycler_participants), 0).performClick();
        return startNext(info, ProfileActivity.class);
    }
}
