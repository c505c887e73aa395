package oumi.mothersdayi.omi_Songs.Helpers.Services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.Helpers.Notification.NotificationMusic;
import oumi.mothersdayi.omi_Songs.UI.Activities.Mp3Activity;

/**
 * Plays the song list bound to it by AquaPlayerController, one song at a time, and keeps the
 * player notification up to date.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener {

    public static MusicService instanceMusicService = null;

    public boolean musicBound = false;
    /**
     * The song that plays or is chosen next; null before the first song is chosen.
     */
    public Files currentSong = null;

    private List<Files> songs = new ArrayList<>();
    private MediaPlayer player = null;
    private boolean paused = false;
    private final NotificationMusic notificationMusic = new NotificationMusic();
    private final IBinder musicBind = new MusicBinder();

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instanceMusicService = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    public void setList(List<Files> songs) {
        this.songs = songs;
    }

    /**
     * Plays currentSong from its url, or the first song when none is chosen, and posts the player
     * notification for it.
     */
    public void playSong() {
        if (currentSong == null) {
            next(false);
            if (currentSong == null) {
                return;
            }
        }
        releasePlayer();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        try {
            player.setDataSource(currentSong.getUrl());
            player.prepareAsync();
        } catch (IOException e) {
            Log.e("MusicService", "Can't play " + currentSong.getUrl(), e);
        }
        paused = false;
        Mp3Activity.CURRENT_FILE = currentSong;
        notificationMusic.notifySong(this, this, currentSong);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    /**
     * Pauses a playing song or resumes a paused one, and swaps the notification's play icon.
     */
    public void togglePlayback() {
        if (player == null) {
            return;
        }
        if (paused) {
            player.start();
            paused = false;
        } else {
            pausePlayer();
        }
        notificationMusic.notifyPaused(paused);
    }

    public void pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /**
     * Chooses the song after currentSong, wrapping to the first after the last.
     */
    public void next(boolean userSkippedSong) {
        if (songs.isEmpty()) {
            return;
        }
        currentSong = songs.get((songs.indexOf(currentSong) + 1) % songs.size());
    }

    /**
     * Chooses the song before currentSong, wrapping to the last before the first.
     */
    public void previous(boolean userSkippedSong) {
        if (songs.isEmpty()) {
            return;
        }
        int index = songs.indexOf(currentSong);
        currentSong = songs.get((index <= 0 ? songs.size() : index) - 1);
    }

    /**
     * Stops and releases the player, and stops the service.
     */
    public void destroySelf() {
        releasePlayer();
        stopSelf();
    }

    public void cancelNotification() {
        notificationMusic.cancel();
    }

    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }
}
