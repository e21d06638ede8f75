package com.account;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.account";

  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name, use R.class.getPackage().getName() instead.
   */
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.account";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 8020501;
  public static final String VERSION_NAME = "8.2.5.1";
  public static final String FLAVOR = "";
}
