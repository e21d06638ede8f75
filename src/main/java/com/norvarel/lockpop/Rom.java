package com.norvarel.lockpop;

import android.os.Build;

import java.util.Locale;

/**
 * Device vendor checks.
 */
public class Rom {

    public static boolean isVivo() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains("vivo");
    }
}
