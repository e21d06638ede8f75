package com.brinotia.lib.simplehttp;

import java.io.IOException;

/** Decouples callers from the underlying HTTP implementation. */
public interface HttpCall {
  /**
   * For RealHttpCall this runs synchronously on the calling thread.
   */
  HttpResponse execute() throws IOException;
}
