package com.brinotia.media.core.encode;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * 编码线程：任务按提交顺序在一条线程上执行。runAsync 在队列满时丢弃任务并返回 false；
 * runSync 等任务执行完（在队列线程上调用时直接执行）。
 */
public class EncodeProcessQueue {

    public interface ExecuteBlock {
        void execute();
    }

    private interface SyncTask extends Runnable {
    }

    private final String name;
    private final LinkedBlockingDeque<Runnable> tasks;
    private volatile boolean running;
    private Thread thread;

    public EncodeProcessQueue(String name, int capacity) {
        this.name = name;
        this.tasks = new LinkedBlockingDeque<>(Math.max(1, capacity));
    }

    public synchronized void Start() {
        if (running) {
            return;
        }
        running = true;
        thread = new Thread(() -> {
            while (running) {
                try {
                    Runnable task = tasks.poll(100, TimeUnit.MILLISECONDS);
                    if (task != null) {
                        task.run();
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, name);
        thread.start();
    }

    public boolean runAsync(final ExecuteBlock block) {
        if (!running) {
            return false;
        }
        return tasks.offer(block::execute);
    }

    public void runSync(final ExecuteBlock block) {
        if (!running) {
            return;
        }
        if (Thread.currentThread() == thread) {
            block.execute();
            return;
        }
        final Object done = new Object();
        final boolean[] finished = {false};
        SyncTask task = () -> {
            try {
                block.execute();
            } finally {
                synchronized (done) {
                    finished[0] = true;
                    done.notifyAll();
                }
            }
        };
        try {
            tasks.put(task);
            synchronized (done) {
                while (!finished[0] && running) {
                    done.wait(100);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void emptyTask() {
        for (Iterator<Runnable> it = tasks.iterator(); it.hasNext(); ) {
            if (!(it.next() instanceof SyncTask)) {
                it.remove();
            }
        }
    }

    public synchronized void Stop() {
        running = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
