package com.elvenor.advlib.__remote__.framework.DownloadManUtils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告应用的下载：每个地址一个实例，经由系统下载服务下载，下载状态通知监听者
 * （1 下载中，2 已下载待安装，3 暂停，4 已安装，5 连接中）
 */
public class DownloadMan {
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_DOWNLOADED = 2;
    public static final int STATUS_CONNECTING = 5;
    private static final Map<String, DownloadMan> INSTANCES = new HashMap<>();

    private final Context context;
    private final String url;
    private final List<Listener> listeners = new ArrayList<>();
    private long downloadId = -1;

    public interface Listener {
        void onStatus(int status, int progress);
    }

    private DownloadMan(Context context, String url) {
        this.context = context.getApplicationContext();
        this.url = url;
    }

    public static synchronized DownloadMan get(Context context, String url) {
        DownloadMan man = INSTANCES.get(url);
        if (man == null) {
            man = new DownloadMan(context, url);
            INSTANCES.put(url, man);
        }
        return man;
    }

    public synchronized List<Listener> getListeners() {
        return new ArrayList<>(listeners);
    }

    public synchronized void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * 开始下载；已在下载时不重复
     */
    public void start() {
        if (downloadId != -1) {
            return;
        }
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, Uri.parse(url).getLastPathSegment());
        downloadId = manager.enqueue(request);
        notifyStatus(STATUS_CONNECTING, 0);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) {
                    context.unregisterReceiver(this);
                    boolean ok = false;
                    Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId));
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            ok = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
                                    == DownloadManager.STATUS_SUCCESSFUL;
                        }
                        cursor.close();
                    }
                    if (ok) {
                        notifyStatus(STATUS_DOWNLOADED, 100);
                    } else {
                        downloadId = -1;
                    }
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private void notifyStatus(int status, int progress) {
        for (Listener listener : getListeners()) {
            listener.onStatus(status, progress);
        }
    }
}
