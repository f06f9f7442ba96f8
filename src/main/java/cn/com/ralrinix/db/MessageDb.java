/*
 * Keeps each user's system messages in one SQLite table and tracks whether each has been read.
 * Callers share one helper per process, obtained through getInstance. saveMessages upserts a whole
 * batch in one transaction. getMessages and getUnreadCount read a user's rows back, and setRead
 * flips the flag of one message. Every data method is synchronized on that single instance, so
 * calls from different threads run one at a time.
 */
package cn.com.ralrinix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.ralrinix.model.Message2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户消息：收到的系统消息及其已读状态
 */
public class MessageDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "message.db";
    private static final int VERSION = 1;
    private static final String TABLE = "message";
    /**
     * Created lazily by getInstance and kept for the life of the process; it is built on the
     * application context, so it holds no activity.
     */
    private static MessageDb instance;

    private MessageDb(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized MessageDb getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every row starts with is_read 0, and saveMessages never writes that column.
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, uid TEXT, title TEXT,"
                + " content TEXT, time TEXT, is_read INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table, so all stored messages and their read flags are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * 保存消息；已保存的消息保留其已读状态
     */
    public synchronized void saveMessages(String uid, List<Message2> messages) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Message2 message : messages) {
                ContentValues values = new ContentValues();
                values.put("uid", uid);
                values.put("title", message.getTitle());
                values.put("content", message.getContent());
                values.put("time", message.getTime());
                // The update runs first and does not touch is_read, so a message already stored
                // keeps its read flag. Only when no row has that id (update returns 0) is the row
                // inserted, and it then starts unread.
                if (db.update(TABLE, values, "id = ?", new String[] {message.getId()}) == 0) {
                    values.put("id", message.getId());
                    db.insert(TABLE, null, values);
                }
            }
            // Without this call endTransaction rolls the batch back, so an exception partway
            // through leaves none of it saved.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 用户的消息，新的在前
     */
    public synchronized List<Message2> getMessages(String uid) {
        List<Message2> list = new ArrayList<Message2>();
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[] {"id", "title", "content", "time"}, "uid = ?", new String[] {uid},
                null, null, "CAST(time AS INTEGER) DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new Message2(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3)));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized int getUnreadCount(String uid) {
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM " + TABLE + " WHERE uid = ? AND is_read = 0",
                new String[] {uid});
        try {
            // COUNT(*) returns a single row, which holds 0 when the user has no unread messages.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public synchronized void setRead(String id) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        // The row is matched by message id alone, not by uid; an unknown id updates no rows.
        getWritableDatabase().update(TABLE, values, "id = ?", new String[] {id});
    }
}
