/*
 * Handles a tap on a Huawei push notification. It reads the "ext" JSON extra and sends a 7003
 * receipt for its task id. It then passes the raw ext string to the registered push receiver as a
 * clicked message and sends a 7004 receipt. Every outcome is logged through UserActionUtil, and
 * the activity finishes at once with no transition.
 */
package com.brinotia.innotechpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brinotia.innotechpush.bean.BrinotiaMessage;
import com.brinotia.innotechpush.utils.LogUtils;
import com.brinotia.innotechpush.utils.UserActionUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: 华为内部Activity</p>
 * <p>Description: 处理华为的消息taskId，通知接受者消息</p>
 *
 */
public class HWInternalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        UserActionUtil.recordActionLog(this, "huawei activity created sis=" + savedInstanceState);
        Bundle extra = intent.getExtras();
        if (extra != null) {
            String ext = extra.getString("ext");
            extra.remove("ext");
            if (!TextUtils.isEmpty(ext)) {
                try {
                    UserActionUtil.recordActionLog(this, "huawei activity ext=" + ext);
                    JSONObject jsonObject = new JSONObject(ext);
                    // optString yields an empty string when the key is absent, and ack then sends
                    // nothing, but the receiver is still notified.
                    String taskId = jsonObject.optString("brinotia_task_id");
                    UserActionUtil.recordActionLog(this, "huawei activity task_id=" + taskId);
                    // 7003 is sent before the receiver callback and 7004 after it. If the callback
                    // throws, the catch block skips the 7004 receipt.
                    ack(taskId, 7003);
                    if (BrinotiaPushManager.getPushReciver() != null) {
                        /** 通知接受者 **/
                        BrinotiaMessage brinotiaMessage = new BrinotiaMessage();
                        // The whole ext JSON goes into custom, not only the task id, so the
                        // receiver can read any other keys it carries.
                        brinotiaMessage.setCustom(ext);
                        UserActionUtil.recordActionLog(this, "huawei activity before post");
                        BrinotiaPushManager.getPushReciver().onNotificationMessageClicked(getApplicationContext(), brinotiaMessage, "huawei");
                        UserActionUtil.recordActionLog(this, "huawei activity after post");
                    } else {
                        LogUtils.e(getApplicationContext(), LogUtils.TAG_HUAWEI + "推送监听尚未设置");
                        UserActionUtil.recordActionLog(this, "huawei activity receiver null");
                    }
                    ack(taskId, 7004);
                } catch (Exception e) {
                    // This also catches malformed ext JSON, which fails before any receipt is
                    // sent. The activity still finishes below.
                    LogUtils.e(getApplicationContext(), LogUtils.TAG_HUAWEI + "internal activity exception:" + e.getMessage());
                    UserActionUtil.recordActionLog(this, "huawei activity execute exception: " + e.getMessage());
                }
            } else {
                UserActionUtil.recordActionLog(this, "huawei activity bundle ext is empty");
            }
        } else {
            UserActionUtil.recordActionLog(this, "huawei activity extra is empty");
        }
        finish();
        // Called right after finish with zero resources so that closing plays no animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 上报消息回执
     * {"msg_ids":[msg_id],"type":type}
     */
    private void ack(String msg_id, int type) throws JSONException {
        // An empty id sends nothing. Otherwise the single payload is wrapped in an outer array,
        // and that same array goes to both notify methods.
        if (!TextUtils.isEmpty(msg_id)) {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            array.put(msg_id);
            jsonObject.put("msg_ids", array);
            jsonObject.put("type", type);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            BrinotiaPushMethod.clientMsgNotifyCS(getApplicationContext(), jsonArray);
            BrinotiaPushMethod.clientMsgNotify(getApplicationContext(), jsonArray);
        }
    }

}
