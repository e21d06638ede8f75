package com.elvenor.advlib.__remote__.ui.incite.vouchercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvenor.advlib.__remote__.core.ICliFactory;
import com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils.LocalBroadCastMgr;
import com.elvenor.advlib.__remote__.ui.incite.vouchercenter.repository.VoucherCenterRepository;
import com.elvenor.advlib.ui.front.FragmentProxyActivity;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VoucherCenterActivityWrapperTest {

    /**
     * The voucher centre opens in its host and shows the voucher service's task rows; the open
     * sign-in task adds its voucher at once, and back returns the new total.
     */
    @Test
    public void opensWithTaskRowsAndReturnsVoucherCount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ICliFactory.obtainInstance(app);
        AppServer server = new AppServer();
        server.start();
        try {
            VoucherCenterRepository.serviceUrl = server.url();
            server.put("/voucher/init", JsonParser.parseString("{\"current_time\":1700000000,\"ticket\":7,\"task_rule\":\"r\","
                    + "\"ci_liu_task\":{\"id\":3,\"daily_limit\":0},\"sign_task\":{\"id\":5},"
                    + "\"common_task_list\":[{\"id\":5,\"ad_type\":66,\"title\":\"每日签到\",\"desc\":\"签到领券\",\"title_ticket\":2,\"daily_limit\":1,\"sub_start_title\":\"去签到\"},"
                    + "{\"id\":9,\"ad_type\":44,\"title\":\"互动任务\",\"desc\":\"玩一玩\",\"title_ticket\":1,\"daily_limit\":3,\"completed_times\":3}]}"));
            server.put("/voucher/add", JsonParser.parseString("{\"add_ticket\":2,\"user\":{\"ticket\":9,\"completed_times\":1,\"last_time\":1700000000}}"));
            Intent intent = new Intent(app, FragmentProxyActivity.class)
                    .putExtra(FragmentProxyActivity.EXTRA_WRAPPER, VoucherCenterActivityWrapper.class.getName())
                    .putExtra(VoucherCenterActivityWrapper.APP_KEY, "key1");
            Activity activity = Robolectric.buildActivity(FragmentProxyActivity.class, intent).setup().get();

            View page = activity.getWindow().getDecorView();
            waitFor(page, "9");
            assertNotNull(findText(page, "每日签到"));
            assertNotNull(findText(page, "互动任务"));
            assertNotNull(findText(page, "9"));
            assertTrue(server.received("/voucher/init").get(0).toString().contains("key1"));
            assertTrue(server.received("/voucher/add").get(0).toString().contains("\"task_id\":\"5\""));

            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(9, shadowOf(activity).getResultIntent().getIntExtra("voucher_count", 0));
        } finally {
            VoucherCenterRepository.serviceUrl = null;
            server.stop();
        }
    }

    /** Without the service's initial data the page shows its error layer; refresh asks again and builds the rows. */
    @Test
    public void failedInitialRequestShowsErrorAndRefreshRetries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ICliFactory.obtainInstance(app);
        AppServer server = new AppServer();
        server.start();
        try {
            VoucherCenterRepository.serviceUrl = server.url();
            Intent intent = new Intent(app, FragmentProxyActivity.class)
                    .putExtra(FragmentProxyActivity.EXTRA_WRAPPER, VoucherCenterActivityWrapper.class.getName());
            Activity activity = Robolectric.buildActivity(FragmentProxyActivity.class, intent).setup().get();
            View page = activity.getWindow().getDecorView();
            TextView refresh = waitFor(page, "刷新");
            assertNull(findText(page, "签到领券"));

            server.put("/voucher/init", JsonParser.parseString("{\"current_time\":1700000000,\"ticket\":0,"
                    + "\"ci_liu_task\":{\"id\":3},\"common_task_list\":[{\"id\":9,\"ad_type\":44,\"title\":\"互动任务\",\"desc\":\"签到领券\",\"daily_limit\":1,\"completed_times\":1}]}"));
            refresh.performClick();
            waitFor(page, "签到领券");
            assertNull(findText(page, "刷新"));
            assertEquals(2, server.received("/voucher/init").size());
        } finally {
            VoucherCenterRepository.serviceUrl = null;
            server.stop();
        }
    }

    /**
     * Initial data without a ci liu task still builds the page; with no voucher at first, the
     * withdraw button passes once the sign-in voucher is earned and stops again once the user
     * service reports the vouchers spent.
     */
    @Test
    public void withdrawFollowsCurrentVoucherCountOnPageWithoutCiLiuTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ICliFactory.obtainInstance(app);
        AppServer server = new AppServer();
        server.start();
        final List<Intent> jumps = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                jumps.add(intent);
            }
        };
        LocalBroadCastMgr.actionMap.put("action_voucher_center", "voucher");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("voucher.fragment"));
        try {
            VoucherCenterRepository.serviceUrl = server.url();
            server.put("/voucher/init", JsonParser.parseString("{\"current_time\":1700000000,\"ticket\":0,\"sign_task\":{\"id\":5},"
                    + "\"common_task_list\":[{\"id\":5,\"ad_type\":66,\"title\":\"每日签到\",\"desc\":\"签到领券\",\"title_ticket\":2,\"daily_limit\":1,\"sub_start_title\":\"去签到\"}]}"));
            server.put("/voucher/add", JsonParser.parseString("{\"add_ticket\":2,\"user\":{\"ticket\":2,\"completed_times\":1,\"last_time\":1700000000}}"));
            server.put("/voucher/user", JsonParser.parseString("{\"ticket\":0}"));
            Intent intent = new Intent(app, FragmentProxyActivity.class)
                    .putExtra(FragmentProxyActivity.EXTRA_WRAPPER, VoucherCenterActivityWrapper.class.getName());
            FragmentActivity activity = Robolectric.buildActivity(FragmentProxyActivity.class, intent).setup().get();
            View page = activity.getWindow().getDecorView();
            assertNotNull(waitFor(page, "2"));
            ((View) findText(page, "去提现").getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, jumps.size());
            assertEquals("ACTION_JUMP_TO_TIXIA", jumps.get(0).getStringExtra("action"));

            ((VoucherCenterFragment) activity.getSupportFragmentManager().getFragments().get(0)).setConfig("need_update_voucher");
            assertNotNull(waitFor(page, "0"));
            ((View) findText(page, "去提现").getParent()).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, jumps.size());
        } finally {
            LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
            LocalBroadCastMgr.actionMap.remove("action_voucher_center");
            VoucherCenterRepository.serviceUrl = null;
            server.stop();
        }
    }

    private static TextView waitFor(View page, String text) throws InterruptedException {
        for (int i = 0; i < 100 && findText(page, text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return findText(page, text);
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
