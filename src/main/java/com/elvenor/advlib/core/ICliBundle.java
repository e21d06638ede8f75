package com.elvenor.advlib.core;

import android.os.Bundle;

/**
 * An ad's data as a Bundle, e.g. "convertorName", "dspSlotid" and the "appInfo" bundle of an app
 * ad.
 */
public class ICliBundle {
    public Bundle tbundle = new Bundle();
}
