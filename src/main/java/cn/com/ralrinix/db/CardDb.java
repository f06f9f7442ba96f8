/*
 * Caches card lists and comment pages as Gson JSON strings in two key-value tables of one SQLite
 * database. saveCard and saveCardDetail turn a model into JSON and write it under a string key,
 * and getCard and getCardDetail read the row back and parse it. Every public method is
 * synchronized on the single app-wide instance, so writes from network threads and reads from the
 * UI do not interleave.
 */
package cn.com.ralrinix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import cn.com.ralrinix.model.Card;
import cn.com.ralrinix.model.CardDetail;

/**
 * 卡片缓存：卡片广场、用户主页的卡片列表，及卡片的评论
 */
public class CardDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "card.db";
    private static final int VERSION = 1;
    private static final String TABLE_CARD = "card";
    private static final String TABLE_DETAIL = "card_detail";
    private static CardDb instance;

    private CardDb(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized CardDb getInstance(Context context) {
        if (instance == null) {
            instance = new CardDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables use the key as primary key, so replace overwrites whatever was stored under
        // the same key.
        db.execSQL("CREATE TABLE " + TABLE_CARD + " (list_key TEXT PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DETAIL + " (list_key TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all cached rows and recreates empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CARD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAIL);
        onCreate(db);
    }

    /**
     * 保存卡片列表（第一页），key如"square"、"user_<uid>"
     */
    public synchronized void saveCard(String key, Card card) {
        save(TABLE_CARD, key, card == null ? null : new Gson().toJson(card));
    }

    public synchronized Card getCard(String key) {
        return read(TABLE_CARD, key, Card.class);
    }

    /**
     * 保存一组卡片的评论，key为卡片id与页码
     */
    public synchronized void saveCardDetail(String key, CardDetail detail) {
        save(TABLE_DETAIL, key, detail == null ? null : new Gson().toJson(detail));
    }

    public synchronized CardDetail getCardDetail(String key) {
        return read(TABLE_DETAIL, key, CardDetail.class);
    }

    private void save(String table, String key, String json) {
        // A null key or model stores nothing and leaves any older row in place.
        if (key == null || json == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("list_key", key);
        values.put("data", json);
        getWritableDatabase().replace(table, null, values);
    }

    private <T> T read(String table, String key, Class<T> type) {
        if (key == null) {
            return null;
        }
        Cursor cursor = getReadableDatabase().query(table, new String[] {"data"},
                "list_key = ?", new String[] {key}, null, null, null);
        try {
            // No row gives null; stored JSON that Gson cannot parse into the type is logged and
            // also gives null, so callers treat both as a cache miss.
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
