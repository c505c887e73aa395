package oumi.mothersdayi.omi_Songs.Helpers.utils;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.R;

public class SetAs {

    private static String CLASS_TAG = "SetAs";

    /**
     * Adds the song to MediaStore as a ringtone and makes it the default ringtone. A row with the
     * same file path is updated instead, so repeated calls leave one row, not duplicates, and a
     * sound already set from that row keeps it.
     */
    public static void setAsRingtone(Context context, Files files) {
        File  ringtoneFile = new File(files.LocalPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, files.getName());
        values.put(MediaStore.MediaColumns.SIZE, files.getTotalFileSize());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.ARTIST, files.artiste_Full.getName());
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        //Insertion de l'enregistrement en base.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        Uri newUri = saveRow(context, uri, ringtoneFile, values);
        // null when the row cannot be added; the current sound then stays.
        if (newUri == null) return;
        RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newUri);
        Toast.makeText(context,R.string.rengtone_done, Toast.LENGTH_SHORT).show();
    }

    /**
     * Same steps as setAsRingtone, but the row is flagged IS_NOTIFICATION and becomes the default
     * notification sound.
     */
    public static void setAsNOTIFICATION(Context context, Files files) {
        File  ringtoneFile = new File(files.LocalPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, files.getName());
        values.put(MediaStore.MediaColumns.SIZE, files.getTotalFileSize());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.ARTIST, files.artiste_Full.getName());
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        //Insertion de l'enregistrement en base.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        Uri newUri = saveRow(context, uri, ringtoneFile, values);
        if (newUri == null) return;
        RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newUri);
        Toast.makeText(context,R.string.notification_done , Toast.LENGTH_SHORT).show();
    }

    /**
     * Same steps as setAsRingtone, but the row is flagged IS_ALARM and becomes the default alarm
     * sound.
     */
    public static void setAsALARM(Context context, Files files) {
        File  ringtoneFile = new File(files.LocalPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, files.getName());
        values.put(MediaStore.MediaColumns.SIZE, files.getTotalFileSize());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.ARTIST, files.artiste_Full.getName());
        values.put(MediaStore.Audio.Media.DURATION, 230);
        values.put(MediaStore.Audio.Media.IS_ALARM, true);
        //Insertion de l'enregistrement en base.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());
        Uri newUri = saveRow(context, uri, ringtoneFile, values);
        if (newUri == null) return;
        RingtoneManager.setActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_ALARM, newUri);
        Toast.makeText(context,R.string.alarme_done , Toast.LENGTH_SHORT).show();
    }

    /**
     * Updates the row of this file with the values, or adds one when there is none. Returns the
     * row's uri, or null when insert could not add it.
     */
    private static Uri saveRow(Context context, Uri uri, File file, ContentValues values) {
        Uri newUri;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null);
        if (cursor != null && cursor.moveToFirst()) {
            newUri = ContentUris.withAppendedId(uri, cursor.getLong(0));
            context.getContentResolver().update(newUri, values, null, null);
        } else {
            newUri = context.getContentResolver().insert(uri, values);
        }
        if (cursor != null) cursor.close();
        return newUri;
    }
}
