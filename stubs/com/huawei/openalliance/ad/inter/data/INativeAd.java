/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.openalliance.ad.inter.data;

import java.util.List;
import java.util.Map;

public interface INativeAd extends IAd {
    Map<String, Object> getExt();

    String getTitle();

    String getDescription();

    List<ImageInfo> getImageInfos();

    int getCreativeType();

    boolean isValid();

    boolean isExpired();
}
