package nl.fenrilix.mpki.gui.push;

import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import nl.fenrilix.mpki.gui.flow.FlowUtil;

/**
 * Receives cloud messages and passes their data payload straight to PushIntentService on this
 * thread, without scheduling a job.
 */
public class PushMessageReceiver extends FirebaseMessagingService {

    private static final String TAG = "PushMessageReceiver";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // There are two types of messages data messages and notification messages. Data messages
        // are handled
        // here in onMessageReceived whether the app is in the foreground or background. Data
        // messages are the type
        // traditionally used with GCM. Notification messages are only received here in
        // onMessageReceived when the app
        // is in the foreground. When the app is in the background an automatically generated
        // notification is displayed.
        // When the user taps on the notification they are returned to the app. Messages
        // containing both notification
        // and data payloads are treated as notification messages. The Firebase console always
        // sends notification
        // messages.
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // The service object is created with new and not started by the system.
        // sendIntentNotification reaches system services and strings only through its context
        // argument, which is why this receiver is passed in.
        PushIntentService pushIntentService = new PushIntentService();

        Bundle extras = new Bundle();
        // The message id lets PushIntentService drop a push it has already handled. Besides it,
        // only the data payload is copied; fields of a notification payload are not forwarded.
        extras.putString(PushIntentService.GOOGLE_MESSAGE_ID, remoteMessage.getMessageId());
        for (String key : remoteMessage.getData().keySet()) {
            extras.putString(key, remoteMessage.getData().get(key));
        }

        pushIntentService.sendIntentNotification(extras, this);

    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");
        // On a token refresh only the unregister call is made. The new token value is not passed
        // on from here.
        FlowUtil.domain.unregisterFCMToken();
    }

    private void scheduleJob() {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        dispatcher.schedule(dispatcher.newJobBuilder()
                .setService(PushIntentService.class)
                .setRecurring(false)
                .setTag("my-job-tag")
                .build());
    }

}
