package com.aldano.yatedigo.model.notifications;

/**
 * What is posted to FCM's send endpoint: the receiver (a token or "/topics/<id>"), the
 * notification shown and the data that MainActivity reads when it is tapped.
 */
public class NotificationPush {

    private String to;

    private Notification notification;

    private Data data;

    public static NotificationPush createNotification(String to, String title, String body, String openSection) {
        return createNotification(to, title, body, openSection, null);
    }

    public static NotificationPush createNotification(String to, String title, String body, String openSection, String id) {
        NotificationPush push = new NotificationPush();
        push.to = to;
        push.notification = new Notification();
        push.notification.title = title;
        push.notification.body = body;
        push.data = new Data();
        push.data.openSection = openSection;
        push.data.id = id;
        return push;
    }

    private static class Notification {
        private String title;
        private String body;
    }

    private static class Data {
        private String openSection;
        private String id;
    }
}
