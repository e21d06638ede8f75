package com.brinotia.lib.simplehttp;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** A helper class to construct a httpCall */
public class RequestBuilder {
  private String url;
  private int method;

  private int requestType = RequestTypes.JSON;
  private Map<String, String> headers = new HashMap<>();

  // for json type with post
  private Object jsonBody = null;

  /** Base methods */
  public RequestBuilder url(String url) {
    this.url = url;
    return this;
  }

  /**
   * Return a HttpCall for a POST request
   *
   * @return a httpCall
   */
  public HttpCall post() {
    method = HttpMethod.POST;
    return call(method);
  }

  public HttpCall get() {
    method = HttpMethod.GET;
    return call(method);
  }

  /**
   * A repeated key replaces the earlier value, including a header added with
   * addHeader(HttpHeader).
   */
  public RequestBuilder addHeader(String key, String value) {
    headers.put(key, value);
    return this;
  }

  public RequestBuilder addHeader(HttpHeader header) {
    headers.put(header.getName(), header.getValue());
    return this;
  }

  /** Request methods */
  public RequestBuilder jsonBody(Object data) {
    requestType = RequestTypes.JSON;
    jsonBody = data;

    return this;
  }

  /**
   * Adds a 'Client-Info' header built from the device and application info to this request.
   *
   * @param context the context of the application
   * @return current request builder
   */
  public RequestBuilder withClientInfoHeader(Context context) {
    // Adds the header named "Client-Info"; its value is computed once per process and reused.
    addHeader(ClientInfo.obtain(context).getHttpHeader());
    return this;
  }

  /**
   * Wrap params into a HttpCall
   *
   * @param method HttpMethod
   * @return a httpCall
   */
  public HttpCall call(int method) {

    HttpRequest request;
    // Only JSON is handled; any other request type throws IllegalArgumentException.
    switch (requestType) {
      case RequestTypes.JSON:
        request = new JsonRequest(method, url, jsonBody, headers);
        break;
      default:
        throw new IllegalArgumentException("Not supported yet");
    }

    return new RealHttpCall(request);
  }
}
