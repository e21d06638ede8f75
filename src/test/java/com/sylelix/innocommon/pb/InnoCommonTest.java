package com.sylelix.innocommon.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sylelix.innocommon.utils.db.DatabaseManager;
import com.sylelix.innocommon.utils.db.EventSQLInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import appserver.AppServer;

/** A sensitive-info event, in the store-then-upload mode, goes through the event pipeline into event_db. */
@RunWith(RobolectricTestRunner.class)
public class InnoCommonTest {

    @Test
    public void sensitiveEventIsStoredForLaterUpload() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppServer server = new AppServer().start();
        Option option = new Option();
        // The filter-config refresh fetches from the option's address: this machine's server.
        option.setAddress(server.url());
        option.setRefreshFilterConfig(true);
        option.setFilterUploadAtTime(false);
        InnoCommon.startInno(context, "app-1", "mch-1", option);

        InnoCommon.reportSensitiveInfo("手机号 13800138000", Collections.singletonMap("page", "login"));

        ArrayList<EventSQLInfo> stored = new ArrayList<>();
        for (int i = 0; i < 100 && stored.isEmpty(); i++) {
            Thread.sleep(50);
            stored = DatabaseManager.getInstance(context).getFilterEventData(10).second;
        }
        assertEquals(1, stored.size());
        String text = stored.get(0).getEnvent_text();
        assertTrue(text, text.contains("\"@_type\":\"sensitive\""));
        assertTrue(text, text.contains("\"page\":\"login\""));
        for (int i = 0; i < 100 && server.received("/v2/fetch").isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.received("/v2/fetch").size());
        server.stop();
    }
}
