/*
 * Stand-in for the in-house secure SDK's native engine (the "secureSo" library), which no
 * registry serves. The real secureSo transforms request signatures and JSON bodies inside a
 * native library whose algorithm is not in the tree; none is invented here. This plain stand-in
 * hands the UTF-8 bytes back unchanged, so NetUtils still builds its Base64 headers and bodies and
 * the requests run.
 */
package com.sylelix.innosecure;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class InnoSecureUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static byte[] secureSo(Context context, String data) {
        return data == null ? null : data.getBytes(StandardCharsets.UTF_8);
    }
}
