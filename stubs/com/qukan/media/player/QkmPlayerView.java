/* Stand-in for the Qukan media player engine (com.qukan.media.player), a native video engine that no registry serves. It is not rebuilt: it plays nothing, and a start reports a playback error. */
package com.qukan.media.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qukan.media.player.utils.IQkmPlayer;

public class QkmPlayerView extends FrameLayout {
    /** Error code of every start: there is no engine to play with. */
    public static final int NO_ENGINE = -1;
    private IQkmPlayer.OnErrorListener errorListener;
    private boolean autoAudioFocus;

    public QkmPlayerView(Context context) {
        super(context);
    }

    public static void QkmNeedReport(boolean need) {
    }

    public QkmPlayerView QkmEnableMediaCodec(boolean enable) {
        return this;
    }

    public QkmPlayerView QkmSetAspectRatio(int ratio) {
        return this;
    }

    public QkmPlayerView QkmSetLoop(boolean loop) {
        return this;
    }

    public QkmPlayerView QkmSetLogLevel(int level) {
        return this;
    }

    public QkmPlayerView QkmSetVolume(int volume) {
        return this;
    }

    public void QkmInitPlayer(String tag) {
    }

    public void setOnErrorListener(IQkmPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnRenderClickListener(IQkmPlayer.OnRenderClickListener listener) {
    }

    public void setOnInfoListener(IQkmPlayer.OnInfoListener listener) {
    }

    public void QkmPreload(String path, int bufferMs, long position) {
    }

    public void QkmStart() {
        final IQkmPlayer.OnErrorListener l = errorListener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onError(NO_ENGINE));
        }
    }

    public void QkmPause() {
    }

    public void QkmResume() {
    }

    public void QkmReset() {
    }

    public void QkmSeekTo(long position) {
    }

    public void QkmDestroy() {
    }

    public boolean QkmIsPlaying() {
        return false;
    }

    public long QkmGetDuration() {
        return 0;
    }

    public long QkmGetCurrentPos() {
        return 0;
    }

    public void QkmSetAutoAudioFocus(boolean auto) {
        autoAudioFocus = auto;
    }

    public boolean QkmGetIsAutoAudioFocus() {
        return autoAudioFocus;
    }

    public void QkmRequestAudioFocus() {
    }

    public void QkmReleaseAudioFocus() {
    }

    public void QkmMute() {
    }

    public void QkmUnMute() {
    }

    public void QkmSetVerion(int version) {
    }

    public QkmPlayData getPlayDat() {
        return null;
    }

    public String QkmGetSdkReport() {
        return null;
    }
}
