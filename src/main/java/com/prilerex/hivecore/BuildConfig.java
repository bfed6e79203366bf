package com.prilerex.hivecore;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.prilerex.hivecore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 150104;
  public static final String VERSION_NAME = "15.1.4";
  public static final int LIBRARY_VERSION_CODE = 150104;
  public static final String LIBRARY_VERSION_NAME = "15.1.4";
  /**
   * @deprecated This constant refers to the applicationId of the actual library, and should not be
   * used. Instead, use the app's R class to access resources!
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.prilerex.hivecore";
}
