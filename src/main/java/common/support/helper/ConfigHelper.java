/*
 * Reports to the server whether the app is the default keyboard, but only when that status differs
 * from the last value stored in shared preferences.
 */
package common.support.helper;

import android.content.Context;

import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.BasePermissionUtils;
import common.support.utils.SPUtils;

import java.util.HashMap;

public class ConfigHelper {

  public static void reportKeyboardStatus(Context context) {
    if (context == null) {
      return;
    }
    String status = BasePermissionUtils.checkIsDefault(context) ? "1" : "0";
    String s = (String) SPUtils.get(context, "save_keyboard_status", "");
    // With no stored value, the default never matches "1" or "0", so the first call reports; later
    // calls report only on a change.
    if (status.equals(s)) {
      return;
    }

    // The new status is saved before the request is sent, and both callbacks ignore the result. A
    // failed report is therefore not retried until the status changes again.
    SPUtils.put(context, "save_keyboard_status", status);
    String mStatus = status;
    CQRequestTool.reportKeyboardStatus(context, BaseResponse.class,
        new NetUtils.OnPostNetDataListener() {
          @Override
          public HashMap<String, Object> onParams(HashMap map) {
            // The client id is read when the request parameters are built and defaults to an empty
            // string if none was saved.
            String clientId = (String) SPUtils.get(context, "save_client_id", "");
            map.put("status", mStatus);
            map.put("clientId", clientId);
            return map;
          }

          @Override
          public void onSuccess(Object o) {

          }

          @Override
          public void onFail(int i, String s, Object o) {

          }
        });
  }
}
