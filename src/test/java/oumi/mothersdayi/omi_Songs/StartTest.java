/*
 * Before each test, starts the local file host, empties the static artiste and app lists, and
 * leaves the music service registered but unbound. One test launches the splash screen and checks
 * what a full start leaves behind; one calls the artistes fetch directly, three times, ending with
 * the host shut down; one posts the reminder by firing its alarm. The first test branches on
 * utils.protection, since the splash is expected to stop early when that returns false.
 */
package oumi.mothersdayi.omi_Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import oumi.mothersdayi.omi_Songs.Data.DataBase.Ads.BannerAdHandler;
import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.Helpers.Notification.NotificationManager;
import oumi.mothersdayi.omi_Songs.Helpers.utils.AquaPlayerController;
import oumi.mothersdayi.omi_Songs.Helpers.utils.utils;
import oumi.mothersdayi.omi_Songs.UI.Activities.Mp3Activity;
import oumi.mothersdayi.omi_Songs.UI.Activities.SplashActivity;

/**
 * The start, the artistes fetch behind it, and the reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * Used to find the next scheduled alarm and fire its PendingIntent directly.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        // Static lists keep their entries from earlier tests, so they are emptied for the counts
        // below.
        utils.ARTISTES_LIST.clear();
        utils.APPS_LIST.clear();
        Host.createMusicService();
        AquaPlayerController.stopMusicService(context);
        AquaPlayerController.musicService = null;
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * When protection fails, the splash has to finish at once with no request, alarm or next
     * activity; otherwise it has to open the player after the fetch has stored two artistes, three
     * songs, one app, an alarm, a bound service and two unused banner ads.
     */
    @Test
    public void launchOpensThePlayerOrStopsAtProtection() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (!utils.protection(context)) {
            assertTrue(splash.isFinishing());
            // Gives any background request time to reach the host before the request count is
            // read.
            Thread.sleep(200);
            assertEquals(0, server.getRequestCount());
            assertNull(alarms.getNextScheduledAlarm());
            assertNull(shadowOf(splash).getNextStartedActivity());
            return;
        }
        assertTrue(Host.waitFor(() -> splash.isFinishing()));
        assertEquals(Mp3Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, utils.ARTISTES_LIST.size());
        assertEquals(3, utils.filesHandler.sql_getAll().size());
        // The app list and the banner ads fill in after the splash has finished, so they are
        // polled.
        assertTrue(Host.waitFor(() -> utils.APPS_LIST.size() == 1));
        assertTrue(alarms.getNextScheduledAlarm() != null);
        assertTrue(AquaPlayerController.musicService != null);
        assertTrue(Host.waitFor(() -> new BannerAdHandler(context).sql_getAll_unUsed(0).size() == 2));
    }

    @Test
    public void artistesFetchStoresSongsAndHandsOverOffline() throws Exception {
        utils.initRealm(context);
        final AtomicInteger handedOver = new AtomicInteger();
        // Counts each handover to the callback, so each call has to report exactly once.
        utils.GetArtistes(context, message -> handedOver.incrementAndGet());
        assertTrue(Host.waitFor(() -> handedOver.get() == 1));
        assertEquals(2, utils.ARTISTES_LIST.size());
        List<Files> songs = utils.filesHandler.sql_getAll();
        assertEquals(3, songs.size());
        // The second stored song is Morning Light by Amina and the third is by Youssef.
        assertEquals("Morning Light", songs.get(1).getName());
        assertEquals("Amina", songs.get(1).artiste_Full.getName());
        assertEquals("Youssef", songs.get(2).artiste_Full.getName());

        // A second launch stores nothing twice.
        utils.GetArtistes(context, message -> handedOver.incrementAndGet());
        assertTrue(Host.waitFor(() -> handedOver.get() == 2));
        assertEquals(3, utils.filesHandler.sql_getAll().size());

        // With the host down, the third fetch cannot reach it and still has to hand over once,
        // bringing the count to 3.
        server.shutdown();
        utils.GetArtistes(context, message -> handedOver.incrementAndGet());
        assertTrue(Host.waitFor(() -> handedOver.get() == 3));
    }

    @Test
    public void reminderIsPostedAndArmedAgain() throws Exception {
        Notification reminder = NotificationManager.getNotificationForActivity(context, SplashActivity.class,
                context.getString(R.string.simple_notification_title), context.getString(R.string.simple_notification_content));
        // Schedules the reminder 60 s ahead; the alarm is then fired by sending its PendingIntent
        // rather than by moving the clock.
        NotificationManager.scheduleNotificationMessage(context, reminder, 60000);
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // Looked up by the id the reminder is posted under.
        Notification posted = shadowOf((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(3842158);
        assertEquals(context.getString(R.string.simple_notification_title), posted.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent behind the content PendingIntent shows which activity a tap opens.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        // An alarm has to be pending again after the fired one, so the reminder keeps rescheduling
        // itself.
        assertTrue(alarms.getNextScheduledAlarm() != null);
    }
}
