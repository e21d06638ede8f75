/* Stand-in for the Huawei ad SDK (com.huawei.openalliance / com.huawei.hms.ads), which no registry serves. Ads are not rebuilt: every load reports "no ad". */
package com.huawei.openalliance.ad.inter.data;

public interface IAd {
    AppInfo getAppInfo();
}
