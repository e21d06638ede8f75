package com.brinotia.lib.simplehttp;

import java.util.Map;

/** A request to send: method (HttpMethod), url, headers and a body in a given content type. */
public abstract class HttpRequest {
  private final int mMethod;
  private final String mUrl;
  private final Map<String, String> mHeaders;

  public HttpRequest(int method, String url, Map<String, String> headers) {
    mMethod = method;
    mUrl = url;
    mHeaders = headers;
  }

  public int getMethod() {
    return mMethod;
  }

  public String getUrl() {
    return mUrl;
  }

  public Map<String, String> getHeaders() {
    return mHeaders;
  }

  /** The raw body, or null for none. */
  public abstract byte[] getBody();

  public abstract String getBodyContentType();
}
