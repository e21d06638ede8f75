/*
 * Creates daemon threads with a fixed priority, named prefix-N, where N comes from this factory's
 * own AtomicLong counter, so the first thread is prefix-1 and the next prefix-2.
 */
package com.brinotia.lib.utils.threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

class NamedThreadFactory extends AtomicLong implements ThreadFactory{

    final String prefix;
    final int priority;

    public NamedThreadFactory(String prefix) {
        this(prefix, Thread.NORM_PRIORITY);
    }

    public NamedThreadFactory(String prefix, int priority) {
        this.prefix = prefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String name = new StringBuilder(prefix).append('-').append(incrementAndGet()).toString();
        Thread thread = new Thread(runnable, name);
        thread.setPriority(priority);
        // Daemon threads do not keep the JVM alive once other threads end.
        thread.setDaemon(true);
        return thread;
    }

    @Override public String toString() {
        return "NamedThreadFactory[" + prefix + "]";
    }
}
