/*
 * Implementations send a request together with the given extra headers and return the response.
 */
package com.brinotia.lib.simplehttp;

import java.io.IOException;
import java.util.Map;

/**
 * An HTTP stack abstraction.
 *
 */
public interface HttpStack {

  HttpResponse performRequest(HttpRequest request, Map<String, String> additionalHeaders)
      throws IOException;
}
