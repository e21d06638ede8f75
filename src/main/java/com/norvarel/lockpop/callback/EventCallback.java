package com.norvarel.lockpop.callback;

/**
 * Host hooks for lock-screen events: a raw event code, a lock-screen start and a confirmed
 * display.
 */
public interface EventCallback {
    void onEventReceived(int eventCode, boolean isPre);

    void onStartScreenLock(boolean isCharge);

    void onSuccessShowScreenLock(boolean isOnFront);
}
