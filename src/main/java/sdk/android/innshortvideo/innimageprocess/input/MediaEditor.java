/*
 * Combines an InputFrame's render-size and vertex logic with one background-music track played
 * through an Android MediaPlayer. The clip, rate and loop editing methods required by IGLMediaFile
 * have empty bodies here. addMusic sets up or tears down the player for a trimmed range
 * [startPosition, endPosition]. Most playback controls take the object's lock, and every control
 * skips silently when no player exists. Size requests are queued on the video process context,
 * derive a size capped at MAX_DIMENSION and set sizeChanged, while updateRenderVertices turns
 * renderMode into a quad.
 */
package sdk.android.innshortvideo.innimageprocess.input;

import android.media.MediaPlayer;

import java.io.IOException;
import java.util.List;

import sdk.android.innshortvideo.innimageprocess.entity.DeviceQuirks;
import sdk.android.innshortvideo.innimageprocess.entity.MediaClipExt;
import sdk.android.innshortvideo.innimageprocess.helper.ProcessQueue;

public abstract class MediaEditor extends InputFrame implements IGLMediaFile, ISrcRender {

    protected static final String TAG = "GLMediaEditor";

    /**
     * Cap on the long render side, chosen by aspectRatio, when the size is derived automatically.
     */
    private static final int MAX_DIMENSION = 1280;

    private String path;
    /**
     * Trimmed music range in player milliseconds; addMusic clamps endPosition to the track
     * duration.
     */
    private int startPosition;
    private int endPosition;
    private MediaPlayer player;
    private float musicVolume = 1.0f;
    /**
     * Stored clamped to 0..1 but never applied to the player here.
     */
    private float volume = 1.0f;
    private int duration;

    // size
    protected boolean renderPending = false;
    protected boolean sizeChanged = false;
    protected boolean modeChanged = false;
    /**
     * Source frame size used for the aspect maths; a 0 side blocks automatic sizing.
     */
    protected int srcWidth;
    protected int srcHeight;
    protected float aspectRatio = 0.f;
    /**
     * Per the vertex code, 0 stretches, 1 fits the whole frame inside and 2 covers the area.
     */
    protected int renderMode;
    protected boolean seekPending = false;

