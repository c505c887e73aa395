/*
 * Drives the music service through the same binding path the app uses, then checks playback
 * through what a user would see: the views of the posted notification, the file the player screen
 * records as current, and broadcasts sent to the notification's button receivers. Before each test
 * a local file host is started, the service is created and registered for binding, the
 * controller's static service state is cleared, and three songs by one artiste are stored. Nothing
 * reaches the service until bind() has idled the main looper, and most steps idle it again so that
 * queued callbacks and receivers run before the asserts.
 */
package oumi.mothersdayi.omi_Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import oumi.mothersdayi.omi_Songs.Data.Modules.Artiste;
import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.Helpers.Notification.NotificationManager;
import oumi.mothersdayi.omi_Songs.Helpers.Notification.NotificationMusic;
import oumi.mothersdayi.omi_Songs.Helpers.Services.MusicService;
import oumi.mothersdayi.omi_Songs.Helpers.utils.AquaPlayerController;
import oumi.mothersdayi.omi_Songs.Helpers.utils.utils;
import oumi.mothersdayi.omi_Songs.UI.Activities.Mp3Activity;

/**
 * The player: the service bound as the app binds it, its notification and buttons, the
 * close-app alarm and the player screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * The Robolectric application, shared by binding, broadcasts and the system services read
     * below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * Filled by bind() from the controller's song list, so it is null until a test binds.
     */
    private List<Files> songs;

    /**
     * The order matters: the host sets the file host the URLs are built from, and the service has
     * to be registered before anything binds.
     */
    @Before
    public void setUp() throws Exception {
        // The device's decoder: every song plays for three minutes.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // Sets utils.FILE_HOST, so it has to run before the cover and song URLs below are built.
        server = Host.start();
        // Registers a created service for bindService, so later binds connect to it without the
        // app starting it.
        Host.createMusicService();
        // Stops and forgets any service the controller holds, so each test starts unbound.
        AquaPlayerController.stopMusicService(context);
        AquaPlayerController.musicService = null;
        // Cleared so asserts on the current file only see what this test played.
        Mp3Activity.CURRENT_FILE = null;
        // Opens the database before the handlers below store anything.
        utils.initRealm(context);
        Artiste amina = new Artiste().setId(1).setName("Amina").setCover(utils.FILE_HOST + "cover.png");
        utils.artisteHandler.sql_add(amina);
        // Stores ids 1 to 3, each linked to Amina; song 2, for example, gets FILE_HOST +
        // "songs/2.mp3".
        for (int id = 1; id <= 3; id++) {
            Files song = new Files().setId(id).setName("Song " + id).setUrl(utils.FILE_HOST + "songs/" + id + ".mp3");
            song.artiste_Full = amina;
            utils.filesHandler.sql_add(song);
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * reInitMusicService binds, but the connection callback only runs on the main looper, so the
     * looper is idled before the service and songs are read back.
     */
    private MusicService bind() {
        utils.reInitMusicService(context);
        shadowOf(Looper.getMainLooper()).idle();
        songs = AquaPlayerController.songs;
        return AquaPlayerController.musicService;
    }

    /**
     * Every notification currently posted; the full class name is needed because the app's own
     * NotificationManager is imported.
     */
    private List<Notification> posted() {
        return shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The view with this id in the posted player notification, as the system shows it.
     */
    private View notificationView(int id) {
        // Inflates the first posted notification's RemoteViews into a throwaway parent, so it only
        // works when the player notification is the first one posted.
        return posted().get(0).contentView.apply(context, new FrameLayout(context)).findViewById(id);
    }

    private int icon(int id) {
        // Gives the drawable resource an ImageView was set from, so it can be compared with
        // R.drawable and R.mipmap ids.
        return shadowOf(((ImageView) notificationView(id)).getDrawable()).getCreatedFromResId();
    }

    private int playIcon() {
        return icon(R.id.notification_button_play);
    }

    private String notificationText(int id) {
        return ((TextView) notificationView(id)).getText().toString();
    }

    /**
     * Plays, pauses and resumes, then steps around the three songs in both directions to check
     * that stepping wraps at both ends.
     */
    @Test
    public void playsTogglesAndSteps() throws Exception {
        MusicService service = bind();
        assertEquals(3, songs.size());
        service.playSong();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(songs.get(0), Mp3Activity.CURRENT_FILE);
        assertEquals(1, posted().size());
        assertEquals("Song 1", notificationText(R.id.notification_text_title));
        assertEquals("Amina", notificationText(R.id.notification_text_artist));
        assertEquals(R.drawable.ic_pause_circle_outline_white_36dp, playIcon());
        assertEquals(R.mipmap.ic_launcher, icon(R.id.artiste_avatar));
        // Picasso posts the cover after its batch delay.
        assertTrue(Host.waitFor(() -> {
            // idle() alone never moves the clock, so each poll moves the looper 250 ms ahead to
            // let delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return icon(R.id.artiste_avatar) != R.mipmap.ic_launcher;
        }));

        service.togglePlayback();
        assertEquals(R.drawable.ic_play_circle_outline_white_36dp, playIcon());
        service.togglePlayback();
        assertEquals(R.drawable.ic_pause_circle_outline_white_36dp, playIcon());

        // From index 0, previous wraps to 2; next wraps back to 0; two more nexts go 0 to 1 to 2.
        service.previous(true);
        assertSame(songs.get(2), service.currentSong);
        service.next(true);
        assertSame(songs.get(0), service.currentSong);
        service.next(true);
        service.next(true);
        assertSame(songs.get(2), service.currentSong);
    }

    /**
     * Each broadcast uses an explicit intent to one receiver class with its action extra; idling
     * lets the receiver act before the asserts.
     */
    @Test
    public void notificationButtonsActOnTheService() {
        MusicService service = bind();
        service.playSong();
        shadowOf(Looper.getMainLooper()).idle();

        context.sendBroadcast(new Intent(context, NotificationMusic.NotificationPlayButtonHandler.class).putExtra("action", "togglePause"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_play_circle_outline_white_36dp, playIcon());

        context.sendBroadcast(new Intent(context, NotificationMusic.NotificationSkipButtonHandler.class).putExtra("action", "skip"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song 2", Mp3Activity.CURRENT_FILE.getName());
        assertEquals("Song 2", notificationText(R.id.notification_text_title));

        context.sendBroadcast(new Intent(context, NotificationMusic.NotificationPrevButtonHandler.class).putExtra("action", "prev"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Song 1", Mp3Activity.CURRENT_FILE.getName());

        // Close has to clear the current song, take the notification down and have the service
        // stop itself.
        context.sendBroadcast(new Intent(context, NotificationMusic.NotificationCloseButtonHandler.class).putExtra("action", "close"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service.currentSong);
        assertTrue(posted().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * The screen's setup binds the service as the app does; the alarm is fired by sending its
     * PendingIntent directly rather than by moving the clock 60 s.
     */
    @Test
    public void closeAppAlarmStopsEverything() throws Exception {
        ActivityController<Mp3Activity> screen = Robolectric.buildActivity(Mp3Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AquaPlayerController.musicService.playSong();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager.scheduleNotificationClose(context, 60000);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(posted().isEmpty());
        assertNull(AquaPlayerController.musicService);
        // The stop request and the unbind of the controller's own connection are both read back
        // from the application's shadow.
        assertEquals(MusicService.class.getName(), shadowOf((android.app.Application) context).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf((android.app.Application) context).getUnboundServiceConnections().contains(AquaPlayerController.musicConnection));
        assertTrue(screen.get().isFinishing());
    }

    /**
     * The first half asserts nothing: it passes as long as the button and the alarm throw nothing
     * with no service bound.
     */
    @Test
    public void buttonAndCloseAlarmWithNothingPlaying() throws Exception {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // No service bound yet.
        context.sendBroadcast(new Intent(context, NotificationMusic.NotificationPlayButtonHandler.class).putExtra("action", "togglePause"));
        NotificationManager.scheduleNotificationClose(context, 60000);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Bound, with no song played.
        bind();
        NotificationManager.scheduleNotificationClose(context, 60000);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Even with nothing played, firing the close alarm has to drop the bound service.
        assertNull(AquaPlayerController.musicService);
    }

    /**
     * The song name starts empty; after Play and then Next, the screen and the service have to
     * agree on the song.
     */
    @Test
    public void playerScreenPlaysAndSteps() throws Exception {
        Mp3Activity screen = Robolectric.buildActivity(Mp3Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = (TextView) screen.findViewById(R.id.song_name);
        TextView artiste = (TextView) screen.findViewById(R.id.artiste_name);
        assertEquals("", name.getText().toString());

        screen.findViewById(R.id.button_play).performClick();
        assertEquals("Song 1", name.getText().toString());
        assertEquals("Amina", artiste.getText().toString());
        screen.findViewById(R.id.button_next).performClick();
        assertEquals("Song 2", name.getText().toString());
        assertEquals("Song 2", AquaPlayerController.musicService.currentSong.getName());
    }
}
