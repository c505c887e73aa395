/*
 * Holds the app-wide playback state in static fields and manages one MusicService that is both
 * bound and started. initialize loads every stored song through utils.filesHandler and reads this
 * app's package details. startMusicService then binds and starts the service, and musicConnection
 * hands the song list to it once the bind completes, so songs should be loaded before binding.
 * stopMusicService unbinds, stops and clears both fields so that a later start can run again.
 */
package oumi.mothersdayi.omi_Songs.Helpers.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.List;

import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.Helpers.Services.MusicService;

public class AquaPlayerController {

    /**
     * Every stored song, filled by initialize and given to the service when it connects.
     */
    public static List<Files> songs ;

    public static Settings settings = new Settings();

    public static MusicService musicService = null;
    public static List<Files> nowPlayingList = null;

    private static Intent musicServiceIntent = null;

    public static String packageName = "com.medvepps.chilatmostiraanare";
    public static String versionName = "<unknown>";
    public static int versionCode = -1;
    public static long firstInstalledTime = -1;
    public static long lastUpdatedTime = -1;


    /**
     * If sql_getAll throws, utils.initRealm creates the handlers and the read is retried once; a
     * second failure is not caught. When the package cannot be found, the version fields keep
     * their defaults of "<unknown>" and -1.
     */
    public static void initialize(Context c){
        try{
            songs = utils.filesHandler.sql_getAll();
        }catch (Exception e){
            utils.initRealm(c);
            songs = utils.filesHandler.sql_getAll();
        }

        packageName = c.getPackageName();
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
            firstInstalledTime = info.firstInstallTime;
            lastUpdatedTime = info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {}
    }

    //connect to the service
    public static ServiceConnection musicConnection = new ServiceConnection(){

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only because the service runs in this process and returns its own
            // MusicBinder.
            MusicService.MusicBinder binder = (MusicService.MusicBinder)service;
            //get service
            musicService = binder.getService();
            //pass list
            musicService.setList(AquaPlayerController.songs);
            musicService.musicBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService.musicBound = false;
        }
    };

    public static void startMusicService(final Context c)
    {
        // Both fields are checked so repeated calls never bind or start twice. startService after
        // bindService keeps the service running even once the binding ends. The application
        // context binds, so that stopMusicService can unbind from any context.
        if (musicServiceIntent == null && musicService == null) {
            musicServiceIntent = new Intent(c, MusicService.class);
            c.getApplicationContext().bindService(musicServiceIntent, musicConnection, Context.BIND_AUTO_CREATE);
            c.startService(musicServiceIntent);
        }
    }

    public static void stopMusicService(Context c)
    {
        if (musicServiceIntent != null){
            c.getApplicationContext().unbindService(musicConnection);
            c.stopService(musicServiceIntent);
            musicServiceIntent = null;
            musicService = null;
        }
    }
}
