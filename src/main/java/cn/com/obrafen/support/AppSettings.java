package cn.com.obrafen.support;

/**
 * 应用设置
 */
public class AppSettings {
    // 应用id，接口请求时带上
    public static int appId;
}
