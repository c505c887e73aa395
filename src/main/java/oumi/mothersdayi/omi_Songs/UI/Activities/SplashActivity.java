/*
 * Launch screen. If utils.protection fails it finishes at once. Otherwise it starts the ad-code
 * and our-apps fetches, schedules a reminder notification, and fetches the artistes with itself as
 * the callback. The callback's message is ignored, so success and failure both lead to
 * Mp3Activity.
 */
package oumi.mothersdayi.omi_Songs.UI.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import oumi.mothersdayi.omi_Songs.Data.Interfaces.CommunicationInterface;
import oumi.mothersdayi.omi_Songs.Helpers.Notification.NotificationManager;
import oumi.mothersdayi.omi_Songs.Helpers.utils.utils;
import oumi.mothersdayi.omi_Songs.R;

/**
 * Launcher: fetches what the app shows, arms the reminder, then opens the player once the
 * artistes are in.
 */
public class SplashActivity extends AppCompatActivity implements CommunicationInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!utils.protection(this)) {
            finish();
            // The return keeps the rest of onCreate from running after finish.
            return;
        }
        setContentView(R.layout.activity_splash);
        utils.initRealm(this);
        utils.GetAdsCodes(this);
        utils.GetOurApps(this);
        NotificationManager.scheduleNotificationMessage(this,
                NotificationManager.getNotificationForActivity(this, SplashActivity.class, getString(R.string.simple_notification_title), getString(R.string.simple_notification_content)),
                getResources().getInteger(R.integer.simple_notification_show_after)*1000*60
        );
        utils.GetArtistes(this, this);
    }

    /**
     * Called from the fetch's thread once the artistes are stored, or the fetch failed.
     */
    @Override
    public void sendMessage(String message) {
        // Starting an activity and finishing must happen on the UI thread, so the work is posted
        // there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                utils.reInitMusicService(SplashActivity.this);
                startActivity(new Intent(SplashActivity.this, Mp3Activity.class));
                // Finishing removes the splash screen, so going back from the player does not
                // return to it.
                finish();
            }
        });
    }
}
