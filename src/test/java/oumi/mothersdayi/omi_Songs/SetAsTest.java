/*
 * Registers a media provider under the "media" authority, so the MediaStore URIs that SetAs uses
 * reach these in-memory rows instead of Robolectric's own provider. Each test calls one SetAs
 * method on a song with a fixed local path and checks three results: the provider row, the system
 * default that RingtoneManager reports for that sound type, and the latest toast. The checks
 * assume the first inserted row gets id 1, which holds because ids count up from zero within each
 * test's provider.
 */
package oumi.mothersdayi.omi_Songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import oumi.mothersdayi.omi_Songs.Data.Modules.Artiste;
import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.Helpers.utils.SetAs;

@RunWith(RobolectricTestRunner.class)
public class SetAsTest {

    /**
     * The device's media provider, which takes the file path (_data) as a device of the app's
     * time does; Robolectric's own refuses it. While refusing, insert adds nothing.
     */
    public static class DeviceMediaProvider extends ContentProvider {
        /**
         * Rows by id in insertion order; insert stores a copy of the values it is given.
         */
        final Map<Long, ContentValues> rows = new LinkedHashMap<>();
        /**
         * Ids count up from 0 and are never reused, so the first insert gets 1.
         */
        long lastId = 0;
        /**
         * Set by tests to make insert return null instead of a row URI.
         */
        boolean refusing = false;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refusing) {
                return null;
            }
            // For example, the first insert stores row 1 and returns the given URI with "/1"
            // appended.
            rows.put(++lastId, new ContentValues(values));
            return ContentUris.withAppendedId(uri, lastId);
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Removes nothing and reports zero rows.
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Matches only on _data against the first selection argument, ignoring the selection
            // text, and returns only the _ID column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
                if (row.getValue().getAsString(MediaStore.MediaColumns.DATA).equals(selectionArgs[0])) {
                    cursor.addRow(new Object[]{row.getKey()});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Merges the values into the row whose id ends the URI and always reports one row
            // changed.
            rows.get(ContentUris.parseId(uri)).putAll(values);
            return 1;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private DeviceMediaProvider media;
    private Files song;

    @Before
    public void setUp() {
        // "media" is the MediaStore authority, so the content resolver hands SetAs's calls to this
        // instance.
        media = Robolectric.setupContentProvider(DeviceMediaProvider.class, "media");
        // 3145728 bytes is 3 MiB.
        song = new Files().setId(1).setName("Thank You Mother").setTotalFileSize(3145728);
        song.artiste_Full = new Artiste().setId(1).setName("Amina");
        song.LocalPath = "/sdcard/omi/1.mp3";
    }

    private Uri row1() {
        // The audio content URI for the song's path, with id 1 appended, which is the URI the
        // first insert returns.
        return ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(song.LocalPath), 1);
    }

    /**
     * Requires exactly one row, id 1, with the flag set, the path and the artiste stored, the
     * default for the given type pointing at that row, and the given string as the latest toast.
     */
    private void assertSetAs(int type, String flag, int toast) {
        assertEquals(1, media.rows.size());
        ContentValues row = media.rows.get(1L);
        assertTrue(row.getAsBoolean(flag));
        assertEquals("/sdcard/omi/1.mp3", row.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals("Amina", row.getAsString(MediaStore.Audio.Media.ARTIST));
        assertEquals(row1(), RingtoneManager.getActualDefaultRingtoneUri(context, type));
        assertEquals(context.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Setting the same file twice must leave one row, not two.
     */
    @Test
    public void ringtoneReplacesTheRowOfTheSameFile() {
        SetAs.setAsRingtone(context, song);
        SetAs.setAsRingtone(context, song);
        assertSetAs(RingtoneManager.TYPE_RINGTONE, MediaStore.Audio.Media.IS_RINGTONE, R.string.rengtone_done);
    }

    /**
     * The notification flag goes on the same row while both the ringtone flag and the ringtone
     * default stay in place.
     */
    @Test
    public void notificationSoundFromTheRingtoneKeepsTheRingtone() {
        SetAs.setAsRingtone(context, song);
        SetAs.setAsNOTIFICATION(context, song);
        assertSetAs(RingtoneManager.TYPE_NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION, R.string.notification_done);
        assertTrue(media.rows.get(1L).getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals(row1(), RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void alarm() {
        SetAs.setAsALARM(context, song);
        assertSetAs(RingtoneManager.TYPE_ALARM, MediaStore.Audio.Media.IS_ALARM, R.string.alarme_done);
    }

    /**
     * A second file whose insert is refused must leave the default on the first file's row, with
     * only the first call's toast shown.
     */
    @Test
    public void refusedInsertKeepsTheRingtone() {
        SetAs.setAsRingtone(context, song);
        song.LocalPath = "/sdcard/omi/2.mp3";
        media.refusing = true;
        SetAs.setAsRingtone(context, song);
        // Put back because row1() builds its URI from this path.
        song.LocalPath = "/sdcard/omi/1.mp3";
        assertEquals(row1(), RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
