/*
 * Wraps a status code, headers, a declared length and a body stream. The first text, JSON or
 * toString access drains the stream in 4 KB chunks, closes it, and keeps the bytes. getContent
 * returns the raw stream until that happens, and afterwards a new ByteArrayInputStream over the
 * cached bytes on each call.
 */
package com.brinotia.lib.simplehttp;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

public class HttpResponse {
  private final int mStatusCode;
  private final List<HttpHeader> mHeaders;
  private final int mContentLength;
  private final InputStream mContent;
  public static final String DEFAULT_ENCODING = "UTF-8";

  /**
   * Caches the body after the first read because the stream can be consumed only once. asText,
   * asJsonObject, toString and getContent all share this cache.
   */
  private byte[] mContentBytes;

  public HttpResponse(int statusCode, List<HttpHeader> headers) {
    // A length of -1 and a null stream mean there is no body, so isSuccessful is false even for
    // status 200.
    this(statusCode, headers, -1, null);
  }

  public HttpResponse(
      int statusCode, List<HttpHeader> headers, int contentLength, InputStream content) {
    mStatusCode = statusCode;
    mHeaders = headers;
    mContentLength = contentLength;
    mContent = content;
  }

  public final int getStatusCode() {
    return mStatusCode;
  }

  public final List<HttpHeader> getHeaders() {
    return Collections.unmodifiableList(mHeaders);
  }

  public final int getContentLength() {
    return mContentLength;
  }

  public final InputStream getContent() {
    return mContentBytes != null ? new ByteArrayInputStream(mContentBytes) : mContent;
  }

  public boolean isSuccessful() {
    return mStatusCode == 200 && mContent != null;
  }

  public <T> T asJsonObject(Class<T> mClass) throws IOException {
    // This decodes with the platform default charset, while asText always uses UTF-8.
    return JsonUtils.fromJson(new String(inputStreamToBytes(mContent)), mClass);
  }

  public <T> T asJsonObject(TypeToken<T> typeToken) throws IOException {
    return JsonUtils.fromJson(asText(), typeToken);
  }

  public String asText() throws IOException {
    return new String(inputStreamToBytes(mContent), DEFAULT_ENCODING);
  }

  private byte[] inputStreamToBytes(InputStream in) throws IOException {
    if (mContentBytes != null) {
      return mContentBytes;
    }

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];

    int len;
    try {
      // The loop ends on any read that returns 0 or -1.
      while ((len = in.read(buffer)) > 0) {
        bytes.write(buffer, 0, len);
      }
      mContentBytes = bytes.toByteArray();
      return mContentBytes;
    } finally {
      Utils.closeQuietly(in);
      Utils.closeQuietly(bytes);
    }
  }

  @Override
  public String toString() {
    try {
      // Logging a response this way reads and caches the whole body. If that read fails, the
      // stream is closed and "response ==> failed" is returned.
      return "response ==> status: " + mStatusCode + " content: " + asText();
    } catch (IOException e) {
      e.printStackTrace();
      return "response ==> failed";
    }
  }
}
