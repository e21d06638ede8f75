/*
 * Holds the Content-Type header name as a shared constant.
 */
package com.brinotia.lib.simplehttp;

class CommonHeaders {
  static final String HEADER_CONTENT_TYPE = "Content-Type";
}
