/*
 * Handles Firebase Cloud Messaging events for the app. When a new registration token arrives, it
 * is sent to the server together with the stored account id through FirebasePushInteractor. Each
 * received message is turned into a system notification that opens MainActivity and carries the
 * message's data pairs as intent extras. The notification always uses id 0 and PendingIntent
 * request code 0, so a new message replaces the previous notification and its extras.
 */
package com.aldano.yatedigo.messaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseInteractor;
import com.aldano.yatedigo.interactor.FirebasePushInteractor;
import com.aldano.yatedigo.model.FirebasePush;
import com.aldano.yatedigo.ui.main.MainActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    /**
     * Called when a new registration token is generated; sends it to the server.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        Log.d(TAG, "Refreshed token");

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        // App.getAccountId returns -1 when no account is stored. In that case the token is not
        // sent, and nothing in this class retries later.
        final int idAccount = App.getAccountId(this);

        if (idAccount == -1) {
            return;
        }

        FirebasePush firebasePush = new FirebasePush(idAccount, token);

        // Passes null as the BaseView because a service has no view to update.
        FirebasePushInteractor interactor = new FirebasePushInteractor(this, null);
        // The outcome is only logged; a failed registration is not retried here.
        interactor.updateFirebasePush(idAccount, firebasePush, new BaseInteractor.BaseApiCallback() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "onSuccess: Register Token Firebase OK");
            }

            @Override
            public void onError(String message) {
                Log.e(TAG, "onError: Register Token Firebase failed. Message: " + message);
            }
        });
    }

    /**
     * Called when message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // A data-only message has no notification payload; it is shown under the app's name.
        handleNow(remoteMessage);

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void scheduleJob() {
    }

    /**
     * Builds a notification from the message's title, body and data payload.
     */
    private void handleNow(RemoteMessage remoteMessage) {

        // The notification payload is null for data-only messages, so the title and body stay
        // null.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = notification == null ? null : notification.getTitle();
        String body = notification == null ? null : notification.getBody();

        Map<String, String> data = remoteMessage.getData();

        // Copies every data pair into a Bundle so the pairs can travel as string extras on the
        // launch intent. An empty data map gives an empty Bundle.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        sendNotification(title, body, bundle);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * @param messageTitle FCM message title received.
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageTitle, String messageBody, Bundle notificationData) {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing MainActivity in the task and closes any
        // activities above it.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(notificationData);

        // With a fixed request code and FLAG_UPDATE_CURRENT, all notifications share one
        // PendingIntent whose extras are replaced by the newest message. FLAG_ONE_SHOT lets that
        // intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // A null title falls back to the app name; a null body leaves the notification without
        // text.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.mipmap.ic_app)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app))
                        .setContentTitle(messageTitle == null ? getString(R.string.app_name): messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the one shown before.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
