package com.elvenor.advlib.trdparty.unionset.common;

/**
 * 按栏位条件判断某个dsp的物料是否不可用
 */
public interface IDspChecker {
    boolean checkInvalid(Object adModel);
}
