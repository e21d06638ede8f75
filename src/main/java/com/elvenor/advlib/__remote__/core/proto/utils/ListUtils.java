package com.elvenor.advlib.__remote__.core.proto.utils;

import java.util.List;

public class ListUtils {
    /**
     * null 视为空列表
     */
    public static int getListSize(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
