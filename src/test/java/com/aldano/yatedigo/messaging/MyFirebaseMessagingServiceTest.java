/*
 * Drives MyFirebaseMessagingService under Robolectric and checks three things: the notification it
 * posts for a push, what MainActivity does when launched with that notification's tap intent, and
 * the token it writes to the logged-in account's FirebasePush row. receive builds a notification
 * push, asserts the posted notification's title, text, icon and target, and returns the tap intent
 * so a test can launch MainActivity with it. Backend rows are read back with rows(), in insertion
 * order.
 */
package com.aldano.yatedigo.messaging;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.aldano.yatedigo.AppTestCase;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.ui.main.MainActivity;
import com.aldano.yatedigo.ui.profile.ProfileActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MyFirebaseMessagingServiceTest extends AppTestCase {

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsSection() {
        // insert returns the new row's id, which then serves as the logged-in account.
        logIn(backend.insert("Accounts", row("email", "yo@example.com")));
        skipIntro();

        // Section "31" with no id must leave MainActivity on page 1 of its ViewPager. The idle
        // lets the posted page change run before the check.
        MainActivity pending = Robolectric.buildActivity(MainActivity.class, receive("31", null)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) pending.findViewById(R.id.viewpager)).getCurrentItem());

        // Section "4" with id "42" must start ProfileActivity, with the id turned from the push's
        // string into the int extra 42.
        MainActivity profile = Robolectric.buildActivity(MainActivity.class, receive("4", "42")).setup().get();
        Intent started = shadowOf(profile).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(42, started.getIntExtra("extra_account_id", -1));
    }

    @Test
    public void aPushWithOnlyDataShowsANotificationUnderTheAppsName() {
        Bundle push = new Bundle();
        push.putString("openSection", "30");
        // Without the gcm.n.e flag the push carries only data, so the service must supply the
        // app's name as the title itself.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        List<Notification> notifications = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(context.getString(R.string.app_name), notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        // The push's data is copied into the tap intent, which is how MainActivity later learns
        // the section.
        assertEquals("30", shadowOf(notifications.get(0).contentIntent).getSavedIntent().getStringExtra("openSection"));
    }

    @Test
    public void aNewTokenLandsInTheLoggedInAccountsRowAndIsNotSentWithoutAccount() throws Exception {
        // A row of another account. Its id and token must survive both token updates.
        int other = backend.insert("FirebasePush", row("idAccount", 5, "token", "old"));
        int account = backend.insert("Accounts", row("email", "yo@example.com"));
        backend.insert("FirebasePush", row("idAccount", account, "token", "old"));

        // With nobody logged in, nothing should reach the backend. No event signals that, so the
        // test sleeps and idles before checking that the row still holds "old".
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("without-account");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old", backend.rows("FirebasePush").get(1).get("token").getAsString());

        logIn(account);
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("new-token");
        // Index 1 is the logged-in account's row, the second one inserted. The update runs
        // asynchronously, so the test waits for it.
        waitUntil(() -> backend.rows("FirebasePush").get(1).get("token").getAsString().equals("new-token"));
        // The other account's row keeps its id and token, so the update went only to the logged-in
        // account's row.
        assertEquals(other, backend.rows("FirebasePush").get(0).get("id").getAsInt());
        assertEquals("old", backend.rows("FirebasePush").get(0).get("token").getAsString());
    }

    /** Hands the service a push and answers the intent that a tap on its notification starts. */
    private Intent receive(String openSection, String id) {
        Bundle push = new Bundle();
        // The gcm.n.e flag and the gcm.notification keys are how RemoteMessage reads a
        // notification part from a raw bundle, so getNotification returns this title and body.
        push.putString("gcm.n.e", "1");
        push.putString("gcm.notification.title", "Título " + openSection);
        push.putString("gcm.notification.body", "Cuerpo");
        push.putString("openSection", openSection);
        if (id != null) {
            push.putString("id", id);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        List<Notification> notifications = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Each call adds a notification, and the first test calls this twice, so the newest one is
        // last.
        Notification notification = notifications.get(notifications.size() - 1);
        assertEquals("Título " + openSection, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Cuerpo", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_app, notification.getSmallIcon().getResId());
        // The saved intent inside the notification's PendingIntent is what a tap would start.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        return tap;
    }
}
