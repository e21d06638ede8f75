/*
 * Callbacks for push, merge and file-writing status, each reporting integer status codes.
 */
package com.brinotia.media.core.muxer;

public interface IMuxerListener {
    void onStatusPusher(int statusType,int status,int errorCode);
    void onStatusMerge(int status,String outPath);
    void onStatusWriteFile(int writeType,int status,int errorCode);
}
