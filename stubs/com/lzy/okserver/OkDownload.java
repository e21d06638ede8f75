// Stand-in for the OkServer download manager (com.lzy.okserver), which no registry serves: keeps
// download tasks by tag in memory and runs them on its own thread pool into one folder.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new HashMap<>();
    /** Higher-priority tasks leave the queue first. */
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), r -> {
                Thread thread = new Thread(r, "OkDownload");
                thread.setDaemon(true);
                return thread;
            });
    private String folder;

    private OkDownload() {
        setFolder(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "download");
    }

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task under tag, made for request if there is none yet. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** The download folder, always ending with a separator. */
    public String getFolder() {
        return folder;
    }

    public OkDownload setFolder(String folder) {
        this.folder = folder.endsWith(File.separator) ? folder : folder + File.separator;
        new File(this.folder).mkdirs();
        return this;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public boolean hasTask(String tag) {
        synchronized (taskMap) {
            return taskMap.containsKey(tag);
        }
    }

    /** Forgets the task under tag; it is not stopped. */
    public DownloadTask removeTask(String tag) {
        synchronized (taskMap) {
            return taskMap.remove(tag);
        }
    }

    /** Forgets task only if it is still the one under its tag. */
    public void removeTask(DownloadTask task) {
        synchronized (taskMap) {
            if (taskMap.get(task.tag) == task) taskMap.remove(task.tag);
        }
    }
}
