/*
 * A process-wide singleton that forwards every request to one HttpStack. SimpleHttp.init must call
 * initialize before any request, because performRequest dereferences the stack directly. Later
 * initialize calls keep the first stack.
 */
package com.brinotia.lib.simplehttp;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

class RequestPerformer implements HttpStack {
  private static final RequestPerformer INSTANCE = new RequestPerformer();

  private HttpStack mHttpStack;

  private RequestPerformer() {}

  public void initialize(Context context) {
    if (mHttpStack == null) mHttpStack =
        BrinotiaUrlConnectionStackFactory.getUrlConnectionStack(context.getApplicationContext());
  }

  static RequestPerformer getInstance() {
    return INSTANCE;
  }

  @Override
  public HttpResponse performRequest(HttpRequest request, Map<String, String> additionalHeaders)
      throws IOException {
    return mHttpStack.performRequest(request, additionalHeaders);
  }
}
