/*
 * Stand-in for the short-video SDK's editing-player source base (the SDK's core is not in the
 * tree and no registry serves it): holds the source size and render mode, fits the source into
 * the render size, and gives no-op defaults for the player calls a subclass does not handle.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;
import sdk.android.innshortvideo.innimageprocess.listener.IEditPlayerListener;

public abstract class EditPlayerInput extends InputFrame implements IGLMediaFile, ISrcRender {

    protected int srcWidth;
    protected int srcHeight;
    /** 1 完整显示，2 铺满，0 拉伸 */
    protected int renderMode = 1;
    protected boolean sizeChanged;
    protected boolean modeChanged;
    protected boolean renderPending;
    protected int playerState;

    public void setRenderSizeAsync(final int width, final int height) {
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (getWidth() != width || getHeight() != height) {
                    setRenderSize(width, height);
                    sizeChanged = true;
                }
            }
        });
    }

    @Override
    public void updateRenderVertices() {
        if (srcWidth == 0 || srcHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float imageRatio = curRotation % 2 == 0 ? srcWidth / (float) srcHeight : srcHeight / (float) srcWidth;
        float ratio = getWidth() / (float) getHeight();
        float x = 1f, y = 1f;
        if (renderMode == 1) {
            if (imageRatio > ratio) y = ratio / imageRatio; else x = imageRatio / ratio;
        } else if (renderMode == 2) {
            if (imageRatio > ratio) x = imageRatio / ratio; else y = ratio / imageRatio;
        }
        setRenderVertices(new float[]{-x, -y, x, -y, -x, y, x, y});
    }

    @Override
    public void updateRenderMode(int degrees) {
        curRotation = (degrees / 90) % 4;
        modeChanged = true;
    }

    @Override
    public void setSrcRenderModeAndSize(int srcRenderMode, int targetWidth, int targetHeight) {
        renderMode = srcRenderMode;
        modeChanged = true;
        setSrcRenderSize(targetWidth, targetHeight);
    }

    @Override
    public void setSrcRenderSize(int targetWidth, int targetHeight) {
        setRenderSizeAsync(targetWidth, targetHeight);
    }

    @Override
    public void setSrcRenderAspect(int inputWidth, int inputHeight) {
        srcWidth = inputWidth;
        srcHeight = inputHeight;
        renderPending = true;
    }

    @Override
    public int init(List<MediaClipExt> files, int seekPos) {
        return init(files);
    }

    @Override
    public int start() {
        playerState = 1;
        return 0;
    }

    @Override
    public void release() {
        playerState = 0;
        destroy();
    }

    @Override
    public void pause() {
        playerState = 2;
    }

    @Override
    public void resume() {
        playerState = 1;
    }

    @Override
    public void replay() {
    }

    @Override
    public void seekTo(long pos, boolean accurate, boolean stopAfterSeek) {
    }

    @Override
    public void reset() {
    }

    @Override
    public int updateTimeStamp(int pts) {
        return pts;
    }

    @Override
    public int getPlayerState() {
        return playerState;
    }

    @Override
    public void rotate(int rotate) {
        updateRenderMode(rotate);
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public void setMusicVolume(float bgmVolume) {
    }

    @Override
    public void setLoop(boolean loop) {
    }

    @Override
    public void setTimeRange(int startPos, int endPos) {
    }

    @Override
    public int addMusic(String path, int musicVolume, int musicPos) {
        return -1;
    }

    @Override
    public void reSeekBGM() {
    }

    @Override
    public void seekTo(int pos) {
    }

    @Override
    public void seek(int pos) {
    }

    @Override
    public void setRate(float rate) {
    }

    @Override
    public void setPlayerProgressListener(IEditPlayerListener playProgressListener) {
    }

    @Override
    public void update(List<MediaClipExt> mediaClipExts) {
    }

    @Override
    public void update(List<MediaClipExt> mediaClipExts, int seekPos) {
        update(mediaClipExts);
    }

    @Override
    public void addClip(MediaClipExt mediaClipExt, int index) {
    }

    @Override
    public void cutClip(int index, long leftTime, long rightTime) {
    }

    @Override
    public void deleteClip(int index) {
    }

    @Override
    public void exchangeClip(int idx1, int idx2) {
    }

    @Override
    public void enterSingleClipPlaybackMode(int index) {
    }

    @Override
    public void exitSingleClipPlaybackMode() {
    }
}
