/*
 * Checks the ordering in QueueManager with RecordingTask, which logs preExecute and execute and
 * can be held inside execute by a latch. The first test enqueues two tasks and sees both counted
 * as running at once. While the first is held, the second has not even reached preExecute, and
 * releasing the first gives the full sequence. The second test shows that a task whose preExecute
 * throws still lets the next one run.
 */
package common.support.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The queue that saves, uploads and skin upgrades run through, one task at a time. */
public class QueueManagerTest {

    private static class RecordingTask extends BaseTask {
        /**
         * Shared with the test thread, which is why the first test passes a synchronized list.
         */
        private final List<String> log;
        private final CountDownLatch release;
        /**
         * Counted down after execute logs, so the test can wait for a task to finish.
         */
        private final CountDownLatch done = new CountDownLatch(1);

        RecordingTask(long id, List<String> log, CountDownLatch release) {
            this.uploadId = id;
            this.log = log;
            this.release = release;
        }

        @Override
        public void preExecute() {
            log.add("pre" + uploadId);
        }

        @Override
        public void execute() {
            try {
                // Blocks for up to five seconds; a latch of zero lets execute run straight
                // through.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            log.add("run" + uploadId);
            done.countDown();
        }
    }

    @Test
    public void tasksRunInOrderAndTheNextWaitsForTheRunningOne() throws Exception {
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch releaseFirst = new CountDownLatch(1);
        RecordingTask first = new RecordingTask(101L, log, releaseFirst);
        RecordingTask second = new RecordingTask(102L, log, new CountDownLatch(0));

        QueueManager.getInstance().inQueue(first);
        QueueManager.getInstance().inQueue(second);
        // isTaskRunning is already true from enqueue, since 102 has not started yet.
        assertTrue(QueueManager.getInstance().isTaskRunning(101L));
        assertTrue(QueueManager.getInstance().isTaskRunning(102L));

        Thread.sleep(200);
        assertEquals(Arrays.asList("pre101"), new ArrayList<>(log));

        releaseFirst.countDown();
        assertTrue(second.done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("pre101", "run101", "pre102", "run102"), new ArrayList<>(log));
        // done fires inside execute, so a short wait lets the queue finish its bookkeeping before
        // the ids are checked.
        Thread.sleep(100);
        assertFalse(QueueManager.getInstance().isTaskRunning(101L));
        assertFalse(QueueManager.getInstance().isTaskRunning(102L));
    }

    @Test
    public void aFailingTaskDoesNotStopTheQueue() throws Exception {
        BaseTask failing = new BaseTask() {
            @Override
            public void preExecute() {
                throw new IllegalStateException("boom");
            }

            @Override
            public void execute() {
            }
        };
        RecordingTask next = new RecordingTask(201L, new ArrayList<String>(), new CountDownLatch(0));
        QueueManager.getInstance().inQueue(failing);
        QueueManager.getInstance().inQueue(next);
        assertTrue(next.done.await(5, TimeUnit.SECONDS));
    }
}
