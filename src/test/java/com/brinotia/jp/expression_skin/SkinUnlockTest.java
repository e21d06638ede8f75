/*
 * Calls SkinDetailPresenter.updateMdAcct directly with no activity, attaching a view stub that
 * records only the two unlock callbacks as strings. The account endpoint answers JSON null and
 * records each request body. The charge and the refund are made in order, each awaited before the
 * next, so the recorded messages and the server's requests line up by index.
 */
package com.brinotia.jp.expression_skin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinotia.jp.expression_skin.presenter.ISkinDetailView;
import com.brinotia.jp.expression_skin.presenter.impl.SkinDetailPresenter;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import common.support.model.skin.CusSkinModule;
import common.support.utils.UserUtils;

/** Unlocking a skin with beans charges the account on the server, and a failed save pays them back. */
@RunWith(RobolectricTestRunner.class)
public class SkinUnlockTest {

    @Test
    public void beanUnlockChargesAndRollbackRefunds() throws Exception {
        UserUtils.setToken("token-1");
        AppServer server = new AppServer().start();
        // A JSON null body is answered for both calls, and the expected messages show the
        // presenter treats it as success.
        server.put("/jdd-commerce/acct/update", JsonNull.INSTANCE);
        final List<String> told = new ArrayList<>();
        SkinDetailPresenter presenter = new SkinDetailPresenter();
        presenter.attachView(new ISkinDetailView() {
            @Override
            public void loadKeyboardTypeSuccess(boolean isLover, CusSkinModule cusSkinModule) {
            }

            @Override
            public void loadLoversKeyBoardSuccess(List<CusSkinModule> list) {
            }

            @Override
            public void checkSKinSuccess(int status) {
            }

            @Override
            public void mdUnlockSuccess(boolean isRollBack) {
                told.add("unlocked rollback=" + isRollBack);
            }

            @Override
            public void mdUnlockFailed(boolean isRollBack, int code, String msg) {
                // Only the code is kept, so a failure shows up in await's message, for example
                // "[failed 500]".
                told.add("failed " + code);
            }

            @Override
            public void userLoversKeyboardSuccess(UseLoversStatusBean bean) {
            }
        });
        try {
            // Rollback false: the charge.
            presenter.updateMdAcct(30, "Blue", false);
            await(told, 1);
            // Rollback true: the refund of the same 30.
            presenter.updateMdAcct(30, "Blue", true);
            await(told, 2);
        } finally {
            // The server is stopped before the checks below; its recorded requests are still read
            // afterwards.
            server.stop();
        }

        assertEquals("unlocked rollback=false", told.get(0));
        assertEquals("unlocked rollback=true", told.get(1));
        List<com.google.gson.JsonElement> sent = server.received("/jdd-commerce/acct/update");
        assertEquals(2, sent.size());
        JsonObject charge = sent.get(0).getAsJsonObject();
        // The charge is sent as a negative amount, 30 becoming -30, under task event 18. The
        // refund below is sent as +30.
        assertEquals(-30, charge.get("amt").getAsInt());
        assertEquals(18, charge.get("taskEventId").getAsInt());
        assertEquals(30, sent.get(1).getAsJsonObject().get("amt").getAsInt());
    }

    private static void await(List<String> told, int size) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (told.size() < size && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // The list itself is the failure message, so a wrong callback shows what was actually
        // told.
        assertEquals(told.toString(), size, told.size());
    }
}
