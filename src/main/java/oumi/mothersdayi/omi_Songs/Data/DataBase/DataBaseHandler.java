package oumi.mothersdayi.omi_Songs.Data.DataBase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import oumi.mothersdayi.omi_Songs.Data.Modules.Artiste;
import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.Data.Modules.ads.BannerAd;
import oumi.mothersdayi.omi_Songs.Helpers.utils.utils;

/**
 * Base of every handler. They all open the one database file, so whichever opens it first creates
 * every table; two opening a new file at once from two threads both create, hence IF NOT EXISTS.
 * Columns are named by the models' key constants.
 */
public abstract class DataBaseHandler extends SQLiteOpenHelper {

    public static final String TABLE_ARTISTES = "artistes";
    public static final String TABLE_FILES = "files";
    public static final String TABLE_BANNER_AD = "bannerAd";
    public static final String TABLE_INTERSTITIAL_AD = "interstitialAd";
    public static final String TABLE_NATIVE_AD = "nativeAd";
    public static final String KEY_ARTISTE_ID = "artisteId";
    public static final String KEY_IS_USED = "isUsed";

    private static final String[] AD_TABLES = {TABLE_BANNER_AD, TABLE_INTERSTITIAL_AD, TABLE_NATIVE_AD};

    public DataBaseHandler(Context context) {
        super(context, utils.DATABASE_NAME, null, utils.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ARTISTES + " (" + Artiste.ID + " INTEGER PRIMARY KEY, "
                + Artiste.NAME + " TEXT, " + Artiste.COVER + " TEXT, " + Artiste.DESCRIPTION + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FILES + " (" + Files.ID + " INTEGER PRIMARY KEY, "
                + Files.NAME + " TEXT, " + Files.URL + " TEXT, " + Files.TOTAL_FILE_SIZE + " INTEGER, "
                + KEY_ARTISTE_ID + " INTEGER)");
        // The three ad models share their keys.
        for (String table : AD_TABLES) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + BannerAd.ID + " INTEGER PRIMARY KEY, "
                    + BannerAd.CODE + " TEXT, " + KEY_IS_USED + " INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ARTISTES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILES);
        for (String table : AD_TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
