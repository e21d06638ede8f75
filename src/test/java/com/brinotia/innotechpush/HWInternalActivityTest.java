package com.brinotia.innotechpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.brinotia.innotechpush.bean.BrinotiaMessage;
import com.brinotia.innotechpush.receiver.PushReciver;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A tapped vendor notification reaches the app's receiver, and both receipts are kept for upload. */
@RunWith(RobolectricTestRunner.class)
public class HWInternalActivityTest {

    @Test
    public void tappedNotificationIsHandedToTheReceiver() throws Exception {
        final StringBuilder clicked = new StringBuilder();
        BrinotiaPushManager.getInstance().setPushRevicer(new PushReciver() {
            @Override
            public void onNotificationMessageClicked(Context context, BrinotiaMessage message, String platform) {
                clicked.append(platform).append(' ').append(message.getCustom());
            }
        });
        String ext = "{\"brinotia_task_id\":\"42\",\"type\":1}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HWInternalActivity.class).putExtra("ext", ext);

        ActivityController<HWInternalActivity> controller = Robolectric.buildActivity(HWInternalActivity.class, intent).create();

        assertEquals("huawei " + ext, clicked.toString());
        assertTrue(controller.get().isFinishing());
        JSONArray receipts = new JSONArray(RuntimeEnvironment.getApplication()
                .getSharedPreferences("brinotia_push", Context.MODE_PRIVATE).getString("pending_receipts", "[]"));
        assertEquals(2, receipts.length());
        assertEquals(7003, receipts.getJSONObject(0).getInt("type"));
        assertEquals("42", receipts.getJSONObject(1).getJSONArray("msg_ids").getString(0));
        assertEquals(7004, receipts.getJSONObject(1).getInt("type"));
    }

    @Test
    public void uploadWithNoGatewayKeepsTheStoredReceipts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String receipts = "[{\"msg_ids\":[\"42\"],\"type\":7003}]";
        BrinotiaPushMethod.clientMsgNotifyCS(app, new JSONArray(receipts));

        BrinotiaPushMethod.uploadClientMsgNotifyCS(app);

        assertEquals(receipts, app.getSharedPreferences("brinotia_push", Context.MODE_PRIVATE).getString("pending_receipts", "[]"));
    }
}
