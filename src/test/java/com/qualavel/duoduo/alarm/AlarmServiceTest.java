/*
 * Tests local reminders. A ParameterConfig saved through ConfigUtils holds reminder times and
 * texts; AlarmManagerUtil turns the times into AlarmTask entries and starts AlarmService with
 * them, and the service picks a tip from the configured texts. A second test sets
 * AlarmManagerUtil's static task list directly. It shows that tasks are handed out in order and
 * that the round starts over once all have rung. tearDown clears ConfigUtils's static config, so
 * no test inherits another's.
 */
package com.qualavel.duoduo.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.qualavel.duoduo.utils.AlarmManagerUtil;

import common.support.model.config.ParameterConfig;
import common.support.model.response.LocalMsgContent;
import common.support.utils.ConfigUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Local reminders: the app's config gives the times and texts, AlarmManagerUtil hands them to AlarmService. */
@RunWith(RobolectricTestRunner.class)
public class AlarmServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // ConfigUtils keeps the config in a static field: other tests start with none.
        Field config = ConfigUtils.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(null, null);
    }

    @Test
    public void configuredTimesStartTheServiceWhichPicksATip() {
        ParameterConfig config = new ParameterConfig();
        // One time without seconds and one with seconds: both become tasks.
        config.localMsgTime = Arrays.asList("08:30", "20:00:15");
        LocalMsgContent content = new LocalMsgContent();
        content.content = "来斗图吧";
        config.localMsg = Arrays.asList(content);
        ConfigUtils.saveConfig(config);

        AlarmManagerUtil.startAlarmService(app);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
        List<AlarmTask> tasks = started.getParcelableArrayListExtra(AlarmManagerUtil.ALARM_TASK_KEY);
        assertEquals(2, tasks.size());
        assertEquals("08:30", tasks.get(0).alarmTime);
        // Task ids step by 100 from 2100 in list order, so the first task gets 2100 and the second
        // 2200.
        assertEquals(2100, tasks.get(0).taskId);
        assertEquals(2200, tasks.get(1).taskId);

        AlarmService service = Robolectric.buildService(AlarmService.class, started).create().get();
        // onHandleIntent is called directly on the created service, so the tip is chosen
        // synchronously. With only one configured text, the tip must be that text.
        service.onHandleIntent(started);
        LocalMsgContent tip = AlarmService.getAlermTip();
        assertNotNull(tip);
        assertEquals("来斗图吧", tip.content);
    }

    @Test
    public void reminderRoundStartsAgainOnceEveryTaskHasRung() {
        List<AlarmTask> tasks = new ArrayList<>();
        for (String time : new String[]{"08:30", "20:00"}) {
            AlarmTask task = new AlarmTask();
            task.alarmTime = time;
            tasks.add(task);
        }
        // The static list is replaced outright, so getAlarmTask sees only these two tasks.
        AlarmManagerUtil.alarmTaskList = tasks;

        assertSame(tasks.get(0), AlarmManagerUtil.getAlarmTask());
        // Marking a time as rung makes getAlarmTask move on to the next task that has not rung.
        AlarmManagerUtil.setAlarmTaskStatus("08:30");
        assertSame(tasks.get(1), AlarmManagerUtil.getAlarmTask());
        AlarmManagerUtil.setAlarmTaskStatus("20:00");
        // All rung: the flags are cleared and the first comes again.
        assertSame(tasks.get(0), AlarmManagerUtil.getAlarmTask());
        assertTrue(!tasks.get(1).isRemind);

        // An empty list leaves nothing to hand out, so getAlarmTask returns null.
        AlarmManagerUtil.alarmTaskList = new ArrayList<>();
        assertNull(AlarmManagerUtil.getAlarmTask());
    }
}
