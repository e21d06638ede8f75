// Stand-in for the MSA device identifier (OAID) SDK (com.bun.miitmdid), which no registry
// serves: loads nothing, so no OAID is ever reported.
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
    }
}