    /**
     * Returns 0 on success or for a null path, and -3 if reading the file throws IOException. A
     * null path releases any existing player. An existing player is stopped and reset first, since
     * a MediaPlayer only accepts a new data source from its idle state. prepare() is synchronous,
     * so the call blocks while the file is opened.
     */
    @Override
    public int addMusic(String file, int start, int end) {
        synchronized (this) {
            int ret = 0;
            path = file;
            startPosition = start;
            endPosition = end;
            if (null == path) {
                if (null != player) {
                    player.release();
                    player = null;
                }
                return ret;
            }

            if (null == player) {
                player = new MediaPlayer();
            } else {
                player.stop();
                player.reset();
            }
            try {
                player.setDataSource(file);
                player.prepare();
                // Only the device-quirk branch acts on completion. Within 100 ms of the end it
                // restarts from startPosition, otherwise it resumes from where it stopped; on
                // other devices nothing happens here.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        synchronized (this) {
                            if (DeviceQuirks.isXiaomiMiNoteLte()) {
                                // 已播放到结尾时从起点重新播放，否则从当前位置继续播放
                                if (player.getCurrentPosition() >= player.getDuration() - 100) {
                                    player.seekTo(startPosition);
                                    player.start();
                                } else {
                                    player.seekTo(player.getCurrentPosition());
                                    player.start();
                                }
                            }
                        }
                    }
                });
                player.start();
                duration = player.getDuration();

                // Example: an end of 300000 with a 200000 ms track becomes 200000.
                if (endPosition > duration) {
                    endPosition = duration;
                }
                // Playback starts first and then jumps to the range start; a start of 0 needs no
                // seek.
                if (start > 0) {
                    player.seekTo(start);
                }
            } catch (IOException e) {
                e.printStackTrace();
                ret = -3;
            }

            return ret;
        }
    }

    @Override
    public void setMusicVolume(float volume) {
        // Clamps to 0..1 and applies the result to both channels. For example, -0.5 becomes 0 on
        // this line, while 1.5 passes this line and becomes 1 on the next.
        musicVolume = volume < 0 ? 0 : volume;
        musicVolume = volume > 1 ? 1.f : musicVolume;
        if (null != player) {
            player.setVolume(musicVolume, musicVolume);
        }
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume > 1 ? 1.0f : volume < 0.f ? 0.f : volume;
    }

    @Override
    public void setRenderSize(int width, int height) {
        this.width = width;
        this.height = height;
        sizeChanged = true;
    }

    @Override
    public void updateRenderVertices() {
        // Uses the same mapping as for still images. Example: a 720x1280 source (ratio 0.5625) in
        // a 16:9 layer (1.78) gives x 0.316, y 1 in mode 1 and x 1, y 3.16 in mode 2. Modes other
        // than 0, 1 and 2 leave the vertices unchanged.
        float videoRatio;
        if (curRotation % 2 == 0) {
            videoRatio = srcWidth * 1.f / srcHeight;
        } else {
            videoRatio = srcHeight * 1.f / srcWidth;
        }
        float levelRatio = getWidth() * 1.f / getHeight();
        float xAspectRatio;
        float yAspectRatio;
        switch (renderMode) {
            case 0:
                setRenderVertices(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
                break;
            case 1:
                if (videoRatio > levelRatio) {
                    xAspectRatio = 1.0f;
                    yAspectRatio = levelRatio / videoRatio;
                } else {
                    xAspectRatio = videoRatio / levelRatio;
                    yAspectRatio = 1.0f;
                }
                float[] vertices = new float[8];
                // The array holds x,y pairs for bottom-left, bottom-right, top-left, top-right.
                vertices[0] = vertices[4] = -xAspectRatio;
                vertices[1] = vertices[3] = -yAspectRatio;
                vertices[2] = vertices[6] = xAspectRatio;
                vertices[5] = vertices[7] = yAspectRatio;
                setRenderVertices(vertices);
                break;

            case 2:
                if (videoRatio > levelRatio) {
                    xAspectRatio = videoRatio / levelRatio;
                    yAspectRatio = 1.0f;
                } else {
                    xAspectRatio = 1.0f;
                    yAspectRatio = levelRatio / videoRatio;
                }
                vertices = new float[8];
                vertices[0] = vertices[4] = -xAspectRatio;
                vertices[1] = vertices[3] = -yAspectRatio;
                vertices[2] = vertices[6] = xAspectRatio;
                vertices[5] = vertices[7] = yAspectRatio;
                setRenderVertices(vertices);
                break;
        }
    }

    // 动态调整显示比例模式
    @Override
    public void updateRenderMode(final int mode) {

        // Runs on the process context, and modeChanged is raised only on a real change.
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                if (renderMode != mode) {
                    renderMode = mode;
                    modeChanged = true;
                }
            }
        });

    }

    @Override
    public void setSrcRenderModeAndSize(int mode, int renderWidth, int renderHeight) {

    }


    // 手动调整渲染区域大小
    @Override
    public void setSrcRenderSize(final int renderWidth, final int renderHeight) {
        // Queued on the process context; 0 for either side requests the aspect-derived size.
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                adjustRenderSize(renderWidth, renderHeight);
            }
        });
    }

    // 自动调整渲染区域大小
    protected void adjustRenderSize(int renderWidth, int renderHeight) {
        // An explicit size is applied unless it equals the current one. With 0 for either side,
        // the size comes from the source, renderMode and aspectRatio, and nothing happens until
        // all three are known. Example with aspectRatio 1 and a 1280x720 source: mode 2 keeps the
        // height and gives 720x720, while mode 1 keeps the width and gives 1280x1280.
        if (renderWidth == 0 || renderHeight == 0) {
            if (srcWidth == 0 || srcHeight == 0 || aspectRatio <= 0.f) {
                return;
            }

            float videoAspectRatio;
            if (curRotation % 2 == 0) {
                videoAspectRatio = srcWidth * 1.f / srcHeight;
            } else {
                videoAspectRatio = srcHeight * 1.f / srcWidth;
            }
            int width;
            int height;
            // An odd curRotation swaps the source sides before fitting.
            if (curRotation % 2 == 0) {
                width = srcWidth;
                height = srcHeight;
            } else {
                width = srcHeight;
                height = srcWidth;
            }

            switch (renderMode) {
                case 2:
                    if (videoAspectRatio > aspectRatio) {
                        width = (int) (height * aspectRatio);
                    } else {
                        height = (int) (width / aspectRatio);
                    }
                    break;
                case 1:
                    if (videoAspectRatio > aspectRatio) {
                        height = (int) (width / aspectRatio);
                    } else {
                        width = (int) (height * aspectRatio);
                    }
                    setRenderSize(width, height);
                    break;
                case 0:
                    // Mode 0 starts from the shorter source side, such as 720 for 1280x720. It
                    // then widens that side by aspectRatio when the ratio is above 1, and
                    // otherwise sets height = side / aspectRatio.
                    if (srcWidth > srcHeight) {
                        width = srcHeight;
                    } else {
                        width = srcWidth;
                    }
                    if (aspectRatio > 1.f) {
                        height = width;
                        width *= aspectRatio;
                    } else {
                        height = (int) (width / aspectRatio);
                    }
                    break;
                default:
                    width = 0;
                    height = 0;
                    break;
            }

            // 限制最大尺寸
            if (aspectRatio > 1.f && width > MAX_DIMENSION) {
                width = MAX_DIMENSION;
                height = (int) (width / aspectRatio);
            } else if (aspectRatio <= 1.f && height > MAX_DIMENSION) {
                height = MAX_DIMENSION;
                width = (int) (aspectRatio * height);
            }
            renderWidth = width;
            renderHeight = height;
        } else if (getWidth() == renderWidth && getHeight() == renderHeight) {
            return;
        }

        setRenderSize(renderWidth, renderHeight);
    }

    @Override
    public void setSrcRenderAspect(final int aspectW, final int aspectH) {
        // aspectH 0 is ignored to avoid dividing by zero; clearing width and height makes
        // adjustRenderSize(0, 0) derive a new size.
        if (aspectH == 0) {
            return;
        }
        runAsyncOnVideoProcessContext(new ProcessQueue.ExecuteBlock() {
            @Override
            public void execute() {
                width = 0;
                height = 0;
                aspectRatio = aspectW * 1.f / aspectH;
                adjustRenderSize(0, 0);
            }
        });

    }


    /**
     * Clip editing, seeking, rotation, loop and rate calls are accepted and ignored.
     */
    @Override
    public void addClip(MediaClipExt clipExt, int insertPoint) {

    }

    @Override
    public void seek(int timestamp) {

    }

    @Override
    public void deleteClip(int index) {
    }

    @Override
    public void exchangeClip(int i, int j) {
    }

    @Override
    public void cutClip(int startPoint, long startTime, long endTime) {
    }

    @Override
    public void rotate(int angle) {
    }

    @Override
    public void setLoop(boolean loop) {
    }

    @Override
    public int getPlayerState() {
        // No player state is tracked here; the value is always -1.
        return -1;
    }

    @Override
    public void setRate(float rate) {
    }

    @Override
    public void pause() {

        if (null != player) {
            player.pause();
        }
    }

    @Override
    public int start() {
        // The player starts only when it is not already playing; the result is always 0.
        synchronized (this) {
            if(null != player){
                if(!player.isPlaying()) {
                    player.start();
                }
            }
        }
        return 0;
    }

    @Override
    public void resume() {
        synchronized (this) {
            if(null != player){
                if(!player.isPlaying()) {
                    player.start();
                }
            }
        }
    }

    @Override
    public void release() {
        // Stops and frees the player, then clears the field, so later controls do nothing until
        // addMusic runs again.
        synchronized (this) {
            if (null != player) {
                player.stop();
                player.release();
                player = null;
            }
        }
    }

    @Override
    public void reset() {
        // Rewinds to the range start and leaves the music paused, whereas replay rewinds and
        // plays.
        synchronized (this) {
            if (null != player) {
                player.seekTo(startPosition);
                player.pause();
            }
        }
    }

    @Override
    public void replay() {
        synchronized (this) {
            if (null != player) {
                player.seekTo(startPosition);
                player.start();
            }
        }
    }

    @Override
    public void reSeekBGM() {
        synchronized (this) {
            // On the quirk device the restart happens only when the player is more than 100 ms
            // from its end; the at-end case is the one the completion listener restarts. On other
            // devices it always rewinds to startPosition and plays.
            if (DeviceQuirks.isXiaomiMiNoteLte()) {
                // 如果 curPos < duration - 100，则认为播放器还没有播放完成，
                // 立即复位并重新播放。
                if (null != player && player.getCurrentPosition() < player.getDuration() - 100) {
                    player.seekTo(startPosition);
                    player.start();
                }
            } else {
                if (null != player) {
                    player.seekTo(startPosition);
                    player.start();
                }
            }
        }
    }

    @Override
    public void seekTo(long timeUs, boolean precise, boolean seekCurrent) {
        // timeUs is an offset from startPosition and is added to it directly; seeks landing within
        // 100 of the range end are dropped. Example: with range 10000..40000, offset 5000 seeks to
        // 15000 and offset 29950 is ignored.
        if (null != player) {
            if (timeUs < endPosition - startPosition - 100) {
                player.seekTo((int) (timeUs + startPosition));
            }
        }
    }

    @Override
    public void seekTo(int timeMs) {

    }

    @Override
    public int updateTimeStamp(int current) {
        int ret = 0;
        // Pauses the music once current passes 50 before the range length, for example from 29951
        // with range 10000..40000; the result is always 0.
        if (null != player && current > endPosition - startPosition - 50) {
            if (player.isPlaying()) {
                player.pause();
            }
        }
        return ret;
    }

    @Override
    public void setTimeRange(int startMs, int endMs) {

    }

    @Override
    public int init(List<MediaClipExt> clipExtList, int resolutionRatioLevel) {
        return 0;
    }

    @Override
    public void update(List<MediaClipExt> clipExtList, int resolutionRatioLevel) {

    }

    @Override
    public void enterSingleClipPlaybackMode(int filePosition) {

    }

    @Override
    public void exitSingleClipPlaybackMode() {

    }

    public String getPath() {
        return path;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    public float getMusicVolume() {
        return musicVolume;
    }

    public float getVolume() {
        return volume;
    }
}
