/*
 * Builds and updates the ongoing playback notification that keeps a service in the foreground,
 * using a custom layout with title, artist, cover and play, next, previous and close buttons.
 * notifySong must run first, because it stores the service and creates the RemoteViews and builder
 * that notifyPaused and notifyChange later edit and re-post under the same NOTIFICATION_ID. Each
 * button sends an explicit broadcast to one of the nested receivers, which act on the shared
 * AquaPlayerController.musicService.
 */
package oumi.mothersdayi.omi_Songs.Helpers.Notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.Helpers.utils.AquaPlayerController;
import oumi.mothersdayi.omi_Songs.R;
import oumi.mothersdayi.omi_Songs.UI.Activities.Mp3Activity;

public class NotificationMusic extends NotificationSimple {
    private Context context = null;
    private Service service = null;
    /**
     * Rebuilt by every notifySong call; notifyPaused and notifyChange do nothing while these are
     * null.
     */
    private NotificationCompat.Builder notificationBuilder = null;
    private RemoteViews notificationView = null;
    private android.app.NotificationManager notificationManager = null;

    /**
     * Expects song and song.artiste_Full to be non-null, because their names are read without
     * checks.
     */
    public void notifySong(Context context, Service service, Files song) {
        // Only the first context and service are kept; later calls post through the argument
        // service, but notifyPaused and notifyChange re-post through the stored one.
        if (this.context == null) {
            this.context = context;
        }
        if (this.service == null) {
            this.service = service;
        }

        // CLEAR_TOP removes activities above an existing Mp3Activity, and FLAG_UPDATE_CURRENT
        // refreshes the extra on a matching PendingIntent.
        Intent notifyIntent = new Intent(context, Mp3Activity.class);
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notifyIntent.putExtra("CLOSE_ACTIVITY", false);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // A fresh RemoteViews on every call, so nothing from the previous song carries over; the
        // avatar shows the launcher icon until a cover loads, and the play button starts as the
        // pause icon.
        notificationView = new RemoteViews(context.getPackageName(), R.layout.notification);
        notificationView.setImageViewResource(R.id.artiste_avatar, R.mipmap.ic_launcher);
        notificationView.setImageViewResource(R.id.notification_button_play, R.drawable.ic_pause_circle_outline_white_36dp);
        notificationView.setImageViewResource(R.id.notification_button_skip, R.drawable.ic_skip_next_white_36dp);
        notificationView.setImageViewResource(R.id.notification_button_prev, R.drawable.ic_skip_previous_white_36dp);
        notificationView.setImageViewResource(R.id.notification_close, R.drawable.ic_close_white_24dp);
        notificationView.setTextViewText(R.id.notification_text_title, song.getName());
        notificationView.setTextViewText(R.id.notification_text_artist, song.artiste_Full.getName());

        // Each button targets its own receiver class, so the four PendingIntents stay distinct
        // despite sharing request code 0; none of the receivers reads the action extra.
        Intent buttonPlayIntent = new Intent(context, NotificationPlayButtonHandler.class);
        buttonPlayIntent.putExtra("action", "togglePause");
        PendingIntent buttonPlayPendingIntent = PendingIntent.getBroadcast(context, 0, buttonPlayIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notification_button_play, buttonPlayPendingIntent);

        Intent buttonSkipIntent = new Intent(context, NotificationSkipButtonHandler.class);
        buttonSkipIntent.putExtra("action", "skip");
        PendingIntent buttonSkipPendingIntent = PendingIntent.getBroadcast(context, 0, buttonSkipIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notification_button_skip, buttonSkipPendingIntent);

        Intent buttonPrevIntent = new Intent(context, NotificationPrevButtonHandler.class);
        buttonPrevIntent.putExtra("action", "prev");
        PendingIntent buttonPrevPendingIntent = PendingIntent.getBroadcast(context, 0, buttonPrevIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notification_button_prev, buttonPrevPendingIntent);

        Intent buttonCloseIntent = new Intent(context, NotificationCloseButtonHandler.class);
        buttonCloseIntent.putExtra("action", "close");
        PendingIntent buttonClosePendingIntent = PendingIntent.getBroadcast(context, 0, buttonCloseIntent, 0);
        notificationView.setOnClickPendingIntent(R.id.notification_close, buttonClosePendingIntent);

        notificationBuilder = new NotificationCompat.Builder(context);
        // setOngoing keeps the user from swiping the notification away, and the custom view
        // replaces the standard collapsed layout.
        notificationBuilder.setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("Start '" + song.getName() + "' from '" + song.artiste_Full.getName() + "'")
                .setOngoing(true)
                .setContentTitle(song.getName())
                .setContentText(song.artiste_Full.getName())
                .setCustomContentView(notificationView);
        Notification notification = notificationBuilder.build();
        // Stored so that cancel() can remove the notification later.
        notificationManager = (android.app.NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Picasso loads the cover in the background, then sets it into the avatar view and
        // re-posts the notification under the same id; a null or empty cover keeps the launcher
        // icon.
        if (song.artiste_Full.getCover() != null && !song.artiste_Full.getCover().equals("")) {
            Picasso.with(context).load(song.artiste_Full.getCover()).into(notificationView, R.id.artiste_avatar, NOTIFICATION_ID, notification);
        }

        // Posts at once and promotes the service to the foreground; any cover arrives later
        // through Picasso.
        service.startForeground(NOTIFICATION_ID, notification);
    }


    /**
     * Changes only the play button: paused shows the play icon, playing shows pause. Calling
     * startForeground again with the same id updates the existing notification in place.
     */
    public void notifyPaused(boolean isPaused) {
        Log.d("NotificationMusic", "notifyPaused");

        if (notificationView != null && notificationBuilder != null) {
            int resId = isPaused
                    ? R.drawable.ic_play_circle_outline_white_36dp
                    : R.drawable.ic_pause_circle_outline_white_36dp
                    ;
            notificationView.setImageViewResource(R.id.notification_button_play, resId);
            notificationBuilder.setCustomContentView(notificationView);
            service.startForeground(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * Takes title and artist from Mp3Activity.CURRENT_FILE rather than a parameter, so that field
     * must already hold the new song; the cover and ticker keep their previous values.
     */
    public void notifyChange() {
        if (notificationView != null && notificationBuilder != null && Mp3Activity.CURRENT_FILE != null) {
            notificationView.setTextViewText(R.id.notification_text_title, Mp3Activity.CURRENT_FILE.getName());
            notificationView.setTextViewText(R.id.notification_text_artist, Mp3Activity.CURRENT_FILE.artiste_Full.getName());
            notificationBuilder.setCustomContentView(notificationView);
            service.startForeground(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    /**
     * service and notificationManager are set only by notifySong, so before it there is nothing
     * to cancel. stopForeground(true) also removes the notification.
     */
    public void cancel() {
        if (service != null) {
            service.stopForeground(true);
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    /**
     * Cancels every notification this app has posted, including reminders from
     * NotificationManager, whether or not notifySong has run.
     */
    public void cancelAll(Context c) {
        android.app.NotificationManager manager =
                (android.app.NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }


    /**
     * Public static so the system can create it from the explicit intent built in notifySong; it
     * does nothing while musicService is null.
     */
    public static class NotificationPlayButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Notification", "Toggle play pause");
            if(AquaPlayerController.musicService != null) {
                AquaPlayerController.musicService.togglePlayback();
            }
        }
    }

    /**
     * Steps forward with next(true) and then calls playSong(); it does nothing while musicService
     * is null.
     */
    public static class NotificationSkipButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Notification", "Play Next");
            if(AquaPlayerController.musicService != null) {
                AquaPlayerController.musicService.next(true);
                AquaPlayerController.musicService.playSong();
            }
        }
    }

    /**
     * Steps back with previous(true) and then calls playSong(); it does nothing while musicService
     * is null.
     */
    public static class NotificationPrevButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Notification", "Play Prev");
            if(AquaPlayerController.musicService != null) {
                AquaPlayerController.musicService.previous(true);
                AquaPlayerController.musicService.playSong();
            }
        }
    }

    /**
     * Shuts playback down in order: pause, clear currentSong, destroySelf, then remove the
     * notification. Any exception, including one from a null musicService, is caught and ignored,
     * and the steps after the failing one are skipped.
     */
    public static class NotificationCloseButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Notification", "Button Close");
            try {
                AquaPlayerController.musicService.pausePlayer();
                AquaPlayerController.musicService.currentSong = null;
                AquaPlayerController.musicService.destroySelf();
                Log.i("PlayerFragment", "Start BROADCAST_SERVICE_CLOSE");
                AquaPlayerController.musicService.cancelNotification();
            }catch (Exception e){}
        }
    }
}
