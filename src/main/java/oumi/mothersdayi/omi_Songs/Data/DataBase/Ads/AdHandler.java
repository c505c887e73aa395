package oumi.mothersdayi.omi_Songs.Data.DataBase.Ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import oumi.mothersdayi.omi_Songs.Data.DataBase.DataBaseHandler;
import oumi.mothersdayi.omi_Songs.Data.Modules.ads.BannerAd;

/**
 * One table of ad units: id, code and the used flag (1 used, 0 unused). The three ad models have
 * no common type, so each handler tells how to read and build its own.
 */
public abstract class AdHandler<T> extends DataBaseHandler {

    private final String table;

    AdHandler(Context context, String table) {
        super(context);
        this.table = table;
    }

    protected abstract int idOf(T ad);

    protected abstract String codeOf(T ad);

    protected abstract boolean isUsed(T ad);

    protected abstract T make(int id, String code, boolean isUsed);

    private ContentValues values(T ad) {
        ContentValues values = new ContentValues();
        values.put(BannerAd.ID, idOf(ad));
        values.put(BannerAd.CODE, codeOf(ad));
        values.put(KEY_IS_USED, isUsed(ad) ? 1 : 0);
        return values;
    }

    public void sql_add(T ad) {
        getWritableDatabase().insert(table, null, values(ad));
    }

    /**
     * Writes the code and the used flag of the row with the unit's id.
     */
    public void sql_update(T ad) {
        getWritableDatabase().update(table, values(ad), BannerAd.ID + "=?",
                new String[]{String.valueOf(idOf(ad))});
    }

    public boolean sql_is_exist(int id) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table, BannerAd.ID + "=?",
                new String[]{String.valueOf(id)}) > 0;
    }

    /**
     * The units whose used flag equals isUsed (0 unused, 1 used), in id order.
     */
    public List<T> sql_getAll_unUsed(int isUsed) {
        List<T> ads = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table,
                new String[]{BannerAd.ID, BannerAd.CODE, KEY_IS_USED},
                KEY_IS_USED + "=?", new String[]{String.valueOf(isUsed)}, null, null, BannerAd.ID);
        try {
            while (cursor.moveToNext()) {
                ads.add(make(cursor.getInt(0), cursor.getString(1), cursor.getInt(2) == 1));
            }
        } finally {
            cursor.close();
        }
        return ads;
    }
}
