/*
 * Runs every task on its own newly started thread with the given name and priority, so nothing is
 * queued or reused and all threads share one name.
 */
package com.brinotia.lib.utils.threading;

import java.util.concurrent.Executor;

class ThreadExecutor implements Executor{

    private String name;
    private int priority;

    ThreadExecutor(String name) {
        this.name = name;
        this.priority = Thread.NORM_PRIORITY;
    }

    ThreadExecutor(String name,int priority) {
        this.name = name;
        this.priority = priority;
    }

    @Override
    public void execute(Runnable runnable) {
        Thread thread = new Thread(runnable,name);
        thread.setPriority(priority);
        thread.start();
    }
}
