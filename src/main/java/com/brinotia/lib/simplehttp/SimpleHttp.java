package com.brinotia.lib.simplehttp;

import android.content.Context;

/** Entry point of the library: holds the global config and creates request builders. */
public class SimpleHttp {
  private static SimpleHttp INSTANCE = new SimpleHttp();
  private HttpConfig mConfig = new HttpConfig();
  /**
   * Gates SimpleHttp.log and is off by default.
   */
  private boolean isLogOpen = false;

  private SimpleHttp() {}

  /** init method, used this method to init global context */
  public void init(Context context) {
    // Must run before any request executes; repeat calls keep the first stack.
    RequestPerformer.getInstance().initialize(context);
  }

  public static SimpleHttp instance() {
    return INSTANCE;
  }

  public static HttpConfig config() {
    // One shared config, so headers added here go to every request.
    return instance().mConfig;
  }

  public void setLogOpen(boolean isLogOpen) {
    this.isLogOpen = isLogOpen;
  }

  public boolean isLogOpen() {
    return isLogOpen;
  }

  static void log(String message) {
    if (SimpleHttp.instance().isLogOpen()) {
      SimpleHttp.class.getSimpleName();
    }
  }

  public static RequestBuilder ready() {
    return new RequestBuilder();
  }
}
