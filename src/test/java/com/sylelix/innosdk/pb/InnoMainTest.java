/*
 * Checks the SDK's device token and the records kept through DBApi, under Robolectric: setUp gives
 * InnoMainImpl the application first, then each test reads through InnoMain and inspects what
 * DBApi stored. The token test calls checkInfo twice and loadInfo once and needs the same
 * non-empty string each time, while loadTuid must return something different. changeValueMap is
 * called twice with one map that is changed between the calls, so two rows show that each call
 * records the values it saw at that moment.
 */
package com.sylelix.innosdk.pb;

import org.junit.Before;
import com.sylelix.innocommon.main.InnoMainImpl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.sylelix.innocommon.model.DBApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The device token signs every request, so it must stay the same; reported values are kept. */
@RunWith(RobolectricTestRunner.class)
public class InnoMainTest {

    @Before
    public void setUp() {
        // The SDK keeps the first context it was given process-wide, and its stored values with it.
        InnoMainImpl.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tokenIsStableAndValuesAreRecorded() {
        Context context = RuntimeEnvironment.getApplication();
        String tk = InnoMain.checkInfo(context);
        assertFalse(tk.isEmpty());
        assertEquals(tk, InnoMain.checkInfo(context));
        assertEquals(tk, InnoMain.loadInfo(context));
        assertNotEquals(tk, InnoMain.loadTuid(context));

        Map<String, Object> values = new HashMap<>();
        values.put("action", "oaid");
        values.put("oaid", "A1");
        InnoMain.changeValueMap(values);
        values.put("oaid", "B2");
        InnoMain.changeValueMap(values);

        // The assertions below need the rows in call order: A1 from the first call at index 0,
        // then B2.
        List<Map<String, String>> actions = DBApi.getAction();
        assertEquals(2, actions.size());
        assertEquals("A1", actions.get(0).get("oaid"));
        assertEquals("B2", actions.get(1).get("oaid"));
    }

    @Test
    public void eventCountsAddUpThroughTheStoredJson() {
        InnoMain.checkInfo(RuntimeEnvironment.getApplication());
        DBApi.setEc("open");
        DBApi.setEc("open");
        Map<String, Object> more = new HashMap<>();
        more.put("open", 3);
        more.put("close", 1);
        DBApi.setEc(more);

        // Single names add one each and the map adds its numbers: open is 1 + 1 + 3 = 5 and close
        // is 1. Values are read through toString so the check holds whatever number type getEcMap
        // hands back.
        Map<String, Object> counts = DBApi.getEcMap();
        assertEquals(5, Integer.parseInt(counts.get("open").toString()));
        assertEquals(1, Integer.parseInt(counts.get("close").toString()));
    }
}
