package com.dorvanor.sdk;

/**
 * A loaded self-rendered native ad. Release it with destroy once its view is gone.
 */
public interface BDAdvanceNativeRenderItem {
    void destroy();
}
