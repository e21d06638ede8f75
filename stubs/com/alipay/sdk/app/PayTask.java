// Stand-in for the payment-wallet SDK's PayTask (Alipay; not served by the registry). Billing and
// sign-in services are not rebuilt: every request answers as if the user left without paying or
// authorising (resultStatus 6001). Called members only.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once; the SDK's payV2 blocks until paying ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "操作已经取消。");
        return result;
    }
}
