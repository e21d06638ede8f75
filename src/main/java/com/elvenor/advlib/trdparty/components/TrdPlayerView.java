package com.elvenor.advlib.trdparty.components;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A video player that the host app provides to the ad library through Components. Every
 * constructor calls init, where the implementation builds its player.
 */
public abstract class TrdPlayerView extends FrameLayout {

    public TrdPlayerView(Context context) {
        super(context);
        init(context);
    }

    public TrdPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TrdPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public abstract void init(Context context);

    public abstract void setVideoPath(String path);

    public abstract void startPlayback();

    public abstract void stopPlayback();

    public abstract void pause();

    public abstract void resume();

    public abstract void setVolume(int volume);

    public abstract void seekTo(long position);

    public abstract void recycle();

    public abstract boolean isPlaying();

    public abstract long getDuration();

    public abstract long getCurrentPosition();

    public abstract boolean toggleProgressController(boolean enable);

    public abstract Object evaluateCommand(String command, Object... args);

    public abstract void setTrdPlayerViewEventListener(TrdPlayerViewEventListener listener);

    public interface TrdPlayerViewEventListener {
        void onStartsPlayback(TrdPlayerView view, Bundle data);

        void onStopPlayback(TrdPlayerView view, Bundle data);

        void onCompletePlayback(TrdPlayerView view, Bundle data);

        void onErrorPlayback(TrdPlayerView view, String error, Bundle data);

        void onMediaRenderingStart(TrdPlayerView view, Bundle data);

        void onMediaRenderingStop(TrdPlayerView view, Bundle data);
    }
}
