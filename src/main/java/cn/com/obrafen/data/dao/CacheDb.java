/*
 * Stores response JSON in one SQLite table keyed by cache_key, with the save time in milliseconds.
 * put replaces any row for the key and refreshes its time, get returns the stored text, and
 * deleteBefore removes rows by that time. There is one shared instance per process, built on the
 * application context, and every access holds its lock.
 */
package cn.com.obrafen.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 接口数据缓存：按key保存服务器返回的json
 */
public class CacheDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "slate_cache.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "cache";
    private static CacheDb instance;

    private CacheDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized CacheDb getInstance(Context context) {
        if (instance == null)
            instance = new CacheDb(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE
                + " (cache_key TEXT PRIMARY KEY, data TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DB_VERSION drops every cached row instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 读取缓存，没有时返回null
     */
    public synchronized String get(String key) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"},
                "cache_key = ?", new String[]{key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized void put(String key, String data) {
        ContentValues values = new ContentValues();
        values.put("cache_key", key);
        values.put("data", data);
        // deleteBefore uses this time, so putting a key again makes it count as new.
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 删除在time（毫秒）之前保存的缓存
     */
    public synchronized void deleteBefore(long time) {
        // Only strictly older rows are removed. For example, deleteBefore(now - 86400000) removes
        // entries saved more than a day ago and keeps one saved exactly at that time.
        getWritableDatabase().delete(TABLE, "time < ?", new String[]{String.valueOf(time)});
    }
}
