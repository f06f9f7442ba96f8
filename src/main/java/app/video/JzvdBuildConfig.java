/*
 * Fixed build constants: library package name, release build type, and debug off.
 */
package app.video;

public final class JzvdBuildConfig {

  public static final String LIBRARY_PACKAGE_NAME = "cn.jzvd";
  public static final String BUILD_TYPE = "release";

  public static final boolean DEBUG = false;
}
