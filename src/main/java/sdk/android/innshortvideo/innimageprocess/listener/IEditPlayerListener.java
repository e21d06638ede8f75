/*
 * Callback contract for an editing player: state changes pass old and new STATE_ values plus two
 * extra codes, alongside progress and seek completion.
 */
package sdk.android.innshortvideo.innimageprocess.listener;

public interface IEditPlayerListener {

    int STATE_IDLE = 0x0000;// 空闲
    int STATE_PREPARING = 0x0001;// 准备中
    int STATE_PREPAED = 0x0002;// 准备完成
    int STATE_PLAYING = 0x0003;// 播放
    int STATE_PAUSED = 0x0004;// 暂停
    int STATE_PLAYBACK_COMPLETED = 0x0005;// 结束
    int STATE_ERROR = -0x0001;// 错误

    void onPlayerStateChanged(int oldState, int newState, int what, int extra);

    void onProgress(float progress);

    void onSeekCompleted();
}
