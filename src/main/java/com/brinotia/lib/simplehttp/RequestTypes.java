package com.brinotia.lib.simplehttp;

/** Request body types supported by RequestBuilder. */
class RequestTypes {
  /**
   * The only type RequestBuilder.call accepts; any other makes it throw.
   */
  static final int JSON = 1;
}
