package com.brinotia.lib.simplehttp;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * A request that sends an optional JSON body to a given URL.
 *
 * <pre>It is a POST unless another HttpMethod is given; a GET sends no body.</pre>
 */
public class JsonRequest extends HttpRequest {

  /**
   * Value returned by getBodyContentType for every JsonRequest.
   */
  public static final String CONTENT_TYPE_APPLICATION_JSON = "application/jsonBody";
  private Object mData;

  /**
   * Creates a post request with no additional headers
   *
   * @param url the post request url
   * @param data the data to be posted
   */
  public JsonRequest(String url, Object data) {
    this(url, data, new HashMap<String, String>());
  }

  /**
   * Creates a post request
   *
   * @param url the post request url
   * @param data the data to be posted
   * @param headers a map of special header to be add to HTTP request header
   */
  public JsonRequest(String url, Object data, Map<String, String> headers) {
    this(HttpMethod.POST, url, data, headers);
  }

  /** Creates a request sent with the given HttpMethod; see the constructor above. */
  public JsonRequest(int method, String url, Object data, Map<String, String> headers) {
    super(method, url, headers);
    // Null data leaves mData null, which getBody turns into an empty JSON object.
    if (data != null) {
      mData = data;
    }
  }

  /**
   * Converts the data to a JSON string encoded as UTF-8. An empty JSON object is sent when there
   * is no data, and nothing for a GET.
   *
   * @return the body bytes
   */
  @Override
  public byte[] getBody() {
    // A body would make HttpURLConnection send the GET as a POST.
    if (getMethod() == HttpMethod.GET) {
      return null;
    }
    // Sends the serialized Empty, an empty JSON object, rather than a zero-length body.
    if (mData == null) {
      return JsonUtils.toJson(new Empty()).getBytes(Charset.forName("UTF-8"));
    }
    return JsonUtils.toJson(mData).getBytes(Charset.forName("UTF-8"));
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("post ==> url: " + getUrl() + "  data: " + JsonUtils.toJson(mData));
    if (getHeaders() != null && getHeaders().size() > 0) {
      builder.append("\nHeaders:\n");
      for (Map.Entry<String, String> entry : getHeaders().entrySet()) {
        builder.append(entry.getKey());
        builder.append(": ");
        builder.append(entry.getValue());
        builder.append("\n");
      }
    }
    return builder.toString();
  }

  @Override
  public String getBodyContentType() {
    return CONTENT_TYPE_APPLICATION_JSON;
  }
}
