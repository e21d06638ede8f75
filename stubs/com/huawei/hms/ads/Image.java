/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.hms.ads;

import android.net.Uri;

public interface Image {
    Uri getUri();

    int getWidth();

    int getHeight();
}
