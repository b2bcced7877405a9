/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base class of a service that receives push messages and token refreshes.
 */
public class FirebaseMessagingService extends Service {

    /** Creates the service. */
    public FirebaseMessagingService() {
    }

    /** Called when a message arrives; does nothing here. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the push token changes; does nothing here. */
    public void onNewToken(String token) {
    }

    /** Not bindable: returns null. */
    @Override
    public IBinder onBind(Intent intent) {
        // Nothing calls the callbacks above, whereas the library delivers messages and new tokens
        // to them.
        return null;
    }
}
