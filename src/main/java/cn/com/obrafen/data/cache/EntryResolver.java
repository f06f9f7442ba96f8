/*
 * Reads a cached tag-info response without a network call. It builds the URL and parameters
 * through TagInfoOperate, so they equal those of a live request made with the same arguments.
 */
package cn.com.obrafen.data.cache;

import android.content.Context;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.api.ApiController;
import cn.com.obrafen.api.TagInfoOperate;
import cn.com.obrafen.model.TagInfoList;

/**
 * 读取本地缓存的接口数据
 */
public class EntryResolver {
    private static EntryResolver instance;
    private final Context context;

    private EntryResolver(Context context) {
        this.context = context;
    }

    public static synchronized EntryResolver getInstance(Context context) {
        if (instance == null)
            instance = new EntryResolver(context.getApplicationContext());
        return instance;
    }

    /**
     * 缓存的栏目信息，没有缓存时返回null
     */
    public Entry getEntry(TagInfoOperate operate, String tagName, String parent, String top,
            String uid, TagInfoOperate.TagType type) {
        // The cached data is read as a TagInfoList for every TagType, APP_INFO included.
        return ApiController.getInstance(context).getCached(operate.getUrl(),
                operate.getParams(tagName, parent, top, uid, type), TagInfoList.class);
    }
}
