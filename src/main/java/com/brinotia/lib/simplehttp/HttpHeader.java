package com.brinotia.lib.simplehttp;

/** One HTTP header: a name and its value. */
public final class HttpHeader {
  private final String mName;
  private final String mValue;

  public HttpHeader(String name, String value) {
    mName = name;
    mValue = value;
  }

  public final String getName() {
    return mName;
  }

  public final String getValue() {
    return mValue;
  }

  @Override
  public String toString() {
    return mName + ": " + mValue;
  }
}
