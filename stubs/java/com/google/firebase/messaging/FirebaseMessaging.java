// Stand-in for Firebase messaging's FirebaseMessaging: there is no push service, so it makes a
// random token once and keeps it in memory until deleteToken() drops it.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            token = "stand-in-" + UUID.randomUUID();
        }
        return new Task<>(token, null);
    }

    public synchronized void deleteToken() {
        token = null;
    }
}
