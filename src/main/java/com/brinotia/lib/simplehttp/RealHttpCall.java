/*
 * Runs one prepared request through the shared RequestPerformer with the global extra headers. The
 * request is logged before sending and the response text after, which reads and caches the body.
 */
package com.brinotia.lib.simplehttp;

import java.io.IOException;

public class RealHttpCall implements HttpCall {
  private HttpRequest mRequest;

  public RealHttpCall(HttpRequest request) {
    mRequest = request;
  }

  @Override
  public HttpResponse execute() throws IOException {
    SimpleHttp.log(mRequest.toString());
    HttpResponse response =
        RequestPerformer.getInstance()
            .performRequest(mRequest, SimpleHttp.config().getAdditionalHeaders());
    SimpleHttp.log(response.toString());
    return response;
  }
}
