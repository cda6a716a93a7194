// Stand-in for firebase-messaging's RemoteMessage: the extras of a push message.
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    public RemoteMessage(Bundle bundle) {
    }
}
