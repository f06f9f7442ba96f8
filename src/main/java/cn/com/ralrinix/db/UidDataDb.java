/*
 * Base for small SQLite caches that keep one JSON document per uid. A subclass supplies the
 * database file and the table name. save turns any object into JSON with Gson and replaces that
 * uid's row. get parses the row back into the requested class.
 */
package cn.com.ralrinix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/**
 * 按uid缓存一份数据(JSON)的表
 */
abstract class UidDataDb extends SQLiteOpenHelper {
    private static final int VERSION = 1;
    private final String table;

    UidDataDb(Context context, String dbName, String table) {
        super(context, dbName, null, VERSION);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because uid is the primary key, replace in save overwrites the earlier entry instead of
        // adding a second row.
        db.execSQL("CREATE TABLE " + table + " (uid TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards all cached data for this table.
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    synchronized void save(String uid, Object data) {
        // A null uid or null data is skipped silently, so nothing is written.
        if (uid == null || data == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        // replace removes any row with the same uid and then inserts this one.
        values.put("data", new Gson().toJson(data));
        getWritableDatabase().replace(table, null, values);
    }

    /**
     * 没有缓存时返回null
     */
    synchronized <T> T get(String uid, Class<T> type) {
        if (uid == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(table, new String[] {"data"}, "uid = ?",
                new String[] {uid}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new Gson().fromJson(cursor.getString(0), type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return null;
    }
}
