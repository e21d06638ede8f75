package com.elvenor.advlib.core;

public interface IMultiAdRequest {
    void invokeADV(AdRequestParam param);
}
