// Stand-in for Firebase messaging's RemoteMessage: a push message built from a title, a body and
// a data map, so a run can hand one to the service. It has no sender, so getFrom() is null.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data;

    /** With no title and no body, getNotification() is null (a data-only message). */
    public RemoteMessage(String title, String body, Map<String, String> data) {
        this.notification = title == null && body == null ? null : new Notification(title, body);
        this.data = data == null ? new HashMap<>() : data;
    }

    public String getFrom() {
        return null;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
