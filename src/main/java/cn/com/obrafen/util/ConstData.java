/*
 * getAppId returns whatever AppConfig.init set, or 0 if init has not run.
 */
package cn.com.obrafen.util;

/**
 * 常量
 */
public class ConstData {
    // 开机图停留时间(毫秒)
    public static final int splashDelay = 2000;

    public static int getAppId() {
        return AppConfig.getAppId();
    }
}
