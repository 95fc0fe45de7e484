/*
 * Sends the reminder broadcast straight to NotificationPublisher, the way an alarm would fire it.
 * It checks that exactly one notification is posted, under the id given in the intent. That
 * notification must carry the reminder title, the reminder text and the launcher icon, and tapping
 * it must open MainActivity.
 */
package galsatro.homeworkouts.snap.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import galsatro.homeworkouts.snap.MainActivity;
import galsatro.homeworkouts.snap.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationPublisherTest {

    @Test
    public void reminderAlarmPostsNotificationOpeningMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The intent MainActivity schedules for the daily reminder.
        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra(NotificationPublisher.EXTRA_NOTIFICATION_ID, 1);
        // Idling the main looper delivers the broadcast and runs the receiver before the checks.
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowNotificationManager manager =
                shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        // size() counts every posted notification, so a second post would fail here;
        // getNotification(1) then looks up the one posted under id 1.
        assertEquals(1, manager.size());
        Notification notification = manager.getNotification(1);
        assertNotNull(notification);
        assertEquals(context.getString(R.string.reminder_title), shadowOf(notification).getContentTitle().toString());
        assertEquals(context.getString(R.string.reminder_content), shadowOf(notification).getContentText().toString());
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
