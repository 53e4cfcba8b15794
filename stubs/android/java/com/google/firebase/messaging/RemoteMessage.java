// Stand-in for Firebase Cloud Messaging: a push message's data payload. Pushes reach the app's
// service by a direct call of onMessageReceived with one of these.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
