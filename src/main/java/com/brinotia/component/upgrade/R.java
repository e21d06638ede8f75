package com.brinotia.component.upgrade;

public final class R {

    private R() { }

    public static final class xml {

        public static final int apk_path = 2131886081;

        private xml() {
        }
    }

    public static final class string {

        public static final int app_name = 2131689510;

        private string() {
        }
    }
}
