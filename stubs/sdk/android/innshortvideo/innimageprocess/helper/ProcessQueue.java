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

    private final BlockingQueue<Runnable> blocks;
    private final Thread thread;
    private volatile boolean quit;

    public ProcessQueue(String name, int capacity) {
        blocks = capacity > 0 ? new LinkedBlockingQueue<Runnable>(capacity) : new LinkedBlockingQueue<Runnable>();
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
        final CountDownLatch done = new CountDownLatch(1);
        try {
            blocks.put(new Runnable() {
                @Override
                public void run() {
                    try {
                        block.execute();
                    } finally {
                        done.countDown();
                    }
                }
            });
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
        return blocks.offer(new Runnable() {
            @Override
            public void run() {
                block.execute();
            }
        });
    }

    /** Drops the blocks still waiting. */
    public void flush() {
        blocks.clear();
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
        blocks.clear();
        thread.interrupt();
    }
}
