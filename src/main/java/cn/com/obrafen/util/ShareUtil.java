/*
 * Shares an article, records an analytics event with the column and article id, and then notifies
 * an optional callback. It also turns a URL into a fixed-length cache key.
 */
package cn.com.obrafen.util;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import cn.com.obrafen.listener.ShareCallback;
import cn.com.obrafen.model.ArticleItem;
import cn.com.obrafen.share.ShareUtils;

public class ShareUtil {

    /**
     * 分享文章页中的文章; the share is counted for its column and the callback told.
     */
    public static void share(Activity activity, ArticleItem item,
            String columnId, ShareCallback callback) {
        ShareUtils.share(activity, item, 0);
        Map<String, Object> values = new HashMap<String, Object>();
        values.put("column", columnId);
        values.put("article_id", item.getArticleId());
        // The event is sent once ShareUtils.share returns, and no outcome of the share itself is
        // checked.
        MobclickAgent.onEventObject(activity, "article_share", values);
        if (callback != null) {
            callback.onShared(item);
        }
    }

    /**
     * 缓存键: the MD5 of the URL in hex.
     */
    public static String getCacheKey(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0..255 and printed as two lowercase hex digits, so a digest
            // key is always 32 characters; for example, byte -1 becomes 255, which prints as "ff".
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // A fallback key is the decimal String.hashCode, so its form differs from the hex
            // digest keys.
            return String.valueOf(url.hashCode());
        } catch (java.io.UnsupportedEncodingException e) {
            return String.valueOf(url.hashCode());
        }
    }
}
