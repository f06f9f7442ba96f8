package cn.com.ralrinix;

import cn.com.ralrinix.db.CardListDb;

/**
 * Settings of the user module that the host app fills in, and its release on exit.
 */
public class UserApplication {
    /**
     * 收藏页（由宿主应用设置），我的页面的"我的收藏"打开它
     */
    public static Class<?> favActivityClass;

    /**
     * 退出时释放用户模块的数据库
     */
    public static void exit() {
        CardListDb.release();
    }
}
