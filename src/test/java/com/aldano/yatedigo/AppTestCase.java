package com.aldano.yatedigo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.aldano.yatedigo.api.common.ApiClient;
import com.aldano.yatedigo.backend.BackendStandIn;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
            shadowOf(Looper.getMainLooper()).idle();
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
