/*
 * Plays a looping background video from the current skin's asset in a TextureView, and hides the
 * view when the skin has no such asset. The surface callback and applySkin both reload the asset
 * descriptor. Each then either starts a new InnerPlayer or releases the old one and, once release
 * completes, starts a fresh one through VideoHandler. InnerPlayer wraps a MediaPlayer that
 * prepares asynchronously, and pause, resume or release requests made during preparation are
 * stored and applied in onPrepared. The video size the player reports drives a transform matrix
 * that scales the video to cover the view at its own aspect ratio.
 */
package com.qualavel.client.pinyin.skin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * 皮肤视频动图
 */
public class SkinTextureView extends TextureView implements MediaPlayer.OnVideoSizeChangedListener,SkinCompatSupportable {

    /**
     * The skin library resolves this name against the active skin, so which file comes back, or
     * whether any does, depends on the current skin.
     */
    private static final String BACKGROUND_VIDEO_NAME = "huge_bg_video.mp4";

    /**
     * Only PREPARING changes behaviour: in that state, commands are recorded in prepareAction
     * instead of being sent to the MediaPlayer.
     */
    private static final int VIDEO_STATE_INIT = 0;
    private static final int VIDEO_STATE_PREPARING = 1;
    private static final int VIDEO_STATE_PREPARED = 2;

    private static final String TAG = "SkinTextureView";

    /**
     * Closed and replaced on every reload. Null means no video, and onMeasure then falls back to
     * default measuring.
     */
    private AssetFileDescriptor videoAfd;
    /**
     * Last size the player reported; zero until the first onVideoSizeChanged.
     */
    private int videoWidth, videoHeight;
    private InnerPlayer innerPlayer;
    /**
     * Set in onSurfaceTextureAvailable and cleared in onSurfaceTextureDestroyed, so a non-null
     * value means the surface is ready.
     */
    private Surface videoSurface;

    /**
     * Its handleMessage is called directly rather than through a sent message, so the new player
     * is created at once on the calling thread.
     */
    private VideoHandler videoHandler;


    public SkinTextureView(Context context) {
        super(context);
        init();
    }

    public SkinTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkinTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SkinTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(){
        videoHandler = new VideoHandler(Looper.getMainLooper());
        setSurface();
    }

    public void onCreate(){

    }

    @Override
    public void applySkin() {
        // While detached it returns early, and onSurfaceTextureAvailable loads the video once the
        // surface exists.
        if (!isAttachedToWindow()){
            return;
        }
       // The previous skin's descriptor is closed before the new one is looked up, so a skin
       // switch does not leave the old file open.
       closeVideoAfd();
       videoAfd = SkinCompatResources.getAssetFileDescriptorCompat(getContext(), BACKGROUND_VIDEO_NAME);
       //无皮肤视频
       if (videoAfd == null){
           if (innerPlayer != null){
               innerPlayer.release(null);
               innerPlayer = null;
           }
           setVisibility(GONE);
           return;
       }
       //videoSurface不为空时，说明Surface已初始化
       if (videoSurface != null){
           setVisibility(VISIBLE);
           if (innerPlayer != null){
               // The replacement is created only after release completes, which is deferred to the
               // old player's onPrepared if it is still preparing. Until then innerPlayer still
               // points at the old instance.
               innerPlayer.release(new ReleaseListener() {
                   @Override
                   public void onReleaseComplete() {
                       videoHandler.handleMessage(Message.obtain(videoHandler,VideoHandler.MSG_PLAY));
                   }
               });
           }else{
               innerPlayer = new InnerPlayer();
               innerPlayer.play(videoAfd,videoSurface,this::onVideoSizeChanged);
           }
       }

    }

    /**
     * The reference is kept after release, so a later resume on it finds a null MediaPlayer and
     * does nothing.
     */
    public void onDestroy(){
        if (innerPlayer != null){
            innerPlayer.release(null);
        }
    }

