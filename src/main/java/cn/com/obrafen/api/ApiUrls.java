/*
 * Builds the server addresses the app calls. Each getter appends a fixed path to HOST and passes
 * the result through AppConfig.server, so every call returns a newly built string and changing
 * HOST moves all endpoints together. Callers add their own query parameters, and only the privacy
 * version path ends in an open query.
 */
package cn.com.obrafen.api;

import app.config.AppConfig;

/**
 * 接口地址
 */
public class ApiUrls {
    private static final String HOST = "https://api.slate.example/";

    /**
     * This is the only place where paths are joined to HOST, and no slash is added, so paths must
     * not start with one.
     */
    private static String url(String path) {
        return AppConfig.server(HOST + path);
    }

    /**
     * 隐私协议版本，调用方在后面接上 appid 和 v，如 "20&v=1"
     */
    public static String getPrivacyUrl() {
        return url("privacy/version?appid=");
    }

    /**
     * 同意隐私协议
     */
    public static String getPrivacyAgreeUrl() {
        return url("privacy/agree");
    }

    /**
     * 隐私声明页面
     */
    public static String getPrivacyStatementUrl() {
        return url("page/privacy.html");
    }

    /**
     * 用户协议页面
     */
    public static String getUserAgreementUrl() {
        return url("page/agreement.html");
    }

    /**
     * 跑马灯开关
     */
    public static String getMarqueeStatusUrl() {
        return url("marquee/status");
    }

    /**
     * 订阅来源栏目
     */
    public static String getTagSubscribeUrl() {
        return url("tag/subscribe");
    }

    /**
     * 订阅栏目排序
     */
    public static String getTagOrderUrl() {
        return url("tag/order");
    }

    /**
     * TagInfoOperate uses this address, so both the live request in DataManager and the cache
     * lookup in EntryResolver go through it.
     */
    public static String getTagInfoUrl() {
        return url("tag/info");
    }

    public static String getTagArticlesUrl() {
        return url("tag/articles");
    }

    public static String getArticleUrl() {
        return url("article");
    }

    public static String getMarqueeArticlesUrl() {
        return url("marquee/articles");
    }

    public static String getSearchUrl() {
        return url("search");
    }

    public static String getSubscribeOrderUrl() {
        return url("subscribe/list");
    }

    public static String getSubscribeSaveUrl() {
        return url("subscribe/save");
    }

    public static String getSubscribeAddUrl() {
        return url("subscribe/add");
    }

    public static String getAdvListUrl() {
        return url("adv/list");
    }

    public static String getDownloadReportUrl() {
        return url("report/download");
    }
}
