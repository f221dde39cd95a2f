/*
 * Checks MainActivity's start-up under Robolectric: which bottom-navigation tabs a guest or a
 * logged-in account sees, the topics list, the first-launch intro and the banner for pending
 * contact requests. Tests that must not be sent to the intro call skipIntro first. The intro test
 * runs without it, then checks that finishing the intro stores the preference that stops later
 * redirects. Contact rows are seeded with idAccountFrom and idAccountTo. The banner stays hidden
 * for a request the account sent and appears for one it received.
 */
package com.aldano.yatedigo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.ui.intro.IntroActivity;
import com.aldano.yatedigo.ui.topics.TopicsAdapter;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {

    @Test
    public void guestSeesToolbarNavigationTopicsInIdOrderAndTheTopicsInfo() {
        skipIntro();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertTrue(navigation.getMenu().findItem(R.id.navigation_explore).isVisible());
        assertTrue(navigation.getMenu().findItem(R.id.navigation_profile).isVisible());
        assertFalse(navigation.getMenu().findItem(R.id.navigation_my_channels).isVisible());
        assertFalse(navigation.getMenu().findItem(R.id.navigation_my_contacts).isVisible());

        RecyclerView topics = activity.findViewById(R.id.recycler_topics);
        TopicsAdapter adapter = (TopicsAdapter) topics.getAdapter();
        // There are eight topics, with ids 1 to 8 in position order.
        assertEquals(8, adapter.getItemCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(i + 1, adapter.getItemAtPosition(i).getId());
        }
        TextView firstName = topics.getChildAt(0).findViewById(R.id.tv_topic_name);
        assertEquals(activity.getString(R.string.art_of_listening), firstName.getText().toString());

        // The info menu item opens a dialog about the topics.
        shadowOf(activity).clickMenuItem(R.id.menu_info_topics);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void loggedInUserAlsoSeesMyChannelsAndMyContacts() {
        skipIntro();
        // Logging in id 1 without any Accounts row is enough to change which tabs show.
        logIn(1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertTrue(navigation.getMenu().findItem(R.id.navigation_my_channels).isVisible());
        assertTrue(navigation.getMenu().findItem(R.id.navigation_my_contacts).isVisible());
    }

    @Test
    public void firstLaunchOpensTheIntroAndFinishingItSkipsItLater() {
        // Without skipIntro this is a first launch, which starts IntroActivity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        ViewGroup slide = (ViewGroup) ((ViewGroup) introActivity.findViewById(android.R.id.content)).getChildAt(0);
        // The next control is taken as the last child of the intro's first content view, so the
        // test depends on that layout order.
        View next = slide.getChildAt(slide.getChildCount() - 1);
        // After these presses the intro is expected to finish.
        for (int i = 0; i < 5; i++) {
            next.performClick();
        }
        assertTrue(introActivity.isFinishing());
        assertTrue(App.getPrefs(context).getBoolean("shared_intro_seen", false));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the preference stored, a later launch starts no activity.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theBannerShowsPendingRequestsReceivedAndOpensThemOrCloses() throws Exception {
        int me = backend.insert("Accounts", row("email", "yo@example.com"));
        int bea = backend.insert("Accounts", row("email", "bea@example.com"));
        // Only a request sent by the logged-in account exists at first.
        backend.insert("Contacts", row("idAccountFrom", me, "idAccountTo", bea, "idChannel", 0, "status", "PENDING"));
        logIn(me);
        skipIntro();
        MainActivity withoutReceived = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Absence cannot be polled for, so the test sleeps to let the contact load finish, then
        // runs the main looper before checking that the banner stayed hidden.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, withoutReceived.findViewById(R.id.view_pending_contacts).getVisibility());

        // A request received by the logged-in account makes the next launch show the banner.
        backend.insert("Contacts", row("idAccountFrom", bea, "idAccountTo", me, "idChannel", 0, "status", "PENDING"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> main.findViewById(R.id.view_pending_contacts).isShown());
        main.findViewById(R.id.btn_go_to_pending_contacts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.view_pending_contacts).getVisibility());
        // The go button hides the banner and moves the view pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // A fresh activity shows the banner again, and its close button hides it.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> again.findViewById(R.id.view_pending_contacts).isShown());
        again.findViewById(R.id.btn_close_pending_contacts_warning).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.view_pending_contacts).getVisibility());
    }
}
