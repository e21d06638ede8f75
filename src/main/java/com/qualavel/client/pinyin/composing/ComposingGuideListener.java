/*
 * A callback with no data, run when GuidanceHelper's guide config is ready; ComposingBar refreshes
 * its guide in response.
 */
package com.qualavel.client.pinyin.composing;

public interface ComposingGuideListener {
    void onConfigReturn();
}
