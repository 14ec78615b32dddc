// Stand-in for Firebase Cloud Messaging: the messaging service; a test hands it a message or a new token by a direct call.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called on a background thread, as in FCM. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Called on a background thread, as in FCM. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
