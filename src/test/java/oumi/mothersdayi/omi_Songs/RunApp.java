/*
 * Builds the launcher entry point, waits for the splash to finish, then, if the splash started an
 * activity, builds the player from that same intent and prints the screen and the posted
 * notifications before and after a tap on Play. It only prints what it sees and asserts nothing,
 * so it still completes when the splash opens nothing.
 */
package oumi.mothersdayi.omi_Songs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import oumi.mothersdayi.omi_Songs.UI.Activities.Mp3Activity;
import oumi.mothersdayi.omi_Songs.UI.Activities.SplashActivity;

/**
 * The start command (see README): does the host's part, launches the app as Android does and
 * prints what the user sees. Run by name only: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // Started first so that utils.FILE_HOST points at the local host before the app reads it.
        MockWebServer server = Host.start();
        // Any data source reports 180000 ms, so the media player can prepare and play without real
        // audio.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        Host.createMusicService();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The result is ignored: if the splash has not finished within ten seconds, the run goes
        // on and reports whatever activity was started by then.
        Host.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("Splash: " + (next == null ? "finished, nothing opened" : "opened " + next.getComponent().getShortClassName()));
        if (next != null) {
            // Built from the intent the splash sent, so the player gets the same extras it would
            // get on a device.
            Activity player = Robolectric.buildActivity(Mp3Activity.class, next).setup().get();
            print(player);
            System.out.println("User taps Play");
            player.findViewById(R.id.button_play).performClick();
            // A condition that is already true idles the main looper once and returns, so the work
            // queued by the click runs before the second print.
            Host.waitFor(() -> true);
            print(player);
        }
        server.shutdown();
    }

    /**
     * Notifications are read through their title and text extras, so a missing extra prints as
     * "null" by string concatenation.
     */
    private static void print(Activity player) {
        System.out.println("Player screen: song '" + ((TextView) player.findViewById(R.id.song_name)).getText()
                + "', artiste '" + ((TextView) player.findViewById(R.id.artiste_name)).getText() + "'");
        android.app.NotificationManager manager = (android.app.NotificationManager) player.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }
}