    public void startPlay(){
        // If videoAfd is still null after this lookup, play returns without creating a
        // MediaPlayer.
        if (videoAfd == null){
            //获取视频afd
            videoAfd = SkinCompatResources.getAssetFileDescriptorCompat(getContext(), BACKGROUND_VIDEO_NAME);
        }
        if (innerPlayer != null){
            innerPlayer.resume();
        }else{
            if (videoSurface != null){
                innerPlayer = new InnerPlayer();
                innerPlayer.play(videoAfd,videoSurface,this::onVideoSizeChanged);
            }
        }
    }

    /**
     * If the player is still preparing, this only records the request, and onPrepared leaves the
     * video paused.
     */
    public void stopPlay(){
        if (innerPlayer != null){
            innerPlayer.pause();
        }
    }

    /**
     * Unlike stopPlay, this frees the decoder and drops the reference, so the next startPlay
     * builds a new player from scratch.
     */
    public void stopPlayOnScreenOff(){
        if (innerPlayer != null){
            innerPlayer.release(null);
            innerPlayer = null;
        }
    }

    /**
     * A close failure is only logged, and the field is cleared either way.
     */
    private void closeVideoAfd(){
        if (videoAfd != null){
            try {
                videoAfd.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            videoAfd = null;
        }
    }

    private void setSurface(){
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                videoSurface = new Surface(surface);
                closeVideoAfd();
                videoAfd = SkinCompatResources.getAssetFileDescriptorCompat(getContext(), BACKGROUND_VIDEO_NAME);
                if (videoAfd == null){
                    return;
                }
                setVisibility(VISIBLE);
                if (innerPlayer != null){
                    innerPlayer.release(new ReleaseListener() {
                        @Override
                        public void onReleaseComplete() {
                            videoHandler.handleMessage(Message.obtain(videoHandler,VideoHandler.MSG_PLAY));
                        }
                    });
                }else{
                    innerPlayer = new InnerPlayer();
                    innerPlayer.play(videoAfd,videoSurface,SkinTextureView.this::onVideoSizeChanged);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                videoSurface = null;
                if (innerPlayer != null){
                    innerPlayer.release(null);
                }
                // Returning true lets TextureView release the SurfaceTexture itself. Because the
                // player reference is kept, the next surface goes through the release-then-play
                // path.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: for a 1080x600 view and a 1280x720 video, the ratios are 0.84375 and 0.8333 and
        // the larger wins. The matrix then scales y by 1.0125 about the centre. The drawn
        // 1080x607.5 area keeps the video's 16:9 shape and is cropped slightly at top and bottom.
        if (videoAfd != null && videoWidth > 0 && videoHeight > 0) {
            // getDefaultSize uses the video size only for an UNSPECIFIED spec; otherwise it takes
            // the spec's size.
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);
            setMeasuredDimension(width, height);
            float originalXScaleRatio = width * 1.f / videoWidth;
            float originalYScaleRatio = height * 1.f / videoHeight;
            float scaleNum = Math.max(originalXScaleRatio, originalYScaleRatio);
            int pX = width / 2;
            int pY = height / 2;
            Matrix matrix = new Matrix();
            matrix.setScale(scaleNum / originalXScaleRatio, scaleNum / originalYScaleRatio, pX, pY);
            setTransform(matrix);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
        scaleVideoSize(videoWidth, videoHeight);
    }

    private void scaleVideoSize(int videoWidth, int videoHeight) {
        // The size is stored before the zero check, so a zero size also makes onMeasure fall back
        // to default measuring.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        //视频像素要适配的显示屏幕
        float xVideoToScreen = getWidth() * 1.f / videoWidth;
        float yVEdoToScreen = getHeight() * 1.f / videoHeight;
        float scaleNum = Math.max(xVideoToScreen, yVEdoToScreen);

        //等比例放大 同时保证最小的缩放比大于1
        Matrix matrix = new Matrix();
        // This is the same cover scaling as in onMeasure. It is applied as soon as the player
        // reports a size instead of waiting for the next layout.
        matrix.setScale(scaleNum / xVideoToScreen, scaleNum / yVEdoToScreen, getWidth() / 2.f, getHeight() / 2.f);
        setTransform(matrix);
    }

    class VideoHandler extends Handler{

        private static final int MSG_PLAY = 0;

        public VideoHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Plays whatever videoAfd and videoSurface hold when the release completes, which may
            // be a newer skin's video than when the release was requested.
            if (msg.what == MSG_PLAY){
                innerPlayer = new InnerPlayer();
                innerPlayer.play(videoAfd,videoSurface, SkinTextureView.this::onVideoSizeChanged);
            }
        }
    }

    /**
     * Static, so it holds no reference to the view; the size listener is passed in by the caller.
     */
    static class InnerPlayer {
        private static final int PREPARE_ACTION_PLAY = 0;
        private static final int PREPARE_ACTION_PAUSE = 1;
        private static final int PREPARE_ACTION_RELEASE = 2;
        private MediaPlayer mediaPlayer;
        private int videoState = VIDEO_STATE_INIT;
        /**
         * Only the latest call among resume, pause and release during preparation is kept and
         * applied in onPrepared.
         */
        private int prepareAction = PREPARE_ACTION_PLAY;
        /**
         * Overwritten on every release call, even with null, so only the most recent caller is
         * notified.
         */
        private ReleaseListener releaseListener;

        private InnerPlayer() {
        }

        private void resume(){
            if (videoState == VIDEO_STATE_PREPARING){
                prepareAction = PREPARE_ACTION_PLAY;
                return;
            }
            if (mediaPlayer != null && !mediaPlayer.isPlaying()){
                mediaPlayer.start();
            }
        }

        private void pause(){
            if (videoState == VIDEO_STATE_PREPARING){
                prepareAction = PREPARE_ACTION_PAUSE;
                return;
            }
            if (mediaPlayer != null && mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        }

        /**
         * The listener runs at once when no preparation is pending; otherwise it runs later from
         * onPrepared.
         */
        private void release(ReleaseListener releaseListener){
            this.releaseListener = releaseListener;
            if (mediaPlayer != null){
                if (videoState == VIDEO_STATE_PREPARING){
                    prepareAction = PREPARE_ACTION_RELEASE;
                    return;
                }
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                if (releaseListener != null){
                    releaseListener.onReleaseComplete();
                }
            }else{
                if (releaseListener != null){
                    releaseListener.onReleaseComplete();
                }
            }

        }

        private void play(AssetFileDescriptor afd,Surface surface,MediaPlayer.OnVideoSizeChangedListener listener){
            if (afd == null){
                return;
            }
            if (mediaPlayer != null) {
                // Stop followed by reset returns the player to the idle state, where setDataSource
                // is allowed again.
                mediaPlayer.stop();
                mediaPlayer.reset();
            }else{
                mediaPlayer = new MediaPlayer();
            }
            videoState = VIDEO_STATE_PREPARING;
            try {
                // Offset and length are passed because an asset descriptor may cover only a region
                // of a larger file.
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaPlayer.setSurface(surface);
            mediaPlayer.setOnVideoSizeChangedListener(listener);
            //加入音频管理，使得声音和系统音量保持一致
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The release was requested while preparing, so the player is freed now and
                    // the waiting listener is told.
                    if (prepareAction == PREPARE_ACTION_RELEASE) {
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        videoState = VIDEO_STATE_INIT;
                        if (releaseListener != null){
                            releaseListener.onReleaseComplete();
                        }
                        return;
                    } else if (prepareAction == PREPARE_ACTION_PAUSE) {
                        // Looping is set but playback does not start; a later resume starts it.
                        mediaPlayer.setLooping(true);
                        videoState = VIDEO_STATE_PREPARED;
                        return;
                    }
                    //开启播放
                    mediaPlayer.start();
                    mediaPlayer.setLooping(true);
                    videoState = VIDEO_STATE_PREPARED;
                }
            });
            try {
                // A failure here is only logged, onPrepared then never runs, and videoState stays
                // PREPARING.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets applySkin and the surface callback create a new player only after the old MediaPlayer
     * is gone.
     */
    interface ReleaseListener{
        void onReleaseComplete();
    }
}
