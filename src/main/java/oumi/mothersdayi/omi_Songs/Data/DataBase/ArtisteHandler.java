/*
 * Writes artistes to the artistes table and reads one back by id. FilesHandler calls sql_get for
 * each song row it reads, so a song's artiste is whatever row holds the stored id at read time.
 */
package oumi.mothersdayi.omi_Songs.Data.DataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import oumi.mothersdayi.omi_Songs.Data.Modules.Artiste;

public class ArtisteHandler extends DataBaseHandler {

    public ArtisteHandler(Context context) {
        super(context);
    }

    /**
     * Storing a known id again replaces its row, so repeated fetches never duplicate.
     */
    public void sql_add(Artiste artiste) {
        ContentValues values = new ContentValues();
        values.put(Artiste.ID, artiste.getId());
        values.put(Artiste.NAME, artiste.getName());
        values.put(Artiste.COVER, artiste.getCover());
        values.put(Artiste.DESCRIPTION, artiste.getDescription());
        // CONFLICT_REPLACE makes the insert overwrite the row with the same primary key instead of
        // failing. A null name, cover or description is stored as SQL NULL.
        getWritableDatabase().insertWithOnConflict(TABLE_ARTISTES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns null when no artiste has this id. The files are not read.
     */
    public Artiste sql_get(int id) {
        // The order of these four columns fixes the indices 0 to 3 read below, so changing one
        // means changing the other.
        Cursor cursor = getReadableDatabase().query(TABLE_ARTISTES,
                new String[]{Artiste.ID, Artiste.NAME, Artiste.COVER, Artiste.DESCRIPTION},
                Artiste.ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // The id is the primary key, so at most one row matches, and moveToFirst either reads
            // it or finds none.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new Artiste().setId(cursor.getInt(0)).setName(cursor.getString(1))
                    .setCover(cursor.getString(2)).setDescription(cursor.getString(3));
        } finally {
            // Runs on the early null return as well, so the cursor is closed on every path.
            cursor.close();
        }
    }
}
