/*
 * Receives the reminder broadcast and posts a notification whose tap opens MainActivity, using the
 * id carried in the intent extra.
 */
package galsatro.homeworkouts.snap.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import galsatro.homeworkouts.snap.MainActivity;
import galsatro.homeworkouts.snap.R;

public class NotificationPublisher extends BroadcastReceiver {

    public static String EXTRA_NOTIFICATION_ID = "notification-id";

    private Notification buildNotification(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // With request code 0 and flags 0, repeated builds reuse one PendingIntent for
        // MainActivity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification.Builder builder = new Notification.Builder(context);
        // Auto-cancel removes the notification once it is tapped; it plays the default sound.
        builder.setAutoCancel(true);
        builder.setContentTitle(context.getString(R.string.reminder_title));
        builder.setContentText(context.getString(R.string.reminder_content));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setContentIntent(pIntent);
        return builder.build();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing extra gives id 0; posting again with the same id replaces the shown
        // notification instead of adding another.
        int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
        notificationManager.notify(id, buildNotification(context));
    }
}
