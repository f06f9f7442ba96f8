/*
 * Records which card ids each user has marked as a favourite, one SQLite row per user and card
 * pair. UserApi adds and removes rows after the server confirms a change, and isFav answers from
 * the local table alone.
 */
package cn.com.ralrinix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户收藏的卡片
 */
public class FavDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "card_fav.db";
    private static final int VERSION = 1;
    private static final String TABLE = "fav";
    private static FavDb instance;

    private FavDb(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized FavDb getInstance(Context context) {
        if (instance == null) {
            instance = new FavDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key makes each pair unique, so addFav on an existing pair replaces
        // it and still leaves one row.
        db.execSQL("CREATE TABLE " + TABLE
                + " (uid TEXT, card_id TEXT, PRIMARY KEY (uid, card_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void addFav(String uid, String cardId) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("card_id", cardId);
        getWritableDatabase().replace(TABLE, null, values);
    }

    public synchronized void deleteFav(String uid, String cardId) {
        // Deleting a pair that is not stored removes zero rows and raises no error.
        getWritableDatabase().delete(TABLE, "uid = ? AND card_id = ?",
                new String[] {uid, cardId});
    }

    public synchronized boolean isFav(String uid, String cardId) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {"card_id"},
                "uid = ? AND card_id = ?", new String[] {uid, cardId}, null, null, null);
        try {
            // True when a matching row exists; the cursor is closed before returning in either
            // case.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }
}
