/*
 * Keeps one JSON-encoded subscription order per user id in its own SQLite table and uses it to
 * reorder the subscribed tags in AppValue. save replaces a user's row and get decodes it. refresh
 * applies the current user's order to AppValue.bookColumnList, so it needs that list to be
 * non-null.
 */
package cn.com.obrafen.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.drararel.util.AppUtils;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.TagInfoList.TagInfo;
import cn.com.obrafen.ziwu.util.PositionComparator;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 各用户的栏目订阅顺序
 */
public class SubscribeOrderDb extends SQLiteOpenHelper {
    private static final String DB_NAME = "slate_subscribe_order.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "subscribe_order";
    private static SubscribeOrderDb instance;
    private final Context context;
    private final Gson gson = new Gson();

    private SubscribeOrderDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    public static synchronized SubscribeOrderDb getInstance(Context context) {
        if (instance == null)
            instance = new SubscribeOrderDb(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void save(String uid, SubscribeOrderList list) {
        ContentValues values = new ContentValues();
        // A null user id is stored as empty, and get maps null the same way, so null and empty ids
        // share one row.
        values.put("uid", uid == null ? "" : uid);
        values.put("data", gson.toJson(list));
        getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 保存的订阅顺序，没有时返回null
     */
    public synchronized SubscribeOrderList get(String uid) {
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"}, "uid = ?",
                new String[]{uid == null ? "" : uid}, null, null, null);
        try {
            return cursor.moveToFirst()
                    ? gson.fromJson(cursor.getString(0), SubscribeOrderList.class) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 按当前用户保存的栏目位置（positionNum）排列已订阅栏目，顺序中没有的栏目排在后面
     */
    public void refresh() {
        SubscribeOrderList order = get(AppUtils.getUid(context));
        if (order == null)
            return;
        // The saved columns are sorted in place with PositionComparator before the name list is
        // read.
        Collections.sort(order.getColumnList(), new PositionComparator());
        final List<String> names = order.getTagNameList();
        Collections.sort(AppValue.bookColumnList.getList(), new Comparator<TagInfo>() {
            @Override
            public int compare(TagInfo a, TagInfo b) {
                // The subtraction cannot overflow, since both positions lie between 0 and
                // names.size().
                return position(a) - position(b);
            }

            private int position(TagInfo info) {
                // Looks up the plain name first, then name&parent. For example, names [b, a&x]
                // with tags a (parent x), c and b give positions 1, 2 and 0, so the list becomes
                // b, a, c.
                int index = names.indexOf(info.getTagName());
                if (index < 0)
                    index = names.indexOf(info.getTagName() + "&" + info.getTagParent());
                // Unlisted tags get names.size(), which puts them after all listed ones.
                // Collections.sort is stable, so they keep their current relative order.
                return index < 0 ? names.size() : index;
            }
        });
    }
}
