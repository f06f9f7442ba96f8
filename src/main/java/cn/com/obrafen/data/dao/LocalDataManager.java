/*
 * Fills the in-memory AppValue fields from cached responses and, once loading finishes, from fresh
 * ones. refresh reads the cached app info and tag list through EntryResolver and passes them to
 * setAppData, which DataManager also calls with server results. setAppData merges the user's saved
 * subscriptions with the full tag list and records the tags in TagInfoResolver.
 */
package cn.com.obrafen.data.dao;

import android.content.Context;

import cn.com.drararel.model.Entry;
import cn.com.drararel.util.AppUtils;
import cn.com.obrafen.api.TagInfoOperate;
import cn.com.obrafen.data.cache.CacheManager;
import cn.com.obrafen.data.cache.EntryResolver;
import cn.com.obrafen.model.AppValue;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;

/**
 * 应用数据（应用信息、订阅和未订阅栏目）的本地副本
 */
public class LocalDataManager {
    private static LocalDataManager instance;
    private final Context context;

    private LocalDataManager(Context context) {
        this.context = context;
    }

    public static synchronized LocalDataManager getInstance(Context context) {
        if (instance == null)
            instance = new LocalDataManager(context.getApplicationContext());
        return instance;
    }

    /**
     * 用本地缓存的数据重新填充 AppValue，没有缓存的部分保持不变
     */
    public void refresh() {
        TagInfoOperate operate = new TagInfoOperate();
        String uid = AppUtils.getUid(context);
        // These arguments match those of the requests in DataManager.loadData, so both address the
        // same data.
        Entry appInfo = EntryResolver.getInstance(context).getEntry(operate, "", "", "1", "",
                TagInfoOperate.TagType.APP_INFO);
        Entry columns = EntryResolver.getInstance(context).getEntry(operate, "", "", "", uid,
                TagInfoOperate.TagType.COLUMN);
        setAppData((TagInfoList) appInfo, (TagInfoList) columns);
    }

    /**
     * 设置应用信息和栏目（columns 是所有可订阅栏目）。columns 中 isSubscribe 为1的是已订阅栏目；用户在本机保存过订阅栏目时以保存的为准
     */
    public void setAppData(TagInfoList appInfo, TagInfoList columns) {
        if (appInfo != null && !appInfo.getList().isEmpty())
            AppValue.appInfo = appInfo.getList().get(0).getAppProperty();
        if (columns == null)
            return;
        TagInfoList saved = CacheManager.getInstance(context).getBookColumns(
                AppUtils.getUid(context));
        TagInfoList booked = new TagInfoList();
        // The saved order wins. For example, saved [B, X] against columns [A, B, C] gives [B taken
        // from columns, X kept from the save], matched with indexOf and TagInfo equality.
        if (saved != null) {
            for (TagInfo info : saved.getList()) {
                int index = columns.getList().indexOf(info);
                booked.getList().add(index < 0 ? info : columns.getList().get(index));
            }
        }
        for (TagInfo info : columns.getList()) {
            // Without a saved list, the subscribed tags are those flagged 1, in the server's
            // order.
            if (saved == null && info.getIsSubscribe() == 1)
                booked.getList().add(info);
        }
        AppValue.bookColumnList = booked;
        AppValue.ensubscriptColumnList = columns;
        // Every listed tag is recorded so it can be looked up by name later.
        TagInfoResolver.getInstance(context).save(columns.getList());
    }

    public void close() {
        CacheDb.getInstance(context).close();
    }
}
