package com.brinotia.lib.utils;

/**
 * 用于访问资源文件
 */
public final class R {

    private R(){}

    public static final class xml {
        public static final int apk_path = 0x7f120001;

        private xml(){}
    }

    public static final class string {
        public static final int app_name = 0x7f0f0026;

        private string(){}
    }
}
