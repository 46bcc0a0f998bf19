/*
 * Reacts to Firebase Cloud Messaging events for the app. When the messaging token changes, the old
 * token kept in SessionUtils is unregistered through SyncManager, and then the new one is stored
 * and registered. When a message arrives, its notification title and body are taken if present.
 * Only when the data payload is non-empty are seven of its values copied as extras into an intent
 * that opens KotlinSplashActivity, which showNotification then posts as a system notification. Any
 * exception in message handling is logged rather than rethrown.
 */
package com.belritec.parent.backgrounds;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import app.logging.Logger;
import app.util.DateUtils;
import app.data.prefs.SessionUtils;
import app.api.SyncManager;

import com.belritec.parent.R;
import com.belritec.parent.activities.KotlinSplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String refreshedToken) {
        Logger.broadcaster.debug("Token New: " + refreshedToken);

        // The stored token must be read before setDeviceId overwrites it below; otherwise the
        // delete call would target the new token instead of the old one.
        String oldToken = SessionUtils.getDeviceId(this);
        Logger.broadcaster.debug("OLD TOKEN : " + oldToken);
        SyncManager.deleteDeviceId(this, oldToken);
        SessionUtils.setDeviceId(this, refreshedToken);
        SyncManager.registerDeviceId(this, refreshedToken);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            // Empty defaults are used when the message has no notification part, so a data-only
            // message posts a notification with blank text.
            String title = "";
            String body = "";

            if (remoteMessage.getNotification() != null) {
                Logger.broadcaster.debug("Message Notification : " + remoteMessage.getNotification());
                title = remoteMessage.getNotification().getTitle();
                body = remoteMessage.getNotification().getBody();
            }

            // A message that has a notification part but no data payload posts nothing from here.
            if (remoteMessage.getData().size() > 0) {
                Logger.broadcaster.debug("Message data payload: " + remoteMessage.getData());

                Map<String, String> data = remoteMessage.getData();
                String action = data.get("action");
                // Map.get returns null for keys absent from the payload, so those extras are
                // stored as null.
                String studentId = remoteMessage.getData().get("student_id");
                String subjectId = remoteMessage.getData().get("subject_id");
                String worksheetId = remoteMessage.getData().get("worksheet_id");
                String topicId = remoteMessage.getData().get("topic_id");
                String studyPlanId = remoteMessage.getData().get("study_plan_id");
                String studyPlanWeekId = remoteMessage.getData().get("study_plan_week_id");

                Intent notificationIntent = new Intent(getApplicationContext(), KotlinSplashActivity.class);
                // The activity is started from outside any existing activity, so a new task is
                // required. Clearing the task drops any activities already open in it.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                notificationIntent.putExtra("action", action);
                notificationIntent.putExtra("student_id", studentId);
                notificationIntent.putExtra("subject_id", subjectId);
                notificationIntent.putExtra("worksheet_id", worksheetId);
                notificationIntent.putExtra("topic_id", topicId);
                notificationIntent.putExtra("study_plan_id", studyPlanId);
                notificationIntent.putExtra("study_plan_week_id", studyPlanWeekId);

                showNotification(title, body, notificationIntent);
            }
        } catch (Exception ex) {
            Logger.broadcaster.error("Error " + ex.getLocalizedMessage());
        }
    }

    public final void showNotification(String title, String body, Intent intent) {
        // A per-call request code keeps each notification's pending intent and extras separate.
        // FLAG_ONE_SHOT means it can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id is the package name, which matches the channel that App.onCreate creates
        // on Android O and later.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), getPackageName());
        notificationBuilder.setChannelId(getPackageName());
        notificationBuilder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.accent_secondary));
        notificationBuilder.setSmallIcon(R.drawable.notification_pen_silhouette);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(body);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        // The vibration pattern waits 1000 ms and then vibrates for 1000 ms.
        notificationBuilder.setVibrate(new long[]{1000, 1000});
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(body);
        notificationBuilder.setStyle(bigTextStyle);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the current UTC time in seconds. Two notifications posted within
        // the same second share an id, and the later one replaces the earlier.
        notificationManager.notify(DateUtils.getUtcEpochSeconds(), notificationBuilder.build());
    }
}
