/*
 * Holds extra headers for all requests. The getter returns the live map, so entries added later
 * apply to every subsequent call.
 */
package com.brinotia.lib.simplehttp;

import java.util.HashMap;
import java.util.Map;

public class HttpConfig {
  private Map<String, String> additionalHeaders = new HashMap<>();

  public void addAdditionalHeader(String name, String value) {
    additionalHeaders.put(name, value);
  }

  public Map<String, String> getAdditionalHeaders() {
    return additionalHeaders;
  }
}
