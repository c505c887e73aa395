/*
 * Stores songs in the files table together with their artiste's id, and reads them back with the
 * artiste attached. sql_get and sql_getAll both go through query. That method turns each row into
 * a Files object and then asks its own ArtisteHandler for the artiste row with the stored id. Both
 * handlers open the same database file, so an artiste saved through either one is visible to the
 * other.
 */
package oumi.mothersdayi.omi_Songs.Data.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import oumi.mothersdayi.omi_Songs.Data.Modules.Files;

public class FilesHandler extends DataBaseHandler {

    private final ArtisteHandler artisteHandler;

    public FilesHandler(Context context) {
        super(context);
        // A second handler over the same database, used here only to resolve artiste ids while
        // songs are read.
        artisteHandler = new ArtisteHandler(context);
    }

    /**
     * file.artiste_Full must be set: its id is stored with the song. Storing a known id again
     * replaces its row.
     */
    public void sql_add(Files file) {
        ContentValues values = new ContentValues();
        values.put(Files.ID, file.getId());
        values.put(Files.NAME, file.getName());
        values.put(Files.URL, file.getUrl());
        values.put(Files.TOTAL_FILE_SIZE, file.getTotalFileSize());
        // artiste_Full must be non-null, because getId is called on it before anything is written.
        values.put(KEY_ARTISTE_ID, file.artiste_Full.getId());
        getWritableDatabase().insertWithOnConflict(TABLE_FILES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null when no song has this id.
     */
    public Files sql_get(int id) {
        // The id is the primary key, so the list holds zero songs or one.
        List<Files> files = query(Files.ID + "=?", new String[]{String.valueOf(id)});
        return files.isEmpty() ? null : files.get(0);
    }

    public List<Files> sql_getAll() {
        // A null selection with null arguments matches every row.
        return query(null, null);
    }

    /**
     * Songs in id order, each with artiste_Full read from its artiste's row.
     */
    private List<Files> query(String selection, String[] selectionArgs) {
        List<Files> files = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_FILES,
                new String[]{Files.ID, Files.NAME, Files.URL, Files.TOTAL_FILE_SIZE, KEY_ARTISTE_ID},
                selection, selectionArgs, null, null, Files.ID);
        try {
            while (cursor.moveToNext()) {
                Files file = new Files().setId(cursor.getInt(0)).setName(cursor.getString(1))
                        .setUrl(cursor.getString(2)).setTotalFileSize(cursor.getLong(3));
                // Each row costs one more query. When no artiste row has the stored id,
                // artiste_Full is left null.
                file.artiste_Full = artisteHandler.sql_get(cursor.getInt(4));
                files.add(file);
            }
        } finally {
            cursor.close();
        }
        return files;
    }
}
