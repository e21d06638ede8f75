/*
 * Contract for a full session. It takes an image-process source and a preview view, changes the
 * playback rate, pushes a stream or saves output with start, stop, pause, resume and undo steps,
 * keeps drafts, sets logging and edits a filter list. Push, save and draft-resume results come
 * back through an IInnoAVSessionListener. Photos, frame buffers and saved pictures come back
 * through the IInnoBufferOut listener types that this interface extends.
 */
package com.android.innoshortvideo.core.InnoAVInterface;

import com.android.innoshortvideo.core.InnoAVUtils.InnoAVCameraConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoAVExportConfig;
import com.android.innoshortvideo.core.InnoAVUtils.InnoCameraClipInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoDraftInfo;
import com.android.innoshortvideo.core.InnoAVUtils.InnoPusherStatics;
import com.android.innoshortvideo.core.InnoMediaTypeDef;
import com.android.innoshortvideo.core.InnoMediaView.InnoMediaVideoView;

import sdk.android.innshortvideo.innimageprocess.filter.BasicFilter;
import sdk.android.innshortvideo.innimageprocess.input.InputFrame;

/*
 * Session基类
 *
 * */
public interface IInnoCommonSession extends IInnoBufferOut{

    /*
     * 原始数据源摆放
     * */
    void setDataSource(final InputFrame source);

    /*
     * 视频预览画布设置
     * */
    void setDataPreview(final InnoMediaVideoView view);

    /*
     * 视频播放变速
     * */
    void setRate(final float speed);

    /*
     * 推流设置
     * */
    void startPush(final InnoAVExportConfig param, final IInnoAVSessionListener listener);
    void stopPush();

    InnoPusherStatics getPusherStatics();
    void audioMute(final boolean mute);
    boolean isSaving();
    void setRecordSessionPath(String outputPath, InnoAVCameraConfig config);
    void setBGM(String path);
    void savePicture(final IInnoBufferOut.IImageProcessListener listener);
    void setAutoChangeBitRateOn(boolean on);
    void setAudioDenoiseOn(boolean on);
    void supportBlueToothHeadSet(Boolean enable);
    void setBGMVoice();
    void startToSave(final InnoAVExportConfig param, final IInnoAVSessionListener listener);
    void stopSave();
    void pauseSave();
    void resumeSave();
    void cleanSave();
    /**
     * writeToDraft takes a path and readFromDraft returns an InnoDraftInfo for a path;
     * recordResumeFromDraft also takes a path, reports through a listener and returns an
     * InnoCameraClipInfo.
     */
    void writeToDraft(final String path);
    InnoDraftInfo readFromDraft(final String path);
    /*
    * 设置输出log信息的级别
    * */
    void setLogLevel(final InnoMediaTypeDef.InnoLogLevel level);

    /*
     * 设置log输出的位置
     * */
    void setLogToFile(final boolean toFile);

    /*
     * 是否需要将log输入到logcat中
     * */
    void setLogToLogcat(final boolean toTerminal);

    /*
     * 日志信息的输出路径
     * */
    void setLogPath(final String logPath, final String logName);

    /*
    * 开启或关闭tracker层日志
    * */
    void setPusherTrackerLog(final boolean enable);

    /*
     * 设置倒带
     * */
    void unDoSave();

    /**
     * Frame and photo results go to the IInnoBufferOut listener types, not to the session
     * listener.
     */
    void setFrameBufferCallback(
            final IInnoBufferOut.IFrameBufferCallListener listener);
    void takePhoto(final IInnoBufferOut.ITakePhotoListener listener);

    /*
     * 添加/移除滤镜
     * */
    void addFilter(final BasicFilter filter);
    void removeFilter(final BasicFilter filter);
    void removeFilterAll();
    InnoCameraClipInfo recordResumeFromDraft(final String path, final IInnoAVSessionListener listener);
    void destroy();

}
