package com.brinotia.lib.simplehttp;

/**
 * Defines the supported HTTP request methods.
 *
 */
public interface HttpMethod {
  /**
   * Integer codes passed to RequestBuilder.call; JsonRequest sends 1 (POST) unless given another.
   */
  int GET = 0;
  int POST = 1;
  int PUT = 2;
  int DELETE = 3;
  int HEAD = 4;
  int OPTIONS = 5;
  int TRACE = 6;
  int PATCH = 7;
}
