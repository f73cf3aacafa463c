/*
 * An SQLiteOpenHelper that creates four tables on first open and serves typed reads and writes
 * over them. Each public method opens a readable or writable handle and closes the helper in a
 * finally block, so every call stands alone and holds no open connection afterwards. Reads turn
 * rows into AdInfo, Setting or DownloadInfoEntity objects; most writes go through replace, which
 * overwrites the row that has the same primary key, so saving the same key twice leaves one row.
 */
package com.fw.toth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fw.toth.db.dao.AdHinge;
import com.fw.toth.db.dao.Setting;
import com.fw.toth.model.bean.AdInfo;
import com.fw.toth.model.bean.DownloadInfoEntity;
import com.fw.toth.model.bean.FullScreenAdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's store: ads (id within their ad type), a setting per ad type, the hinge per ad type
 * and category, and download records. The ads and settings are written by the ad server's sync.
 * Each call opens the database and closes it again.
 */
@SuppressWarnings("unchecked")
public class AdDatabase<T extends AdInfo> extends SQLiteOpenHelper {

    public AdDatabase(Context context) {
        // Database version 1 with the default cursor factory; onCreate runs only when no database
        // file exists yet.
        super(context, "fw_ads.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is (ad_type, id), so the same id can exist under different ad types, and saving
        // an ad with an existing pair overwrites that row.
        db.execSQL("CREATE TABLE ad (ad_type INTEGER, id INTEGER, category INTEGER, package_name TEXT,"
                + " expires INTEGER, full_screen_img TEXT, PRIMARY KEY (ad_type, id))");
        db.execSQL("CREATE TABLE setting (ad_type INTEGER PRIMARY KEY, resources_addr TEXT)");
        // One hinge per (ad_type, category) pair; saveHinge replaces the earlier one instead of
        // adding a row.
        db.execSQL("CREATE TABLE hinge (ad_type INTEGER, category INTEGER, ad_id INTEGER,"
                + " PRIMARY KEY (ad_type, category))");
        // _id is assigned by SQLite on insert, and deleteDownloadInfo matches on it alone.
        db.execSQL("CREATE TABLE download (_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int getAdCount(int adType) {
        try {
            // Counts the rows of that ad type across all categories; 0 when there are none. The
            // cast to int narrows the long count.
            return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "ad", "ad_type = ?",
                    new String[]{String.valueOf(adType)});
        } finally {
            close();
        }
    }

    public T getAdById(int adType, int id) {
        // Matches on type and id only, so the ad is found whatever its category.
        return queryAd("ad_type = ? AND id = ?", String.valueOf(adType), String.valueOf(id));
    }

    public T getAd(int adType, long adId, int category) {
        // Also requires the category, so an ad that exists under another category gives null.
        return queryAd("ad_type = ? AND id = ? AND category = ?", String.valueOf(adType),
                String.valueOf(adId), String.valueOf(category));
    }

    // Every ad is read as a FullScreenAdInfo; null when no row matches.
    private T queryAd(String selection, String... args) {
        // The column order here fixes the indexes 0 to 5 read below; reordering one without the
        // other reads the wrong columns.
        Cursor c = getReadableDatabase().query("ad", new String[]{"ad_type", "id", "category",
                "package_name", "expires", "full_screen_img"}, selection, args, null, null, null);
        try {
            // Only the first row is read; with the (ad_type, id) key, getAdById can match at most
            // one.
            if (!c.moveToFirst()) return null;
            FullScreenAdInfo ad = new FullScreenAdInfo();
            ad.setAdType(c.getInt(0));
            ad.setId(c.getLong(1));
            ad.setCategory(c.getInt(2));
            ad.setPackageName(c.getString(3));
            ad.setExpires(c.getLong(4));
            ad.setFullScreenImg(c.getString(5));
            // The cast is unchecked, so the caller's T must be FullScreenAdInfo or a supertype of
            // it.
            return (T) ad;
        } finally {
            // The cursor is closed before the helper, on both the return and the exception path.
            c.close();
            close();
        }
    }

    // Null when the ad type has no setting.
    public Setting getSetting(int adType) {
        Cursor c = getReadableDatabase().query("setting", new String[]{"resources_addr"},
                "ad_type = ?", new String[]{String.valueOf(adType)}, null, null, null);
        try {
            // A row whose resources_addr is NULL still gives a Setting, holding null.
            return c.moveToFirst() ? new Setting(c.getString(0)) : null;
        } finally {
            c.close();
            close();
        }
    }

    public List<DownloadInfoEntity> getDownloadInfoList() {
        List<DownloadInfoEntity> list = new ArrayList<DownloadInfoEntity>();
        Cursor c = getReadableDatabase().query("download", new String[]{"_id", "file_path"},
                null, null, null, null, null);
        try {
            // moveToNext starts from before the first row, so every row is read; an empty table
            // gives an empty list, never null.
            while (c.moveToNext()) {
                list.add(new DownloadInfoEntity(c.getLong(0), c.getString(1)));
            }
        } finally {
            c.close();
            close();
        }
        return list;
    }

    public void saveHinge(AdHinge hinge) {
        ContentValues v = new ContentValues();
        v.put("ad_type", hinge.getAdType());
        v.put("category", hinge.getCategory());
        v.put("ad_id", hinge.getAdId());
        // The hinge's own ad type and category form the key, so this overwrites the hinge of that
        // pair.
        replace("hinge", v);
    }

    private void replace(String table, ContentValues v) {
        try {
            // CONFLICT_REPLACE deletes the row with the clashing key and inserts the new one.
            getWritableDatabase().insertWithOnConflict(table, null, v, SQLiteDatabase.CONFLICT_REPLACE);
        } finally {
            close();
        }
    }

    public void deleteDownloadInfo(DownloadInfoEntity entity) {
        try {
            // Only the row goes; the file it names is removed by DownloadUtils.cleanUp.
            getWritableDatabase().delete("download", "_id = ?", new String[]{String.valueOf(entity.getId())});
        } finally {
            close();
        }
    }

    // The writes of the ad server's sync and of the SDK's downloads (neither is rebuilt here).

    public void saveAd(int adType, FullScreenAdInfo ad) {
        ContentValues v = new ContentValues();
        // The ad type comes from the argument, not from ad.getAdType(), so the row's key is
        // (adType, ad id).
        v.put("ad_type", adType);
        v.put("id", ad.getId());
        v.put("category", ad.getCategory());
        v.put("package_name", ad.getPackageName());
        v.put("expires", ad.getExpires());
        v.put("full_screen_img", ad.getFullScreenImg());
        replace("ad", v);
    }

    public void saveSetting(int adType, Setting setting) {
        ContentValues v = new ContentValues();
        v.put("ad_type", adType);
        v.put("resources_addr", setting.getResourcesAddr());
        replace("setting", v);
    }

    public void saveDownloadInfo(String filePath) {
        ContentValues v = new ContentValues();
        v.put("file_path", filePath);
        try {
            // A plain insert with a fresh _id, so saving the same path twice gives two rows.
            getWritableDatabase().insert("download", null, v);
        } finally {
            close();
        }
    }
}
