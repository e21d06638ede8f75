package com.fennetec.extend;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.fennetec.extend";
  public static final String LIBRARY_PACKAGE_NAME = "com.fennetec.extend";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 8020501;
  public static final String VERSION_NAME = "8.2.5.1";
  public static final String EMOTION_URL = null;
}
