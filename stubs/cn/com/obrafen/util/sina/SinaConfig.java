/*
 * Stand-in for the app's Weibo SDK settings (the Weibo SDK is not rebuilt here): keeps the app key
 * the application sets at start; the sign-in and share stand-ins need no key.
 */
package cn.com.obrafen.util.sina;

public class SinaConfig {
    public static String appKey;
}
