package com.sylelix.innocommon.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.sylelix.innocommon.filter.FilterManager;
import com.sylelix.innocommon.http.Rsa;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.db.DatabaseManager;
import com.sylelix.innocommon.utils.db.EventSQLInfo;

import appserver.AppServer;

import common.support.utils.CountUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Events go through the event pipeline: the app's reports to the address that the option sets, or
 * into event_db when the upload fails; a sensitive-info event, in the store-then-upload mode, into event_db.
 */
@RunWith(RobolectricTestRunner.class)
public class InnoCommonTest {
    private static final String REPORT = "/v2/report";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The SDK starts once per process; each test starts it with its own option.
        InnoMainImpl.isStart = false;
        // A fresh process opens event_db in its own data folder, empty: the kept singleton holds an earlier
        // test's, whose hundreds of stored events come first in the two-row reads.
        InnoMainImpl.init(context);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance", null);
        // Its filter starts anew too, with no rules fetched yet.
        ReflectionHelpers.setStaticField(FilterManager.class, "INSTANCE", null);
    }

    /** The app reports a click until the condition holds: a report's consumer may poll the queue before
     *  its producer has queued the event, and the next report's consumer then sends what waits there. */
    private void clickUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            CountUtil.doClick(context, 29, 172);
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void startAt(String address) {
        Option option = new Option();
        option.setAddress(address);
        InnoCommon.startInno(context, "app-1", "mch-1", option);
    }

    @Test
    public void appClickGoesToTheReportAddress() throws Exception {
        AppServer server = new AppServer().start();
        try {
            server.put(REPORT, new JsonObject());
            startAt(server.url());

            clickUntil(() -> !server.received(REPORT).isEmpty());
        } finally {
            server.stop();
        }
    }

    @Test
    public void appClickIsKeptInEventDbWhenTheUploadFails() throws Exception {
        AppServer server = new AppServer().start();
        String address = server.url();
        server.stop();
        startAt(address);

        // The rows that a later upload reads from event_db.
        StringBuilder stored = new StringBuilder();
        clickUntil(() -> {
            for (EventSQLInfo row : DatabaseManager.getInstance(context).getEventData()) {
                stored.append(row.getEnvent_text());
            }
            return stored.indexOf("\"eventNo\":\"172\"") >= 0;
        });
        assertTrue(stored.toString(), stored.indexOf("\"pageNo\":\"29\"") >= 0);
    }

    @Test
    public void sensitiveEventIsStoredForLaterUpload() throws Exception {
        AppServer server = new AppServer().start();
        Option option = new Option();
        // The filter-config refresh fetches from the option's address: this machine's server.
        option.setAddress(server.url());
        option.setRefreshFilterConfig(true);
        option.setFilterUploadAtTime(false);
        InnoCommon.startInno(context, "app-1", "mch-1", option);

        // No rules are saved yet: the first filtering masks with the built-in ones.
        InnoCommon.reportSensitiveInfo("身份证 110101199003071234 电话 010-12345678 邮箱 user1@mail.com",
                Collections.singletonMap("page", "login"));

        ArrayList<EventSQLInfo> stored = new ArrayList<>();
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            Thread.sleep(50);
            stored = DatabaseManager.getInstance(context).getFilterEventData(10).second;
        }
        assertEquals(1, stored.size());
        String text = stored.get(0).getEnvent_text();
        assertTrue(text, text.contains("\"@_type\":\"sensitive\""));
        assertTrue(text, text.contains("\"page\":\"login\""));
        assertTrue(text, text.contains("\"@_content\":\"身份证 ################## 电话 ###-######## 邮箱 ****#@****.***\""));
        assertTrue(text, text.contains("\"@_rules\":\"1,3,4\""));
        for (int i = 0; i < 100 && server.received("/v2/fetch").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.received("/v2/fetch").size());
        server.stop();
    }

    /** The analytics cipher is not shipped: a reply to a GET comes through as the server sent it. */
    @Implements(Rsa.class)
    public static class PlainReplies {
        @Implementation
        protected static byte[] decodeFromCode(byte[] codeByte) {
            return codeByte;
        }
    }

    @Test
    @Config(shadows = PlainReplies.class)
    public void anErrorReplyToTheRuleFetchKeepsTheRules() throws Exception {
        AppServer server = new AppServer().start();
        try {
            server.putError("/v2/fetch", 502, "bad gateway");
            Option option = new Option();
            option.setAddress(server.url());
            option.setRefreshFilterConfig(true);
            InnoCommon.startInno(context, "app-1", "mch-1", option);

            for (int i = 0; i < 100 && server.received("/v2/fetch").isEmpty(); i++) {
                Thread.sleep(50);
            }
            assertEquals(1, server.received("/v2/fetch").size());
            // The reply is handled on the refresh timer's thread once it is read.
            Thread.sleep(1000);
            assertEquals("电话 ###-########", FilterManager.getInstance().filterString("电话 010-12345678").first);
        } finally {
            server.stop();
        }
    }
}
