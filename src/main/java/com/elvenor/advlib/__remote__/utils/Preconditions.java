package com.elvenor.advlib.__remote__.utils;

import com.elvenor.advlib.core.ICliBundle;

import java.util.Collection;

/**
 * 空值判断
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static boolean isBlank(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** 广告数据包不为空且带有数据 */
    public static boolean isNotBlank(ICliBundle bundle) {
        return bundle != null && bundle.tbundle != null && !bundle.tbundle.isEmpty();
    }
}
