package com.brinotia.lib.simplehttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/** An HttpStack over HttpURLConnection; https connections use the given socket factory and verifier. */
public class UrlConnectionStack implements HttpStack {
  private static final int TIMEOUT_MS = 15000;
  private static final String[] METHODS = {
    "GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"
  };

  private final SSLSocketFactory mSslSocketFactory;
  private final HostnameVerifier mHostnameVerifier;

  public UrlConnectionStack(SSLSocketFactory sslSocketFactory, HostnameVerifier hostnameVerifier) {
    mSslSocketFactory = sslSocketFactory;
    mHostnameVerifier = hostnameVerifier;
  }

  @Override
  public HttpResponse performRequest(HttpRequest request, Map<String, String> additionalHeaders)
      throws IOException {
    HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
    if (connection instanceof HttpsURLConnection) {
      if (mSslSocketFactory != null) {
        ((HttpsURLConnection) connection).setSSLSocketFactory(mSslSocketFactory);
      }
      if (mHostnameVerifier != null) {
        ((HttpsURLConnection) connection).setHostnameVerifier(mHostnameVerifier);
      }
    }
    connection.setConnectTimeout(TIMEOUT_MS);
    connection.setReadTimeout(TIMEOUT_MS);
    connection.setUseCaches(false);
    connection.setDoInput(true);
    connection.setRequestMethod(METHODS[request.getMethod()]);
    if (additionalHeaders != null) {
      for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
    }
    if (request.getHeaders() != null) {
      for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
        connection.setRequestProperty(header.getKey(), header.getValue());
      }
    }
    byte[] body = request.getBody();
    if (body != null) {
      connection.setDoOutput(true);
      connection.setRequestProperty("Content-Type", request.getBodyContentType());
      OutputStream out = connection.getOutputStream();
      try {
        out.write(body);
      } finally {
        Utils.closeQuietly(out);
      }
    }
    int status = connection.getResponseCode();
    if (status == -1) {
      throw new IOException("Could not retrieve response code from HttpUrlConnection.");
    }
    List<HttpHeader> headers = new ArrayList<>();
    for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
      if (field.getKey() != null) {
        for (String value : field.getValue()) {
          headers.add(new HttpHeader(field.getKey(), value));
        }
      }
    }
    InputStream content;
    try {
      content = connection.getInputStream();
    } catch (IOException e) {
      content = connection.getErrorStream();
    }
    return new HttpResponse(status, headers, connection.getContentLength(), content);
  }
}
