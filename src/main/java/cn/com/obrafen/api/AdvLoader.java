/*
 * Builds request parameters for the content endpoints and hands them to ApiController, whose
 * callbacks run on the main thread. Most calls pass the caller's callback straight through; three
 * kinds wrap it: getTagInfo saves the tag list to TagInfoResolver, the article-list calls drop
 * articles already in the loaded list, and the subscription calls save the returned order to
 * SubscribeOrderDb under the uid.
 */
package cn.com.obrafen.api;

import android.content.Context;

import cn.com.drararel.api.http.FetchPolicy;
import cn.com.drararel.model.Entry;
import cn.com.obrafen.data.dao.SubscribeOrderDb;
import cn.com.obrafen.data.dao.TagInfoResolver;
import cn.com.obrafen.listener.DataCallback;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.model.SubscribeOrderList;
import cn.com.obrafen.model.SubscribeOrderList.SubscribeColumn;
import cn.com.obrafen.model.TagArticleList;
import cn.com.obrafen.model.TagInfoList;
import cn.com.obrafen.model.TagInfoList.TagInfo;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 内容接口：栏目、文章、跑马灯、搜索和订阅
 */
public class AdvLoader {
    private static AdvLoader instance;
    private final Context context;
    private final ApiController controller;

    private AdvLoader(Context context) {
        this.context = context;
        controller = ApiController.getInstance(context);
    }

    public static synchronized AdvLoader getInstance(Context context) {
        // Keeps the application context, so the first caller's Activity is not retained; contexts
        // passed later are ignored.
        if (instance == null)
            instance = new AdvLoader(context.getApplicationContext());
        return instance;
    }

