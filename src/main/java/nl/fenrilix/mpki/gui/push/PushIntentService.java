/*
 * Turns an incoming push payload into either an in-app refresh or a system notification.
 * sendIntentNotification is reached from onStartJob with the job's extras, or called directly with
 * a Bundle and Context. It first drops a push whose message id equals the last one stored in
 * shared preferences. It then reads the "message" extra as a URL, saving it and picking the
 * renewal text when its query marks a renewal. If BaseActivity.isActivityRunning is set and
 * MainActivity.instance exists, that instance checks for events and nothing is posted; otherwise a
 * notification opening MainActivity is posted.
 */
package nl.fenrilix.mpki.gui.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import nl.fenrilix.mpki.gui.MainActivity;
import nl.fenrilix.mpki.gui.R;
import nl.fenrilix.mpki.gui.activities.BaseActivity;
import nl.fenrilix.mpki.gui.util.EnrollmentArguments;
import nl.fenrilix.mpki.util.AETSharedPreferencesUtil;

public class PushIntentService extends JobService {

    private final String TAG = getClass().getSimpleName();

    /**
     * A fixed id, so each new notification replaces the one still shown.
     */
    public static final int NOTIFICATION_ID = 1;

    public static final String GOOGLE_MESSAGE_ID = "google.message_id";

    // bundle keys
    public static final String ICON_ID = "iconId";
    public static final String TITLE_TEXT_ID = "titleTextId";
    public static final String MESSAGE_TEXT_ID = "messageTextId";
    public static final String LANDING_PAGE_URL = "landingPageURL";
    public static final String PUSH_NOTIFICATION_URL = "pushNotificationURL";

    public Class<?> getMainActivity() {
        return MainActivity.class;
    }

    public boolean isApplicationInBackground() {
        return !BaseActivity.isActivityRunning;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i(TAG, "Started JobService");
        Bundle extras = params.getExtras();
        sendIntentNotification(extras, this);
        Log.i(TAG, "Completed JobService");
        return true;
    }

    public void sendIntentNotification(Bundle extras, Context context) {
        // Any exception in the steps below, such as a non-String cm value, is logged and the push
        // is dropped without a notification.
        try {
            //first check if we already got the push message:
            String messageID = extras.getString(GOOGLE_MESSAGE_ID);
            String prevMessageID = AETSharedPreferencesUtil.getStringSetting(GOOGLE_MESSAGE_ID, context);
            // Only the latest id is stored, so only direct repeats are caught: pushes A, B, A show
            // all three, while A, A drops the second. A push without an id is never dropped and
            // leaves the stored id as it was.
            if (messageID != null && prevMessageID != null && messageID.equals(prevMessageID)) {
                //already handled push message!!!
                Log.e(TAG, "DUPLICATED PUSH MESSAGE!! SAME MESSAGE ID!!");
                return;
            } else if (messageID != null) {
                // The id is saved before the rest runs, so a redelivery is dropped even if this
                // attempt throws later.
                AETSharedPreferencesUtil.setStringSetting(GOOGLE_MESSAGE_ID, messageID, context);
            }


            // stores landing page url in background
            Uri landingPageURL = null;
            boolean isRenewal = false;
            EnrollmentArguments enrollmentArguments = EnrollmentArguments.getInstance();
            boolean containsUrl = extras.getString("message") != null;
            if (containsUrl) {
                String messageTextBundle = extras.getString("message");
                landingPageURL = Uri.parse(messageTextBundle);
                Bundle bundle = enrollmentArguments.parseCustomURLQuery(getQuery(landingPageURL));
                // An empty bundle gives "" and a missing cm gives null; both compare unequal to
                // "ren" without throwing.
                String cm = bundle.isEmpty() ? "" : (String) bundle.get("cm");
                isRenewal = ("ren").equals(cm); // if the link is a renewal link
                if (isRenewal) {
                    AETSharedPreferencesUtil.setStringSetting(LANDING_PAGE_URL, landingPageURL.toString(), context);
                }
            }

            //set the text for renewal or normal link
            int messageTextId = getMessageTextId();
            if (landingPageURL != null && isRenewal) {
                // show different message text for renewal
                messageTextId = getRenewalMessageTextId();
            }

            // if app is running then do not send notification, just update current fragment status
            if (BaseActivity.isActivityRunning && MainActivity.instance != null) {
                // trigger new event checking
                MainActivity.instance.onPushMessage();
                // stop sending notifications
                return;
            }

            // Clicking on the notification opens MainActivity
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Context appcontext = context.getApplicationContext();
            Intent intent = new Intent(appcontext, MainActivity.class);
            // The running MainActivity is brought forward instead of a second one with its own flow.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
            // same intent, so only the newest one can launch.
            PendingIntent pendingIntent = PendingIntent.getActivity(appcontext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appcontext, getOrCreateNotificationChannel(notificationManager))
                    .setSmallIcon(getIconId())
                    .setContentTitle(appcontext.getString(getTitleTextId()))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(appcontext.getString(messageTextId)))
                    .setContentText(extras.getString("message"))
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent);
            Notification notification = mBuilder.build();

            notificationManager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            Log.e(TAG, "Push notification on incorrect format:" + e.getMessage());
        }
    }

    private String getQuery(Uri uri) {
        String schemeSpecificPart = uri.getSchemeSpecificPart();
        String[] parts = schemeSpecificPart.split("\\?");
        // Takes the text after the last '?'; without any '?' the whole scheme-specific part comes
        // back, so "//host/p" stays "//host/p".
        return parts[parts.length - 1];
    }

    @TargetApi(Build.VERSION_CODES.O)
    private String getOrCreateNotificationChannel(NotificationManager notificationManager) {
        // Before Android O channels do not exist, so the id is returned without creating anything
        // and the builder ignores it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return "consentId_channel";
        }

        String channelId = "consentId_channel";
        String channelDescription = "ConsentID Notification Channel";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);

        // The channel is created only once; if one with this id exists, it is returned as is and
        // the settings below are not applied to it.
        if (channel == null) {
            channel = new NotificationChannel(channelId, channelDescription, importance);
            channel.enableLights(true);
            channel.setLightColor(R.color.colorPrimary);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }

        return channelId;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }

    // default attributes for sending notification

    public int getIconId() {
        return R.drawable.consentidlogo;
    }

    public int getMessageTextId() {
        return R.string.pushMessage;
    }

    public int getRenewalMessageTextId() {
        return R.string.pushRenewalMessage;
    }

    public int getTitleTextId() {
        return R.string.pushTitel;
    }


}
