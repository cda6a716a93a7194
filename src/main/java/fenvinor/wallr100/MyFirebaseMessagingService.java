/*
 * Receives Firebase Cloud Messaging messages for the app and discards each one without reading it.
 */
package fenvinor.wallr100;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
    }
}