    /**
     * 栏目信息，结果为 TagInfoList，同时保存到 TagInfoResolver
     */
    public void getTagInfo(String tagName, FetchPolicy policy, final DataCallback callback) {
        TagInfoOperate operate = new TagInfoOperate();
        controller.get(operate.getUrl(),
                operate.getParams(tagName, "", "", "", TagInfoOperate.TagType.TAG),
                TagInfoList.class, policy, new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        // Saving and delivery happen inside ApiController's main-thread runnable;
                        // a failed request gives null, which is passed on without saving.
                        if (entry instanceof TagInfoList)
                            TagInfoResolver.getInstance(context).save(
                                    ((TagInfoList) entry).getList());
                        if (callback != null)
                            callback.setData(entry);
                    }
                });
    }

    /**
     * 单篇文章，结果为只含这篇文章的 TagArticleList
     */
    public void getArticleById(int articleId, DataCallback callback) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("articleid", String.valueOf(articleId));
        // Cache first: a cached copy of this article is returned without a network request.
        controller.get(ApiUrls.getArticleUrl(), params, TagArticleList.class,
                FetchPolicy.USE_CACHE_FIRST, callback);
    }

    /**
     * 栏目文章，先读缓存
     */
    public void getTagArticles(TagInfo tagInfo, String offset, String top,
            TagArticleList loaded, DataCallback callback) {
        getTagArticles(tagInfo, offset, top, loaded, FetchPolicy.USE_CACHE_FIRST, callback);
    }

    public void getTagArticles(TagInfo tagInfo, String offset, String top,
            TagArticleList loaded, FetchPolicy policy, DataCallback callback) {
        // This path sends the tag's parent with an empty uid and token; the name-only overload
        // below sends an empty parent and the given uid and token.
        loadArticles(tagInfo.getTagName(), tagInfo.getTagParent(), offset, top, loaded, policy,
                callback, "", "");
    }

    /**
     * 栏目文章
     *
     * @param offset 分页位置，空为第一页
     * @param loaded 已加载的列表，结果中去掉其中已有的文章，可为null
     */
    public void getTagArticles(String tagName, String offset, String top,
            TagArticleList loaded, FetchPolicy policy, DataCallback callback, String uid,
            String token) {
        loadArticles(tagName, "", offset, top, loaded, policy, callback, uid, token);
    }

    private void loadArticles(String tagName, String parent, String offset, String top,
            final TagArticleList loaded, FetchPolicy policy, final DataCallback callback,
            String uid, String token) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("tagname", tagName);
        params.put("parent", parent);
        params.put("offset", offset);
        params.put("top", top);
        params.put("uid", uid);
        params.put("token", token);
        controller.get(ApiUrls.getTagArticlesUrl(), params, TagArticleList.class, policy,
                new DataCallback() {
                    @Override
                    public void setData(Entry entry) {
                        // A failed request delivers null unfiltered. Unlike getTagInfo, the
                        // callback is called without a null check, so callers must pass one.
                        if (entry instanceof TagArticleList && loaded != null)
                            removeLoaded((TagArticleList) entry, loaded);
                        callback.setData(entry);
                    }
                });
    }

    /**
     * Removes in place from the parsed result; ApiController has already cached the raw body, so
     * the cache still holds the full page. Example: loaded ids 5 and 7 with a result of 4, 5, 6
     * leaves 4 and 6.
     */
    private void removeLoaded(TagArticleList list, TagArticleList loaded) {
        // A set makes each check constant time instead of a scan of the loaded list per article.
        Set<Integer> ids = new HashSet<Integer>();
        for (ArticleItem item : loaded.getArticleList())
            ids.add(item.getArticleId());
        Iterator<ArticleItem> it = list.getArticleList().iterator();
        while (it.hasNext()) {
            if (ids.contains(it.next().getArticleId()))
                it.remove();
        }
    }

    /**
     * 跑马灯文章
     */
    public void getMarqueeArticles(DataCallback callback) {
        // Network first with the cache as fallback, so the marquee is fresh when online.
        controller.get(ApiUrls.getMarqueeArticlesUrl(), new TreeMap<String, String>(),
                TagArticleList.class, FetchPolicy.USE_HTTP_FIRST, callback);
    }

    /**
     * 搜索文章
     *
     * @param key 已做URL编码的关键字
     */
    public void getSearchResult(String key, DataCallback callback) {
        Map<String, String> params = new TreeMap<String, String>();
        try {
            // The key is decoded because ApiController adds it with HttpUrl.addQueryParameter,
            // which encodes it again; e.g. "a%20b" is passed on as "a b" and sent encoded once.
            params.put("key", URLDecoder.decode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("key", key);
        }
        controller.get(ApiUrls.getSearchUrl(), params, TagArticleList.class,
                FetchPolicy.USE_HTTP_FIRST, callback);
    }

    /**
     * 用户的栏目订阅顺序，成功时保存到 SubscribeOrderDb
     */
    public void getSubscribeOrderList(final String uid, String token, FetchPolicy policy,
            DataCallback callback) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        // Uses the caller's policy; the wrapped callback stores a successful order for this uid.
        controller.get(ApiUrls.getSubscribeOrderUrl(), params, SubscribeOrderList.class, policy,
                saveOrder(uid, callback));
    }

    /**
     * 提交全部订阅栏目及顺序
     */
    public void subscribeColumns(String uid, String token, List<SubscribeColumn> columns,
            DataCallback callback) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        // The whole column list goes as a single JSON string field of the form.
        params.put("columns", new Gson().toJson(columns));
        controller.post(ApiUrls.getSubscribeSaveUrl(), params, SubscribeOrderList.class,
                saveOrder(uid, callback));
    }

    /**
     * 订阅一个栏目
     */
    public void subscribeColumn(String uid, String token, SubscribeColumn column,
            DataCallback callback) {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("column", new Gson().toJson(column));
        controller.post(ApiUrls.getSubscribeAddUrl(), params, SubscribeOrderList.class,
                saveOrder(uid, callback));
    }

    /**
     * Shared by the three subscription calls: a SubscribeOrderList result is saved under uid
     * before the caller sees it, a null result is only forwarded, and a null callback is allowed.
     */
    private DataCallback saveOrder(final String uid, final DataCallback callback) {
        return new DataCallback() {
            @Override
            public void setData(Entry entry) {
                if (entry instanceof SubscribeOrderList)
                    SubscribeOrderDb.getInstance(context).save(uid, (SubscribeOrderList) entry);
                if (callback != null)
                    callback.setData(entry);
            }
        };
    }
}
