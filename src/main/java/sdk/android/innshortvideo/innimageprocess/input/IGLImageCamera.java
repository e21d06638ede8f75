/*
 * Contract for a camera capture source. It covers preview start, stop and resume, touch and auto
 * focus, flash and frame rate, background music with volume and position, face detector choice,
 * recording on and off, output orientation and mirroring, and a timestamp offset.
 */
package sdk.android.innshortvideo.innimageprocess.input;

public interface IGLImageCamera {
    void onResume();
    void setTouchedFocus(float x, float y, float length);
    /**
     * Frame rate is passed as a float in frames per second.
     */
    void setFrameRate(float fps);
    void enableAutoFocus(boolean autoFocus);
    boolean setFlashModel(int status);

    /**
     * 摄像头变更为前置或后置
     */
    void changeCameraPos();
    void startPreview();
    void stopPreview();

    /**
     * 添加bgm音乐
     */
    int addMusic(String bgmPath, int bgmStartTime, int bgmEndTime);

    /**
     * 更新bgm音量
     */
    void setMusicVolume(float bgmVolume);

    /**
     * 获取bgm位置
     */
    int getMusicCurPos();

    /**
     * 获取bgm路径
     */
    String getMusicPath();

    /**
     * 设置人脸检测类型
     */
    void setFaceDetect(FaceDetectorType detectorType);

    /**
     * 设置是否录制
     * @param record true开始录制，false结束录制
     */
    void setRecord(boolean record);

    /**
     * 设置输出尺寸
     */
    void setOutputSize(int orientation, int mirror);

    /**
     * 调整时间戳偏移
     */
    void adjustTimeStampDelta(long delta);

}
