package com.elvenor.advlib.__remote__.core.proto.throwable;

/**
 * 广告对象中没有所需的物料
 */
public class NoSuchMaterialException extends Exception {
    public NoSuchMaterialException(String message) {
        super(message);
    }
}
