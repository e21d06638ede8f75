/*
 * Callbacks for export progress as pts against duration, completion, failure, cancel and pusher
 * status codes.
 */
package com.brinotia.media.core;

/**
 * 文件导出回调
 */
public interface IMediaCoreExportListener {
    void onWriteProgress(long pts, long duration);
    void onWriteCompleted();
    void onWriteFailed(Exception e);
    void onWriteCanceled();

    void onPusherStatus(int what, int arg1, int arg2);
}
