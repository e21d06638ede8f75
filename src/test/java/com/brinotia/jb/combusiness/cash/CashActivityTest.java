package com.brinotia.jb.combusiness.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.ScreenKit;
import com.brinotia.jb.combusiness.R;
import com.brinotia.jb.combusiness.cash.adapter.CashConfigAdapter;
import com.brinotia.jb.combusiness.cash.bean.CashHistory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServer;
import common.support.utils.ConstantKeys;
import common.support.utils.UserUtils;

/** Withdrawing cash: the page shows the balance and levels, a bound wallet gets the withdrawal request, an unbound one asks the wallet, which answers unpaid, and a record shows how it stands. */
@RunWith(RobolectricTestRunner.class)
public class CashActivityTest {
    private Application app;
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        app = ScreenKit.start();
        UserUtils.setPhoneLogin(true);
        server = new AppServer().start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        ScreenKit.stop();
    }

    private CashActivity open(String partners) throws Exception {
        server.put("/jdd-commerce/zq/withdraw/page", JsonParser.parseString("{\"moneyBalance\":500,\"withdrawDailyCount\":1,"
                + "\"withdrawVideoCount\":0,\"withdrawLevelList\":[{\"levelId\":3,\"amount\":30}],\"withdrawUsePartnerList\":" + partners + "}"));
        ARouter.getInstance().build(ConstantKeys.ACTIVITY_CASH).navigation();
        CashActivity activity = Robolectric.buildActivity(CashActivity.class, ScreenKit.started(app)).setup().get();
        ScreenKit.awaitText(activity, "立即提现");
        return activity;
    }

    @Test
    public void boundWalletGetsTheWithdrawalOfTheChosenLevel() throws Exception {
        server.put("/jdd-commerce/zq/withdraw/apply", new JsonObject());
        CashActivity activity = open("[{\"openType\":1,\"nickName\":\"Ann\"}]");
        ScreenKit.awaitText(activity, "￥5.0");
        activity.findViewById(R.id.cash_commit_layout).performClick();
        ScreenKit.idleUntil(() -> !server.received("/jdd-commerce/zq/withdraw/apply").isEmpty());
        JsonObject sent = server.received("/jdd-commerce/zq/withdraw/apply").get(0).getAsJsonObject();
        assertEquals(3, sent.get("levelId").getAsInt());
        assertEquals(1, sent.get("channel").getAsInt());
    }

    @Test
    public void clearedLevelSelectionShowsNoLevelSelected() throws Exception {
        CashActivity activity = open("[{\"openType\":1,\"nickName\":\"Ann\"}]");
        RecyclerView levels = (RecyclerView) activity.findViewById(R.id.cash_recycler_view);
        ScreenKit.idleUntil(() -> levels.getChildCount() == 1 && !levels.isLayoutRequested());
        assertTrue(levels.getChildAt(0).isSelected());
        ((CashConfigAdapter) levels.getAdapter()).updateItemStatus(3, true);
        ScreenKit.idleUntil(() -> !levels.isLayoutRequested());
        assertFalse(levels.getChildAt(0).isSelected());
    }

    @Test
    public void unboundWalletIsAskedAndAnswersUnpaid() throws Exception {
        server.put("/jdd-commerce/zq/withdraw/thirdpart/token", JsonParser.parseString("\"auth-token\""));
        CashActivity activity = open("[]");
        // No withdrawal for an unbound wallet.
        activity.findViewById(R.id.cash_commit_layout).performClick();
        activity.findViewById(R.id.unBindRelayout).performClick();
        ScreenKit.idleUntil(() -> "授权未成功".equals(ScreenKit.toast()));
        assertEquals("授权未成功", ScreenKit.toast());
        assertEquals(1, server.received("/jdd-commerce/zq/withdraw/thirdpart/token").size());
        assertTrue(server.received("/jdd-commerce/zq/withdraw/thirdpart/bindAccount").isEmpty());
        assertTrue(server.received("/jdd-commerce/zq/withdraw/apply").isEmpty());
    }

    @Test
    public void recordShowsHowTheWithdrawalStands() throws Exception {
        // As the withdrawal records open one.
        CashHistory done = new CashHistory();
        done.status = 1;
        done.applyTime = "2020-01-01";
        done.finishTime = "2020-01-02";
        done.moneyAmount = "0.3";
        CashInfoActivity info = Robolectric.buildActivity(CashInfoActivity.class,
                new Intent(app, CashInfoActivity.class).putExtra(CashInfoActivity.KEY_CASHHISTORY, done)).setup().get();
        assertEquals("提现成功", ((TextView) info.findViewById(R.id.secondStatusTv)).getText().toString());
        assertEquals("2020-01-02", ((TextView) info.findViewById(R.id.secondTimeTv)).getText().toString());
    }
}
