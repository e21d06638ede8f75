package com.qualavel.duoduo.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qualavel.duoduo.utils.AlarmManagerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.support.base.BaseApp;
import common.support.kv.KVStorage;
import common.support.model.config.ParameterConfig;
import common.support.model.response.LocalMsgContent;
import common.support.utils.ConfigUtils;

/** The local reminders: the config's localMsgTime schedules the alarm service, localMsg gives its text. */
@RunWith(RobolectricTestRunner.class)
public class LocalMsgAlarmTest {

    @Test
    public void configTimesStartTheServiceAndMessagesGiveTheTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BaseApp(app, 0, false, 0L, 0L, null).onBaseContextAttached(app);
        KVStorage.initialize(app);
        ParameterConfig config = new ParameterConfig();
        config.localMsgTime = Arrays.asList("08:30", "20:00:15");
        LocalMsgContent msg = new LocalMsgContent();
        msg.title = "早上好";
        config.localMsg = new ArrayList<>(Arrays.asList(msg));
        // As ConfigUtils holds the fetched config; set here without storing it, and cleared
        // afterwards, since later tests expect none loaded yet.
        Field loaded = ConfigUtils.class.getDeclaredField("config");
        loaded.setAccessible(true);
        loaded.set(null, config);
        try {
            startAndTip(app, config);
        } finally {
            loaded.set(null, null);
        }
    }

    private static void startAndTip(Application app, ParameterConfig config) {
        LocalMsgContent msg = config.localMsg.get(0);

        AlarmManagerUtil.startAlarmService(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        List<AlarmTask> tasks = started.getParcelableArrayListExtra("ALARM_TASK_KEY");
        assertEquals(2, tasks.size());
        assertEquals("20:00:15", tasks.get(1).alarmTime);
        assertEquals(2200, tasks.get(1).taskId);
        assertSame(msg, AlarmService.getAlermTip());

        config.localMsg = null;
        assertNull(AlarmService.getAlermTip());
    }
}
