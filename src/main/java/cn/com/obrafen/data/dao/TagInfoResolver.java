/*
 * Keeps the latest JSON of each tag in a SQLite table keyed by tag name and parent, so a tag's
 * details can be looked up by name later. save writes a whole list in one transaction, and
 * getTagInfo reads one row back or returns an empty TagInfo instead of null.
 */
package cn.com.obrafen.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.obrafen.model.TagInfoList.TagInfo;

import com.google.gson.Gson;

import java.util.List;

/**
 * 保存加载过的栏目信息，按栏目名查找
 */
public class TagInfoResolver extends SQLiteOpenHelper {
    private static final String DB_NAME = "slate_tag_info.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "tag_info";
    private static TagInfoResolver instance;
    private final Gson gson = new Gson();

    private TagInfoResolver(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static synchronized TagInfoResolver getInstance(Context context) {
        if (instance == null)
            instance = new TagInfoResolver(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The same tag name can exist under several parents, and the composite key keeps one row
        // for each pair.
        db.execSQL("CREATE TABLE " + TABLE + " (tag_name TEXT NOT NULL, parent TEXT NOT NULL,"
                + " data TEXT, PRIMARY KEY (tag_name, parent))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void save(List<TagInfo> list) {
        SQLiteDatabase db = getWritableDatabase();
        // One transaction makes the batch all-or-nothing: an exception before
        // setTransactionSuccessful rolls every row back.
        db.beginTransaction();
        try {
            for (TagInfo info : list) {
                ContentValues values = new ContentValues();
                values.put("tag_name", info.getTagName());
                // A missing parent is stored as an empty string to meet NOT NULL, so look it up
                // with "" rather than null.
                values.put("parent", info.getTagParent() == null ? "" : info.getTagParent());
                values.put("data", gson.toJson(info));
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查找栏目信息，找不到时返回栏目名为空的TagInfo
     *
     * @param anyParent true时不比较父栏目
     */
    public synchronized TagInfo getTagInfo(String tagName, String parent, boolean anyParent) {
        Cursor cursor;
        // With anyParent the first matching row is returned. Which of several parents comes first
        // is not fixed, because the query has no ORDER BY.
        if (anyParent)
            cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, "tag_name = ?",
                    new String[]{tagName}, null, null, null);
        else
            cursor = getReadableDatabase().query(TABLE, new String[]{"data"},
                    "tag_name = ? AND parent = ?", new String[]{tagName, parent}, null, null,
                    null);
        try {
            if (cursor.moveToFirst()) {
                TagInfo info = gson.fromJson(cursor.getString(0), TagInfo.class);
                if (info != null)
                    return info;
            }
        } finally {
            cursor.close();
        }
        // Callers get a new TagInfo, never null, when nothing matches or the JSON decodes to null.
        return new TagInfo();
    }
}
