/*
 * Stand-in for the short-video SDK's ProcessQueue (the SDK's core is not in the tree and no
 * registry serves it): one worker thread that runs blocks in order, synchronously or not.
 */
package sdk.android.innshortvideo.innimageprocess.helper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

public class ProcessQueue {

    public interface ExecuteBlock {
        void execute();
    }

    /** A queued block; a dropped one still releases whoever waits for it. */
    private static class Task implements Runnable {
        private final ExecuteBlock block;
        private final CountDownLatch done;

        Task(ExecuteBlock block, CountDownLatch done) {
            this.block = block;
            this.done = done;
        }

        @Override
        public void run() {
            try {
                block.execute();
            } finally {
                drop();
            }
        }

        void drop() {
            if (done != null) {
                done.countDown();
            }
        }
    }

    private final BlockingQueue<Task> blocks;
    private final Thread thread;
    private volatile boolean quit;

    public ProcessQueue(String name, int capacity) {
        blocks = capacity > 0 ? new LinkedBlockingQueue<Task>(capacity) : new LinkedBlockingQueue<Task>();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!quit) {
                    try {
                        blocks.take().run();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, name);
        thread.setDaemon(true);
    }

    public void start() {
        thread.start();
    }

    public long getId() {
        return thread.getId();
    }

    /** Runs the block on the queue's thread and waits for it; on that thread it runs at once. */
    public void runSync(final ExecuteBlock block) {
        if (block == null || quit) {
            return;
        }
        if (Thread.currentThread() == thread) {
            block.execute();
            return;
        }
        CountDownLatch done = new CountDownLatch(1);
        try {
            blocks.put(new Task(block, done));
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Queues the block; false when the queue is full or has quit. */
    public boolean runAsync(final ExecuteBlock block) {
        if (block == null || quit) {
            return false;
        }
        return blocks.offer(new Task(block, null));
    }

    /** Drops the blocks still waiting. */
    public void flush() {
        for (Task task; (task = blocks.poll()) != null; ) {
            task.drop();
        }
    }

    /** Stops taking blocks; the ones still waiting are dropped. */
    public void stop() {
        quit();
    }

    public void release() {
        quit();
    }

    public void quit() {
        quit = true;
        flush();
        thread.interrupt();
    }
}
