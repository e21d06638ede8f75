/*
 * Checks WXEntryActivity's handling of a sign-in response that the user cancelled. The
 * fromMessenger method builds the intent the messenger app would send, putting the response into
 * extras with resp.toBundle along with the content, version, package and checksum fields. The
 * activity is created with that intent, shows a toast and finishes.
 */
package com.qualavel.duoduo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The messenger's sign-in answer: a sign-in the user cancelled there is reported and the callback screen closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void cancelledSignInIsReportedAndTheScreenCloses() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_USER_CANCEL is the response code that should produce the cancelled toast.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Intent answer = fromMessenger(resp);

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        // The toast uses a custom view, so its text is read from common.support.R.id.textView and
        // not from a plain toast message.
        assertEquals("已取消", ((TextView) ShadowToast.getLatestToast().getView().findViewById(common.support.R.id.textView)).getText().toString());
        assertTrue(entry.isFinishing());
    }

    /** The intent the messenger app sends back, as its SDK builds and signs it. */
    private static Intent fromMessenger(BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response fields in the layout the SDK reads back.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdkVersion = 0x27000D00;
        Intent intent = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        return intent;
    }
}
