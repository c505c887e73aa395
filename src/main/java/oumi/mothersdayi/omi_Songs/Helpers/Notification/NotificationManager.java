/*
 * Sets AlarmManager alarms whose broadcasts come back to this receiver. onReceive re-arms the
 * reminder every time any alarm fires, then either posts the notification carried in the intent
 * or, for the close type, stops the music service and broadcasts utils.FinishAppIntent. Both
 * schedulers target this receiver with request code 0, so they share one PendingIntent and the
 * later call replaces the earlier alarm.
 */
package oumi.mothersdayi.omi_Songs.Helpers.Notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

import oumi.mothersdayi.omi_Songs.Helpers.utils.AquaPlayerController;
import oumi.mothersdayi.omi_Songs.Helpers.utils.utils;
import oumi.mothersdayi.omi_Songs.R;
import oumi.mothersdayi.omi_Songs.UI.Activities.SplashActivity;

public class NotificationManager extends BroadcastReceiver{
    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    public static String NOTIFICATION_TYPE = "notification-type";
    public static String ACTION_NOTIFICATION_CLOSE_APP = "action-notification-close-app";
    public static String ACTION_NOTIFICATION_MESSAGE = "action-notification-message";

    /**
     * The system needs this public no-arg constructor to instantiate the receiver.
     */
    public NotificationManager() { }

    @Override
    public void onReceive(Context context, Intent intent) {

        android.app.NotificationManager notificationManager = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);
        // The id from a close alarm is never used, because that branch posts nothing.
        int id = intent.getIntExtra(NOTIFICATION_ID, 0);
        String Type = intent.getStringExtra(NOTIFICATION_TYPE);

        // Re-arm the reminder notification on every alarm
        scheduleNotificationMessage(context,
                getNotificationForActivity(context, SplashActivity.class, context.getString(R.string.simple_notification_title), context.getString(R.string.simple_notification_content)),
                context.getResources().getInteger(R.integer.simple_notification_show_after)*1000*60
        );
        // The re-arm delay is minutes times 60000 in int arithmetic: a resource value of 60 gives
        // 3,600,000 ms, and values above 35,791 overflow. Any type other than the close action
        // posts the notification.
        if(Type.equals(ACTION_NOTIFICATION_CLOSE_APP)){
            if (AquaPlayerController.musicService != null) {
                AquaPlayerController.musicService.cancelNotification();
            }
            AquaPlayerController.stopMusicService(context);
            context.sendBroadcast(new Intent(utils.FinishAppIntent));
        }
        else {
            // Posting with an id that is already showing replaces that notification, and the
            // message alarm always uses 3842158.
            notificationManager.notify(id, notification);
        }
    }
    /**
     * One-shot alarm that fires timeInMillis from now and makes onReceive shut playback down. The
     * id is a multiple of 15245 between 0 and 19,101,985 (1253 × 15245).
     */
    public static void scheduleNotificationClose(Context context, int timeInMillis) {
        Random random = new Random();
        Intent notificationIntent = new Intent(context, NotificationManager.class);
        notificationIntent.putExtra(NotificationManager.NOTIFICATION_ID, random.nextInt(1254)*15245);
        notificationIntent.putExtra(NotificationManager.NOTIFICATION_TYPE, NotificationManager.ACTION_NOTIFICATION_CLOSE_APP);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        // Measured from boot and counting sleep, so changes to the wall clock don't move the
        // alarm; WAKEUP wakes the device to deliver it.
        long futureInMillis = SystemClock.elapsedRealtime() + timeInMillis;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);

    }
    /**
     * Builds the notification without posting it; tapping it opens toWhere. With request code 0
     * and flags 0, an existing matching PendingIntent is reused unchanged.
     */
    public static Notification getNotificationForActivity(Context context, Class<?> toWhere, String  title, String content){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        Intent intent = new Intent(context, toWhere);
        final PendingIntent pendingIntent = PendingIntent.getActivity(context,0,intent,0);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }
    /**
     * Carries the built notification for onReceive to post under the fixed id 3842158, and because
     * onReceive reschedules on every delivery, the reminder keeps recurring.
     */
    public static void  scheduleNotificationMessage(Context context, Notification notification, int timeInMillis){
        Intent notificationIntent = new Intent(context, NotificationManager.class);
        notificationIntent.putExtra(NotificationManager.NOTIFICATION_ID, 3842158);
        notificationIntent.putExtra(NotificationManager.NOTIFICATION, notification);
        notificationIntent.putExtra(NotificationManager.NOTIFICATION_TYPE, NotificationManager.ACTION_NOTIFICATION_MESSAGE);
        // FLAG_UPDATE_CURRENT writes these extras into any matching PendingIntent; intents that
        // differ only in extras count as matching.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        long futureInMillis = SystemClock.elapsedRealtime() + timeInMillis;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
