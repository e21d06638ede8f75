package com.norvarel.lockpop;

import com.norvarel.lockpop.callback.EventCallback;

/**
 * Lock-screen module state: the host's event callback, set by the host app.
 */
public class LockApp {
    public static EventCallback sCallback;
}
