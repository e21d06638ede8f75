/*
 * Contract for an editing player over an ordered list of media clips. It is set up with the clip
 * list, optionally at a seek position, then started, paused, resumed, sought and released. The
 * list can later be replaced wholesale or edited by index. Background music, volume, playback
 * rate, looping, a time range, single-clip playback and a progress listener are also part of it.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.listener.IEditPlayerListener;

public interface IGLMediaFile {
    /**
     * 初始化播放文件列表
     */
    int init(List<MediaClipExt> files);
    /**
     * Same setup as init(files), plus a starting seek position.
     */
    int init(List<MediaClipExt> files, int seekPos);

    /**
     * 播放
     */
    int start();
    void release();

    void pause();
    void resume();
    void replay();
    /**
     * Long-position seek with flags for accurate seeking and for stopping once the seek is done.
     */
    void seekTo(long pos, boolean accurate, boolean stopAfterSeek);
    void reset();

    /**
     * 为渲染提供视频pts时间戳
     */
    int updateTimeStamp(int pts);
    int getPlayerState();

    /**
     * Rotation takes an int angle, while setVolume takes a float level.
     */
    void rotate(int rotate);
    void setVolume(float volume);

    /**
     * 更新bgm音量
     * @param bgmVolume 设置bgm音量
     */
    void setMusicVolume(float bgmVolume);

    /**
     * 设置是否循环播放
     */
    void setLoop(boolean loop);

    /**
     * 设置视频播放时间范围
     */
    void setTimeRange(int startPos, int endPos);

    /**
     * 添加播放音乐
     * @param path 音乐地址
     * @param musicVolume 音乐播放音量
     * @param musicPos 音乐播放位置
     */
    int addMusic(String path, int musicVolume, int musicPos);

    /**
     * 重新定位bgm位置
     */
    void reSeekBGM();
    /**
     * Int-position seek, separate from seek(int) and from the long-position seekTo with flags; the
     * interface does not say how they differ.
     */
    void seekTo(int pos);
    void seek(int pos);

    void setRate(float rate);

    /**
     * 设置播放监听器
     * @param playProgressListener 播放器监听器
     */
    void setPlayerProgressListener(IEditPlayerListener playProgressListener);

    /**
     * 更新播放片段列表
     */
    void update(List<MediaClipExt> mediaClipExts);

    /**
     * Replaces the clip list like update(List) and also takes a seek position.
     */
    void update(List<MediaClipExt> mediaClipExts, int seekPos);

    /**
     * 在指定位置添加视频片段
     */
    void addClip(MediaClipExt mediaClipExt, int index);

    /**
     * 剪切片段
     */
    void cutClip(int index, long leftTime, long rightTime);

    /**
     * 删除指定视频片段
     */
    void deleteClip(int index);
    /**
     * 交换指定片段
     */
    void exchangeClip(int idx1, int idx2);

    /**
     * 进入单片段播放模式
     */
    void enterSingleClipPlaybackMode(int index); // 进入单片段播放模式

    /**
     * 退出片段播放模式
     */
    void exitSingleClipPlaybackMode(); // 退出单片段播放模式
}
