/*
 * Player screen. On create it calls utils.reInitMusicService, hooks the play, previous and next
 * buttons, loads a banner ad and a native ad, and registers a receiver that closes the screen on
 * the utils.FinishAppIntent broadcast. Each click drives AquaPlayerController.musicService, then
 * refreshes the song and artiste labels from the static CURRENT_FILE, which MusicService.playSong
 * sets. Every click also calls utils.ShowInterstitial.
 */
package oumi.mothersdayi.omi_Songs.UI.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.Helpers.Services.MusicService;
import oumi.mothersdayi.omi_Songs.Helpers.utils.AquaPlayerController;
import oumi.mothersdayi.omi_Songs.Helpers.utils.utils;
import oumi.mothersdayi.omi_Songs.R;
import oumi.mothersdayi.omi_Songs.UI.Views.MyFont;

/**
 * The player screen: the current song, its buttons and the ads.
 */
public class Mp3Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The song the music service plays, set by it.
     */
    public static Files CURRENT_FILE = null;

    private MyFont songName;
    private MyFont artisteName;

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired,
     * because unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mp3);
        utils.reInitMusicService(this);
        songName = (MyFont) findViewById(R.id.song_name);
        artisteName = (MyFont) findViewById(R.id.artiste_name);
        findViewById(R.id.button_play).setOnClickListener(this);
        findViewById(R.id.button_previous).setOnClickListener(this);
        findViewById(R.id.button_next).setOnClickListener(this);
        utils.bannerAds(this, findViewById(R.id.banner_ad));
        utils.nativAds(this, findViewById(R.id.native_ad));
        registerReceiver(finishReceiver, new IntentFilter(utils.FinishAppIntent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The labels are refreshed on every resume, so a song changed while the screen was hidden
        // shows up when it returns.
        showCurrentSong();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // The service is read from a static field on the controller, so it must be set before any
        // button is clicked.
        MusicService musicService = AquaPlayerController.musicService;
        int id = view.getId();
        if (id == R.id.button_play) {
            // With no song chosen yet, playSong starts the first song in the list. Otherwise the
            // button pauses or resumes the current one.
            if (musicService.currentSong == null) {
                musicService.playSong();
            } else {
                musicService.togglePlayback();
            }
        } else if (id == R.id.button_next) {
            // next only moves currentSong, so playSong must follow it to actually start the new
            // song.
            musicService.next(true);
            musicService.playSong();
        } else if (id == R.id.button_previous) {
            musicService.previous(true);
            musicService.playSong();
        }
        // This can run straight after the service call because playSong sets CURRENT_FILE before
        // it returns, while the player is still preparing.
        showCurrentSong();
        utils.ShowInterstitial(this);
    }

    private void showCurrentSong() {
        if (CURRENT_FILE != null) {
            songName.setText(CURRENT_FILE.getName());
            // The current song must have artiste_Full set, since getName is called on it.
            artisteName.setText(CURRENT_FILE.artiste_Full.getName());
        }
    }
}
