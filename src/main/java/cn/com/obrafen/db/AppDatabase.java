/*
 * Stores which articles have been read and when, in a one-table SQLite database reached through
 * one shared helper. addArticleRecord writes or refreshes one row per article, and
 * getReadArticleIds reads the ids back newest first; both are synchronized on the helper.
 */
package cn.com.obrafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "slate_app.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "read_record";
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Holds the application context, so the shared instance does not keep the caller's context
     * alive.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null)
            instance = new AppDatabase(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (article_id INTEGER PRIMARY KEY, time INTEGER)");
    }

    /**
     * A version change drops the table, so all read records are lost on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 记录已读文章
     */
    public synchronized void addArticleRecord(int articleId) {
        ContentValues values = new ContentValues();
        values.put("article_id", articleId);
        values.put("time", System.currentTimeMillis());
        // article_id is the primary key, so reading an article again replaces its row with a new
        // time. For example, reading 5, then 7, then 5 again makes getReadArticleIds return [5,
        // 7].
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 已读文章id，最近读的在前
     */
    public synchronized List<Integer> getReadArticleIds() {
        List<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"article_id"}, null,
                null, null, null, "time DESC");
        try {
            while (cursor.moveToNext())
                ids.add(cursor.getInt(0));
        } finally {
            cursor.close();
        }
        return ids;
    }
}
