// Stand-in for the OkServer download manager (com.lzy.okserver): one download of a GET request into
// OkDownload's folder, told to its listeners on the main thread. Tasks live in memory only.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class DownloadTask {
    public final String tag;
    private final Request<File, ? extends Request> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private volatile Progress progress = new Progress();
    private int priority;
    private String fileName;
    private volatile Call call;
    /** Raised by every start, restart and remove, so a run that was replaced reports nothing. */
    private volatile int runId;
    private volatile boolean active;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        this.tag = tag;
        this.request = request;
    }

    public DownloadTask priority(int priority) {
        this.priority = priority;
        return this;
    }

    /** Kept for the callers' chain: tasks are held in memory only. */
    public DownloadTask save() {
        return this;
    }

    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Starts the download unless it is already waiting or running. */
    public synchronized void start() {
        // Unlike OkServer, which throws unless save() came first, resumes a paused or failed task
        // from the bytes it already has, and only reports onFinish again for a finished task, this
        // start needs no save, and every run begins with a fresh Progress.
        if (active) return;
        active = true;
        progress = new Progress();
        final int id = ++runId;
        OkDownload.getInstance().getThreadPool().execute(new Job(id, priority));
    }

    /** Stops any run, deletes what it wrote and downloads again from the start. */
    public synchronized void restart() {
        stop();
        file().delete();
        start();
    }

    public void remove() {
        remove(false);
    }

    /** Stops the download, forgets the task, deletes the file if asked and tells onRemove. */
    public synchronized DownloadTask remove(boolean isDeleteFile) {
        stop();
        OkDownload.getInstance().removeTask(this);
        if (isDeleteFile) file().delete();
        final Progress snapshot = progress.copy();
        final List<DownloadListener> told = listeners();
        deliver(() -> {
            for (DownloadListener l : told) l.onRemove(snapshot);
        });
        return this;
    }

    private void stop() {
        runId++;
        active = false;
        Call running = call;
        if (running != null) running.cancel();
    }

    private File file() {
        // With no name set, only the URL's last path segment is used, and before any response
        // exists; OkServer instead names the file after the response, looking at its
        // Content-Disposition header before the URL.
        String name = fileName;
        if (name == null || name.isEmpty()) {
            HttpUrl url = request.generateRequest().url();
            List<String> segments = url.pathSegments();
            name = segments.get(segments.size() - 1);
            if (name.isEmpty()) name = "download" + Math.abs(tag.hashCode());
        }
        return new File(OkDownload.getInstance().getFolder(), name);
    }

    private List<DownloadListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners.values());
        }
    }

    private void deliver(Runnable runnable) {
        OkGo.getInstance().getDelivery().post(runnable);
    }

    private void run(final int id) {
        final Progress current = progress;
        final Progress started = current.copy();
        deliver(() -> {
            if (id == runId) for (DownloadListener l : listeners()) l.onStart(started);
        });
        final File file = file();
        try {
            Call c = OkGo.getInstance().newCall(request.generateRequest());
            call = c;
            if (id != runId) return;
            try (Response response = c.execute()) {
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                FileCallback.save(response.body(), file, current, p -> {
                    final Progress snapshot = p.copy();
                    deliver(() -> {
                        if (id == runId) for (DownloadListener l : listeners()) l.onProgress(snapshot);
                    });
                });
            }
            final Progress done = current.copy();
            deliver(() -> {
                if (id != runId) return;
                active = false;
                for (DownloadListener l : listeners()) l.onFinish(file, done);
            });
        } catch (Throwable e) {
            current.exception = e;
            final Progress failed = current.copy();
            deliver(() -> {
                if (id != runId) return;
                active = false;
                for (DownloadListener l : listeners()) l.onError(failed);
            });
        }
    }

    /** One run of this task in OkDownload's pool, ordered by priority. */
    private class Job implements Runnable, Comparable<Job> {
        final int id;
        final int jobPriority;

        Job(int id, int jobPriority) {
            this.id = id;
            this.jobPriority = jobPriority;
        }

        @Override
        public void run() {
            if (id == runId) DownloadTask.this.run(id);
        }

        @Override
        public int compareTo(Job other) {
            return Integer.compare(other.jobPriority, jobPriority);
        }
    }
}
