package cn.com.obrafen.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import cn.com.obrafen.CommonApplication;

/**
 * 文件路径: everything lives under the app's files dir.
 */
public class FileUtil {
    // 协议及隐私政策本地副本目录
    private static final String PRIVACY_DIR = "iweekly_privacy_1";
    // 广告文件缓存目录
    private static final String ADV_DIR = "adv";
    private static String rootPath;

    public static void init() {
        rootPath = CommonApplication.appContext.getFilesDir().getAbsolutePath();
    }

    private static String getRootPath() {
        if (rootPath == null) {
            init();
        }
        return rootPath;
    }

    /**
     * The folder that holds dirName, with dirName created in it.
     */
    public static String getStoragePath(String dirName) {
        File dir = new File(getRootPath(), dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return getRootPath();
    }

    /**
     * 用户协议本地副本地址
     */
    public static String getUserAgreementPath(Context context) {
        return "file://" + getStoragePath(PRIVACY_DIR) + "/" + PRIVACY_DIR
                + "/agreement.html";
    }

    /**
     * 隐私政策本地副本地址
     */
    public static String getPrivacyStatementPath(Context context) {
        return "file://" + getStoragePath(PRIVACY_DIR) + "/" + PRIVACY_DIR
                + "/privacy.html";
    }

    /**
     * 缓存目录, one per key (ShareUtil.getCacheKey of the file's URL)
     */
    public static String getDirPath(String key) {
        File dir = new File(getRootPath() + "/" + ADV_DIR, key);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 文件名: the last path segment of the URL, without its query.
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /**
     * Whether the file of this URL is in its cache folder.
     */
    public static boolean isDownloaded(String url) {
        String name = getFileName(url);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        File file = new File(getDirPath(ShareUtil.getCacheKey(url)), name);
        return file.exists() && file.length() > 0;
    }
}
