package com.brinotia.lib.simplehttp;

import java.io.Closeable;

class Utils {
  static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception ignored) {
      }
    }
  }
}
