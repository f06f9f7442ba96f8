/*
 * Compile-time constants describing this release build: debug and logging are off, and the version
 * code is 2 with name 2.0.2.
 */
package app.common;

public final class BuildInfo {
    public static final String applicationId = "cn.com.obrafen.ziwu";
    public static final String buildType = "release";
    public static final boolean debug = false;
    public static final String flavor = "";
    public static final boolean logEnabled = false;
    public static final int versionCode = 2;
    public static final String versionName = "2.0.2";
}
