/* Stand-in for the ad-aggregation SDK (com.dorvanor.sdk) whose fragment the tree holds; the SDK is not rebuilt: its loaders reach the ad networks' stand-ins and get "no ad". */
package com.dorvanor.sdk.device;

import android.content.Context;

/** The SDK's trace reports (event, network, slot, status); its trace server is not rebuilt, so they are written to the log. */
public class ReportUtils {
    public static ReportUtils create() {
        return new ReportUtils();
    }

    public void prepare() {
    }

    public void report(Context context, int event, int network, String slotId, int status) {
        SdkLog.log("report " + event + "/" + network + " " + slotId + " " + status);
    }

    public void reportError(Context context, int event, int network, String slotId, int status, int errorCode) {
        SdkLog.log("report " + event + "/" + network + " " + slotId + " " + status + " error " + errorCode);
    }
}
