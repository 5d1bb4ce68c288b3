/*
 * Builds the ongoing notification shown while the volume is locked. It sets its title and body
 * text from string resources and keeps it quiet and hidden from the lock screen. Tapping it
 * reopens MainActivity with an extra that marks where the launch came from.
 */
package astonishing.maxvolume;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import astonishing.maxvolume.activities.MainActivity;

import volumelock.vlocker.pro.R;

public class VolumeLockNotifier {
    public static Notification createVolumeLockNotification(Context context) {
        RemoteViews volumeLockWarningRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        volumeLockWarningRemoteViews.setTextViewText(R.id.textView, context.getString(R.string.volume_locked));

        Context applicationContext = context.getApplicationContext();

        Intent mainActivityIntent = new Intent(applicationContext, MainActivity.class);
        // Sets a boolean extra to true so the opened activity can tell a launch from this
        // notification apart from other launches.
        mainActivityIntent.putExtra("EXTRA_FROM_NOTIFICATION", true);
        // If MainActivity is already at the top of the task it is reused rather than stacked
        // again, and any activities above it are cleared.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // On Android 8 and later, this channel id must match a channel that has already been
        // created, or the notification is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(applicationContext, "volumelock.vlocker.service.notification");
        notificationBuilder.setSmallIcon(R.mipmap.app_icon);
        notificationBuilder.setContentTitle(applicationContext.getString(R.string.volume_locked));
        // Minimum priority, together with secret visibility below, keeps the notification out of
        // the way and off the lock screen.
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        // With request code 0 and FLAG_UPDATE_CURRENT, repeated calls reuse the same PendingIntent
        // and only replace its extras.
        notificationBuilder
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setShowWhen(false)
                .setContentText(applicationContext.getString(R.string.volume_lock_notification))
                .setStyle(new NotificationCompat.BigTextStyle())
                .setContentIntent(PendingIntent.getActivity(applicationContext, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        return notificationBuilder.build();
    }
}
