/*
 * Reads every slate_* integer and string once, in the constructor, into final fields that the
 * getters return unchanged. A missing resource makes the constructor throw
 * Resources.NotFoundException, so each of these entries must be defined for the app. The values
 * never change for the life of the object; picking up different resources takes a new SlateConfig.
 */
package cn.com.drararel.config;

import android.content.Context;
import android.content.res.Resources;

import cn.com.drararel.R;

/**
 * The app's build settings, read from the slate_* resources (res/values).
 */
public class SlateConfig {
    private final int appId;
    private final String sinaAppKey;
    private final String umengKey;
    private final int loginMode;
    private final int navStyle;
    private final int subscribeFlag;
    private final int subscribeMode;
    private final int sinaShareFlag;
    private final int cardAddedFlag;
    private final int thirdPartUserType;

    /**
     * All values are read eagerly on the constructing thread; SlateApplication builds it in
     * onCreate.
     */
    public SlateConfig(Context context) {
        Resources res = context.getResources();
        appId = res.getInteger(R.integer.slate_app_id);
        sinaAppKey = res.getString(R.string.slate_sina_app_key);
        umengKey = res.getString(R.string.slate_umeng_key);
        loginMode = res.getInteger(R.integer.slate_login_mode);
        navStyle = res.getInteger(R.integer.slate_nav_style);
        subscribeFlag = res.getInteger(R.integer.slate_subscribe_flag);
        subscribeMode = res.getInteger(R.integer.slate_subscribe_mode);
        sinaShareFlag = res.getInteger(R.integer.slate_sina_share_flag);
        cardAddedFlag = res.getInteger(R.integer.slate_card_added_flag);
        thirdPartUserType = res.getInteger(R.integer.slate_third_part_user_type);
    }

    public int getAppId() {
        return appId;
    }

    public String getSinaAppKey() {
        return sinaAppKey;
    }

    /** 友盟统计key，为空时不统计 */
    public String getUmengKey() {
        return umengKey;
    }

    /** 0：进入首页时获取用户数据；1：登录后更新分享配置 */
    public int getLoginMode() {
        return loginMode;
    }

    /** 0：所有列表可下拉刷新；其他：只有首页可下拉刷新 */
    public int getNavStyle() {
        return navStyle;
    }

    /** 1：栏目列表显示添加栏目入口 */
    public int getSubscribeFlag() {
        return subscribeFlag;
    }

    /** 1：登录状态变化后重新加载首页 */
    public int getSubscribeMode() {
        return subscribeMode;
    }

    /** 1：发卡片时可分享到新浪微博 */
    public int getSinaShareFlag() {
        return sinaShareFlag;
    }

    /** 1：卡片添加成功后通知分享模块 */
    public int getCardAddedFlag() {
        return cardAddedFlag;
    }

    /** 1：评论成功后通知分享模块 */
    public int getThirdPartUserType() {
        return thirdPartUserType;
    }
}
