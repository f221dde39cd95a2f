package com.aldano.yatedigo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.api.common.ApiClient;
import com.aldano.yatedigo.backend.BackendStandIn;
import com.aldano.yatedigo.ui.channel_info.ChannelInfoActivity;
import com.aldano.yatedigo.ui.channels.ChannelsActivity;
import com.aldano.yatedigo.ui.main.MainActivity;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs each test with the app under Robolectric and the app's settings pointing at a backend
 * stand-in of its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendStandIn backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStandIn(0);
        ApiClient.baseUrl = "http://localhost:" + backend.getPort() + "/";
        ApiClient.fcmSendUrl = ApiClient.baseUrl + "fcm/send";
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /** Idles the main looper, where the app's Rx results arrive, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    protected void skipIntro() {
        App.getPrefs(context).edit().putBoolean("shared_intro_seen", true).commit();
    }

    protected void logIn(int accountId) {
        App.getPrefs(context).edit().putInt("shared_account_id", accountId).commit();
    }

    /** Starts the app and taps that item of its bottom navigation. */
    protected MainActivity openTab(int navigationItem) {
        skipIntro();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(navigationItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the app, taps the topic at that position of the Explore grid and opens what it starts. */
    protected ChannelsActivity openTopic(int position) {
        skipIntro();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView topics = main.findViewById(R.id.recycler_topics);
        topics.scrollToPosition(position);
        itemView(topics, position).performClick();
        return startNext(main, ChannelsActivity.class);
    }

    /** Opens the first channel of the first topic, as a tap in its list does. */
    protected ChannelInfoActivity openChannel() {
        ChannelsActivity channels = openTopic(0);
        itemView(channels.findViewById(R.id.recyclerĆhannels), 0).performClick();
        return startNext(channels, ChannelInfoActivity.class);
    }

    /** Starts the activity that the given one asked for last. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** The row at that position of a list, once it is on screen. */
    protected static View itemView(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static JsonObject row(Object... columnsAndValues) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            Object value = columnsAndValues[i + 1];
            if (value instanceof Number) {
                row.addProperty((String) columnsAndValues[i], (Number) value);
            } else {
                row.addProperty((String) columnsAndValues[i], String.valueOf(value));
            }
        }
        return row;
    }
}
