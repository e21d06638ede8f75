/*
 * Contract for an exporter that takes video as GL texture ids and audio as byte ranges, each with
 * a timestamp, writes to a file or pushes to a URL, and reports through IMediaCoreExportListener.
 */
package com.brinotia.media.core;

import android.opengl.EGLContext;

import com.brinotia.media.core.muxer.RTMPStaticData;

public interface IMediaCoreExport {

    String H264_HW = "H264_HWEncode";
    String H264_SW = "H264_SWEncode";
    String H265_HW = "H265_HWEncode";
    String H265_SW = "H265_SWEncode";


    void initExportInfo(MediaCoreExportSetting setting, boolean fileExport);

    void setAudioPostProcess(boolean enable);//音频后处理

    void setListener(IMediaCoreExportListener listener);

    void startExport(String url);

    void sendVideoFrame(int textureId, long timestamp, int width, int height);
    void sendAudioFrame(byte[] data, int start, int size, long timestamp);

    RTMPStaticData getPusherStaticData();

    void stopExport();

    /**
     * 设置变速比率
     */
    void setRate(float rate);

    /**
     * 设置是否自动降码率
     */
    void setAutoChangeBitRate(boolean enable);

    void resetVideoFrame();

    String getEncodeFormat();   //编码器

    void initEGLContext(EGLContext sharedContext);
}
