/*
 * Gathers device and app identifiers once per process and joins them into a semicolon-separated
 * Client-Info header. obtain creates the single instance lazily with a double-checked lock. The
 * constructor reads the Android ID, two values returned by reflective calls into an optional
 * class, the version name and the package name. When that class or its methods are absent, the
 * method handles stay null and those two values fall back to "unknown".
 */
package com.brinotia.lib.simplehttp;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Method;

class ClientInfo {
  private static final String DEFAULT_ID = "unknown";

  private static final String CLIENT_INFO = "Client-Info";
  private static final String PLATFORM_ANDROID = "android";
  private static final String SEPARATOR = ";";
  private String deviceId;
  private String tk;
  private String tuid;
  private String appVersion;
  private String platform;
  private String bundleId;

  private static ClientInfo INSTANCE = null;

  private static Class InnoMain_Class = null;
  private static Method InnoMain_loadInfo = null;
  private static Method InnoMain_loadTuid = null;
  private static Method InnoMain_getluid = null;

  /**
   * After the first call the context argument is ignored, so the values stay fixed for the life of
   * the process.
   */
  static ClientInfo obtain(Context context) {
    if (INSTANCE == null) {
      synchronized (ClientInfo.class) {
        if (INSTANCE == null) {
          INSTANCE = new ClientInfo(context.getApplicationContext());
        }
      }
    }
    return INSTANCE;
  }

  // The SDK is optional, so its methods are looked up reflectively.
  static {
    // The lookups stop at the first failure, leaving every later handle null. For example, if
    // getluid is missing, loadInfo and loadTuid are never resolved.
    try {
      InnoMain_Class = Class.forName("com.sylelix.innosdk.pb.InnoMain");
      InnoMain_getluid =
          InnoMain_Class.getDeclaredMethod("getluid", new Class[] {Context.class});
      InnoMain_getluid.setAccessible(true);
      InnoMain_loadInfo =
          InnoMain_Class.getDeclaredMethod("loadInfo", new Class[] {Context.class});
      InnoMain_loadInfo.setAccessible(true);
      InnoMain_loadTuid =
          InnoMain_Class.getDeclaredMethod("loadTuid", new Class[] {Context.class});
      InnoMain_loadTuid.setAccessible(true);
    } catch (Exception e) {

    }
  }

  private ClientInfo(Context context) {
    context = context.getApplicationContext();
    deviceId = getDeviceId(context);
    tk = getTk(context);
    tuid = getTuid(context);

    try {
      PackageInfo pkInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      // If the lookup fails, appVersion stays null and the header shows the text "null" in that
      // slot.
      appVersion = pkInfo.versionName;
    } catch (Throwable e) {
      e.printStackTrace();
    }
    platform = PLATFORM_ANDROID;
    bundleId = context.getPackageName();
  }

  @Deprecated
  public String generateHttpHeader() {
    // The fields always appear in the same order. For example, with the optional class absent the
    // header reads "unknown;unknown;unknown;1.0;android;com.example.app".
    return deviceId
        + SEPARATOR
        + tk
        + SEPARATOR
        + tuid
        + SEPARATOR
        + appVersion
        + SEPARATOR
        + platform
        + SEPARATOR
        + bundleId;
  }

  public HttpHeader getHttpHeader() {
    return new HttpHeader(CLIENT_INFO, generateHttpHeader());
  }

  static synchronized String getDeviceId(Context context) {
    String deviceId = ClientInfo.getAndroidId(context);
    if (TextUtils.isEmpty(deviceId)) {
      deviceId = DEFAULT_ID;
    }
    return deviceId;
  }

  static String getTk(Context context) {
    String tk = "";

    try {
      // A null handle makes invoke throw NullPointerException, which lands in this catch and
      // yields "unknown". A null returned by the call itself is kept as null.
      tk = (String) InnoMain_loadInfo.invoke(null, context.getApplicationContext());
    } catch (Exception e) {
      tk = DEFAULT_ID;
    }

    return tk;
  }

  static String getTuid(Context context) {
    String tuid = "";
    try {
      tuid = (String) InnoMain_loadTuid.invoke(null, context.getApplicationContext());
    } catch (Exception e) {
      tuid = DEFAULT_ID;
    }

    return tuid;
  }

  static String getAndroidId(Context context) {
    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
  }
}
